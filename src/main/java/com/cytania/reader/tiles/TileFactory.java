/*
 * Builds AWT tiles and images over pixel arrays, and reads a whole image from a reader by running
 * its producer into a cache whose single tile covers the image. readBufferedImage is the central
 * path: it takes width, height and producer from the reader, calls create, and wraps the resulting
 * raster and colour model in a BufferedImage. It can also redraw an indexed image as ARGB.
 * readCmykImage builds on that result: it splits each packed int into four samples in the colour
 * space of a loaded ICC profile and converts them to RGB. Except for bytesToImage, the array
 * helpers wrap the given arrays, so later writes to an array show in the tile or image.
 */
package com.cytania.reader.tiles;

import com.cytania.reader.AbstractImageReader;
import com.cytania.reader.ICC;
import com.cytania.reader.IOParameterBlock;
import com.cytania.reader.ImageProducerAdapter;
import com.cytania.reader.ImageReader;
import com.cytania.uio.RandomAccessRO;

import java.awt.Image;
import java.awt.Transparency;
import java.awt.color.ICC_ColorSpace;
import java.awt.color.ICC_Profile;
import java.awt.image.BufferedImage;
import java.awt.image.ColorConvertOp;
import java.awt.image.ColorModel;
import java.awt.image.ComponentColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;
import java.awt.image.DataBufferInt;
import java.awt.image.DirectColorModel;
import java.awt.image.IndexColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;

/**
 * Makes tiles and images from pixel arrays and from the producer of a reader.
 */
public class TileFactory {

    /**
     * A tile of int pixels (default RGB values), with alpha if <code>alpha</code> is true.
     */
    static TileData intsToTile(int[] data, Boolean alpha, int width, int height) {
        // With alpha the model is 32 bits with the top byte as alpha. Otherwise it is 24 bits and
        // the top byte of each int is ignored. A null alpha counts as false.
        DirectColorModel cm = Boolean.TRUE.equals(alpha)
                ? new DirectColorModel(32, 0xff0000, 0xff00, 0xff, 0xff000000)
                : new DirectColorModel(24, 0xff0000, 0xff00, 0xff);
        // The buffer covers width * height ints with a scanline stride of width, so pixel (x, y)
        // is data[y * width + x] and data must hold at least that many ints.
        WritableRaster raster = Raster.createPackedRaster(new DataBufferInt(data, width * height), width, height,
                width, cm.getMasks(), null);
        return new TileData(raster, cm, data);
    }

    /**
     * A tile of byte pixels (one byte a pixel) in the colour model <code>cm</code>.
     */
    static TileData bytesToTile(byte[] data, ColorModel cm, int width, int height) {
        // One band, pixel stride 1 and scanline stride width: pixel (x, y) is data[y * width + x],
        // interpreted by cm.
        WritableRaster raster = Raster.createInterleavedRaster(new DataBufferByte(data, width * height), width,
                height, width, 1, new int[]{0}, null);
        return new TileData(raster, cm, data);
    }

    static BufferedImage intsToImage(int[] pixels, Boolean hasAlpha, int width, int height) {
        TileData t = intsToTile(pixels, hasAlpha, width, height);
        return new BufferedImage(t.colorModel, (WritableRaster) t.raster, false, null);
    }

