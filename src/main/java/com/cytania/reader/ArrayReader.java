/*
 * Exposes an in-memory byte array with 8 bits per sample through the ImageReader API, describing
 * it as greyscale, RGB or ARGB by its sample count. The constructor passes image metadata to the
 * superclass, and getImageInfo rebuilds it through getColorInfo. createDecoder gives each tile an
 * ArrayDecoder bound to this reader, and copy reads raw bytes out of the shared array. Resolution
 * is reported as absent and byte order as fixed.
 */
package com.cytania.reader;

import com.cytania.java.geom.IRectangle;
import com.cytania.reader.pro.decoder.ArrayDecoder;
import com.cytania.reader.pro.decoder.ImageDecoder;
import com.cytania.reader.tiff.Rational;

import java.awt.image.ColorModel;
import java.awt.image.IndexColorModel;

/**
 * This class is designed to use data stored in array with ImageReader API.
 */
public class ArrayReader extends ImageReader {

    public final int width;

    public final int height;

    public final boolean planar;

    public final int samplesPerPixel;

    /**
     * Width times height, e.g. 640 x 480 gives 307200; the int product can overflow for very large
     * images.
     */
    int pixelCount;

    byte[] data;

    static final ColorModel greyColorModel = createGreyColorModel();

    private static final String resolutionUnit = decode("");

    public ArrayReader(int width, int height, byte[] data, boolean planar, int spp) {
        // Metadata must be built statically, before the fields are set, because the super call
        // comes first.
        super(buildImageInfo(spp, width, height));
        this.width = width;
        this.height = height;
        this.data = data;
        this.planar = planar;
        this.samplesPerPixel = spp;
        pixelCount = width * height;
    }

    private static ImageInfo buildImageInfo(int spp, int width, int height) {
        ColorInfo colorInfo = null;
        // Sample counts other than 1, 3 or 4 leave colorInfo null here, while getColorInfo throws
        // for them.
        if (spp == 4) {
            colorInfo = ColorInfo.getARGB(8);
        } else if (spp == 3) {
            colorInfo = ColorInfo.getRGB(8);
        } else if (spp == 1) {
            colorInfo = ColorInfo.getGreyscale();
        }
        LayerInfo[] layers = new LayerInfo[1];
        layers[0] = new LayerInfo(width, height);
        return new ImageInfo(colorInfo, layers);
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getBitsPerPixel() {
        // One byte per sample, so three samples give 24 bits.
        return samplesPerPixel * 8;
    }

    // 0x4D4D ("MM"), big-endian byte order
    public int getEndian() {
        return 19789;
    }

    public Rational getXResolution() {
        return null;
    }

    public Rational getYResolution() {
        return null;
    }

    public String getResolutionUnit() {
        return resolutionUnit;
    }

    public int getSamplesPerPixel() {
        return samplesPerPixel;
    }

    public int[] getBitsPerSample() {
        int[] bits = new int[getSamplesPerPixel()];
        for (int i = 0; i < bits.length; i++) {
            bits[i] = 8;
        }
        return bits;
    }

    public ColorInfo getColorInfo() {
        int space = -1;
        // Cases 4 and 3 fall through to share colour space 9.
        switch (samplesPerPixel) {
            case 4: //ARGB
            case 3: //RGB
                space = 9;
                break;
            case 1: //Grey
                space = 12;
                break;
        }
        if (space == -1)
            throw new IllegalArgumentException();
        return new ColorInfoBuilder().setColorSpace(space).setBitsPerSample(getBitsPerSample()).create();
    }

    public ImageInfo getImageInfo() {
        ColorInfo colorInfo = getColorInfo();
        LayerInfo[] layers = new LayerInfo[1];
        layers[0] = new LayerInfo(width, height);
        return new ImageInfo(colorInfo, layers, null, null, resolutionUnit);
    }

    protected ImageDecoder createDecoder(IRectangle tile) {
        return new ArrayDecoder(this, tile.x, tile.y, tile.width, tile.height);
    }

    public void copy(int offset, byte[] tmp) {
        // Copies exactly tmp.length bytes starting at offset; the caller sizes tmp, and a range
        // past the end of data throws.
        System.arraycopy(data, offset, tmp, 0, tmp.length);
    }

    public void close() {
    }

    private static ColorModel createGreyColorModel() {
        // Identity palette: index i maps to grey level i in all three channels.
        byte[] lut = new byte[256];
        for (int i = 0; i < lut.length; i++) {
            lut[i] = (byte) i;
        }
        return new IndexColorModel(8, 256, lut, lut, lut);
    }

    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            // The key cycles through five values by character position, so positions 0 and 5 use
            // the same key.
            switch (i % 5) {
                case 0:
                    key = 38;
                    break;
                case 1:
                    key = 50;
                    break;
                case 2:
                    key = 16;
                    break;
                case 3:
                    key = 27;
                    break;
                default:
                    key = 48;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // Interned so equal results share one instance.
        return new String(chars).intern();
    }
}
