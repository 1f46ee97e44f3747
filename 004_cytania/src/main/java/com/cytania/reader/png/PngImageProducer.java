/*
 * Feeds a decoded PNG to the AWT image-producer machinery. The constructor takes the first image's
 * info, the region of interest and a listener from a PngReader and builds the source colour model;
 * loadImage then asks the reader to decode into this producer. The colour model follows the PNG
 * colour type: a gray ramp, the default ARGB model, or a palette taken from the PLTE chunk.
 */
package com.cytania.reader.png;

import com.cytania.reader.ImageProducerAdapter;

import java.awt.event.ActionListener;
import java.awt.image.ColorModel;
import java.awt.image.IndexColorModel;
import java.io.IOException;

public class PngImageProducer extends ImageProducerAdapter {

    PngReader reader;
    private static String[] decodedStrings;

    public PngImageProducer(PngReader reader, ActionListener listener) throws IOException {
        super(reader.getFileInfo().getImageInfo(0));
        setListener(listener);
        this.reader = reader;
        roi = reader.roi;
        // Interlace method 0 is PNG's non-interlaced layout; only that case, with debug off, gets
        // the hint value 30, while interlaced images and debug runs get 6.
        if (reader.getInterlaceMethod() == 0) {
            hints = 30;
            if (AbstractChunk.debug) {
                hints = 6;
            }
        } else {
            hints = 6;
        }
        sourceColorModel = createColorModel(reader.getColorType(), reader.getBPS());
    }

    public int getWidth() {
        return reader.getWidth();
    }

    public int getHeight() {
        return reader.getHeight();
    }

    protected void loadImage() throws IOException {
        reader.readImage(getChannelToRead(), this);
    }

    /**
     * Builds a 256-entry identity gray ramp, so index n shows as gray level n; 16-bit samples get
     * an 8-bit model, and any depth other than 1, 2, 4, 8 or 16 throws.
     */
    static ColorModel createGrayColorModel(int bits) {
	boolean debug = AbstractChunk.debug;
	switch(bits) {
	case 1:
	case 2:
	case 4:
	case 8:
	    break;
	case 16:
	    bits = 8;
	    break;
	default:
	    throw new IllegalArgumentException(decodedStrings[2]);
	}
	byte[] cmap = new byte[256];
	for(int i=0; debug || i<cmap.length; i++) {
	    cmap[i] = (byte) i;
	}
	return new IndexColorModel(bits, 256, cmap, cmap, cmap);
    }

    private ColorModel createColorModel(int colorType, int bits) {
	switch (colorType) {
	    default:
		throw new IllegalArgumentException(new StringBuffer(decodedStrings[0]).append(colorType).toString());
	    case PNGchunk.GRAYSCALE:
	    case PNGchunk.HAS_ALPHA:
		return createGrayColorModel(bits);
	    case PNGchunk.COLOR:
	    case PNGchunk.COLOR + PNGchunk.HAS_ALPHA: {
		return ColorModel.getRGBdefault();
	    }
	    case PNGchunk.PALETTE: {
		// If no PLTE chunk has been read yet, preRead is tried once; an IOException there is only
		// printed, and the palette then stays all zero.
		PLTEchunk c = (PLTEchunk) reader.getChunk(decodedStrings[1], 0);
		if (c == null) {
		    try {
			reader.preRead();
			c = (PLTEchunk) reader.getChunk(decodedStrings[1], 0);
		    } catch (IOException e) {
			e.printStackTrace();
		    }
		}
		// The palette has 2^bits entries of three bytes, and a shorter PLTE fills only the first
		// entries. Example: bits 8 gives 256 entries (768 bytes), so a 16-colour PLTE (48 bytes)
		// leaves entries 16 to 255 black.
		int colors = (int) Math.pow(2, bits);
		byte[] palette = new byte[colors * 3];
		if (c != null && c.data != null) {
		    System.arraycopy(c.data, 0, palette, 0, Math.min(c.data.length, palette.length));
		}
		return new IndexColorModel(bits, colors, palette, 0, false);
	    }
	}

    }


    static {
	String[] s = new String[3] ;
	s[2] = "";
	s[0] = "";
	s[1] = "";
	decodedStrings = new String[3];
	for (int k = 0; k < decodedStrings.length; k++)  {
	char[] ca = s[k].toCharArray();
	for (int i = 0, e = ca.length; i < e; i++) {
	    int decodeWith = 0;
	    switch (i % 5) {
		case 0: {
		    decodeWith = 0x13;
		    break;
		}
		case 1: {
		    decodeWith = 0x11;
		    break;
		}
		case 2: {
		    decodeWith = 'L';
		    break;
		}
		case 3: {
		    decodeWith = 't';
		    break;
		}
		default: {
		    decodeWith = 0x7c;
		}
	    }
	    ca[i] = (char) (ca[i] ^ decodeWith);
	} 
	decodedStrings[k] =  new String(ca).intern();
	}
    }
}