    /**
     * A grey image of the bytes.
     */
    static BufferedImage bytesToImage(byte[] bytes, int width, int height) {
        BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_BYTE_GRAY);
        // Copies the bytes into the image's own raster, so later changes to the array do not show
        // in the image; bytes must hold width * height values.
        img.getRaster().setDataElements(0, 0, width, height, bytes);
        return img;
    }

    static BufferedImage bytesToImageWithModel(byte[] bytes, ColorModel cm, int width, int height) {
        TileData t = bytesToTile(bytes, cm, width, height);
        return new BufferedImage(cm, (WritableRaster) t.raster, false, null);
    }

    /**
     * Runs the producer (its ROI set by the caller) and gives its pixels as one tile.
     */
    static TileData create(ImageProducerAdapter producer, Integer cacheType, Boolean alpha, int tileWidth,
            int tileHeight) {
        try {
            // Tile size comes from the caller; readBufferedImage passes the full image size, so
            // the single tile at (0, 0) holds every pixel.
            AreaTrackingCache cache = new AreaTrackingCache(cacheType.intValue(), tileWidth, tileHeight);
            producer.startProduction(cache);
            return (TileData) cache.getTile(0, 0, alpha);
        } catch (IOException e) {
            // A read failure comes back as null rather than an exception, so callers must check
            // for it.
            return null;
        }
    }

    /**
     * The image of the reader as a BufferedImage; byte pixels of an indexed colour model are turned into RGB when
     * <code>applyColormap</code> is true. <code>rgbShift</code> is not used.
     */
    static BufferedImage readBufferedImage(Integer imageIndex, ImageReader reader, Boolean applyColormap,
            Integer rgbShift) throws IOException {
        AbstractImageReader r = (AbstractImageReader) reader;
        // A null index selects the first image.
        int index = imageIndex != null ? imageIndex.intValue() : 0;
        int w = r.getWidth(index);
        int h = r.getHeight(index);
        ImageProducerAdapter producer = r.getProducer0(index);
        TileData t = create(producer, new Integer(0), Boolean.TRUE, w, h);
        if (t == null) {
            throw new IOException("no pixels");
        }
        BufferedImage img = new BufferedImage(t.colorModel, (WritableRaster) t.raster, false, null);
        // Conversion happens only for an explicit TRUE and an indexed model. Drawing onto a
        // TYPE_INT_ARGB image resolves each index through the palette, so index 3 becomes the
        // colour at palette entry 3.
        if (Boolean.TRUE.equals(applyColormap) && t.colorModel instanceof IndexColorModel) {
            BufferedImage rgb = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
            rgb.createGraphics().drawImage(img, 0, 0, null);
            return rgb;
        }
        return img;
    }

    static Image readCmykImage(ImageReader reader, int imageIndex, Object fileOrURI) throws IOException {
        return readCmykImage(reader, imageIndex, 0, fileOrURI);
    }

    /**
     * The image of the reader, its pixels taken as CMYK samples packed K&lt;&lt;24 | C&lt;&lt;16 | M&lt;&lt;8 | Y (the KCMY
     * ints of the JPEG decoder's CMYK output, jpeg.ColorConverter.cmyk2cmyk), turned into RGB through the ICC profile
     * in the file or at the URI <code>fileOrURI</code>. <code>startAt</code> is not used.
     */
    static Image readCmykImage(ImageReader reader, int imageIndex, int startAt, Object fileOrURI)
            throws IOException {
        // A URI is opened as a URL stream; any other object is treated as a File.
        InputStream in = fileOrURI instanceof URI ? ((URI) fileOrURI).toURL().openStream()
                : new FileInputStream((File) fileOrURI);
        ICC_Profile profile;
        try {
            profile = ICC_Profile.getInstance(in);
        } finally {
            in.close();
        }
        BufferedImage packed = readBufferedImage(new Integer(imageIndex), reader, Boolean.FALSE, null);
        int w = packed.getWidth();
        int h = packed.getHeight();
        ComponentColorModel cmyk = new ComponentColorModel(new ICC_ColorSpace(profile), false, false,
                Transparency.OPAQUE, DataBuffer.TYPE_BYTE);
        WritableRaster samples = cmyk.createCompatibleWritableRaster(w, h);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int p = packed.getRGB(x, y);
                // Components go in the order bits 16-23, 8-15, 0-7, then 24-31; for example, p =
                // 0x40102030 gives the samples 0x10, 0x20, 0x30, 0x40.
                samples.setPixel(x, y, new int[]{p >> 16 & 0xff, p >> 8 & 0xff, p & 0xff, p >>> 24});
            }
        }
        BufferedImage rgb = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        // Converts from the profile's colour space into the destination's sRGB model, with no
        // rendering hints.
        new ColorConvertOp(null).filter(new BufferedImage(cmyk, samples, false, null), rgb);
        return rgb;
    }

    /**
     * The ICC profile of the JPEG, TIFF or PSD file in the stream, or null.
     */
    static ICC_Profile readIccProfile(RandomAccessRO ro) throws IOException {
        return ICC.getICCProfile(new IOParameterBlock(ro));
    }
}
