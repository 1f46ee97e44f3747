/*
 * Supplies fixed gray and black-and-white colour models and picks the PixelConverter for an
 * image's mode, bit depth and sample size. createPixelConverter switches on imageMode first, then
 * on bitsPerPixel or bitsPerSample. Any combination without a converter returns null, which
 * callers must check for.
 */
package com.cytania.reader.eps;

import com.cytania.reader.tiff.PixelConverter;

import java.awt.image.IndexColorModel;

public class EPSPixelConverterFactory {

    // identity table for grayscale images
    static final byte[] identityTable = new byte[256];

    static {
        for (int i = 0; i < identityTable.length; i++) {
            // The cast wraps 128 to 255 into negative bytes; IndexColorModel reads table entries
            // as unsigned, so entry i is gray level i.
            identityTable[i] = (byte) i;
        }
    }

    // black & white image: black is 0, white is 1
    static final byte[] bwTable = new byte[2];

    static {
        bwTable[0] = 0;
        bwTable[1] = (byte) 0xFF;
    }

    // black & white image: white is 0, black is 1
    static final byte[] wbTable = new byte[2];

    static {
        wbTable[0] = (byte) 0xFF;
        wbTable[1] = 0;
    }

    /**
     * colormodel for 8 bit images
     */
    public static final IndexColorModel grayColorModel = new IndexColorModel(8, 256, identityTable,
            identityTable, identityTable);

    /**
     * colormodel for bitmaps in which 0 is black
     */
    public static final IndexColorModel bwColorModel = new IndexColorModel(1, 2, bwTable, bwTable,
            bwTable);

    /**
     * colormodel for bitmaps in which 1 is black
     */
    public static final IndexColorModel wbColorModel = new IndexColorModel(1, 2, wbTable, wbTable,
            wbTable);

    public static boolean stopFlag;

    public static int guard;

    public static int controlFlag;

    public static PixelConverter createPixelConverter(int imageMode, int nChannels,
                                                      int bitsPerPixel, int bitsPerSample, short[] colorMap) {
        // Whole bytes per pixel, rounded down: 24 bits give 3, and 1 bit gives 0, which only
        // reaches the monochrome path, where it is not used.
        final int bytesPerPixel = bitsPerPixel / 8;
        switch (imageMode) {
            // grayscale
            case 0:
            case 1:
                switch (bitsPerPixel) {
                    case 1:
                        return new MonochromeConverter(imageMode);
                    case 2:
                        // 2-bit and 4-bit gray have no converter and return null.
                        return null;
                    case 4:
                        return null;
                    default:
                        // From 8 bits per pixel up, the sample size decides: mode 1 with 8 bits
                        // per pixel and 8 bits per sample gives a GrayscaleConverter with 1 byte
                        // per pixel.
                        switch (bitsPerSample) {
                            case 8:
                                return new GrayscaleConverter(bytesPerPixel, nChannels, imageMode);
                            case 16:
                                return new GammaGrayPixelConverter(bytesPerPixel, nChannels);
                            default:
                                return null;
                        }
                }

            // rgb
            case 2: {
                switch (bitsPerSample) {
                    case 8:
                        return new PackedConverter(bytesPerPixel, nChannels);
                    case 16:
                        return new GammaRgbPixelConverter(bytesPerPixel, nChannels);
                    default:
                        return null;
                }
            }

            // palette
            case 3: {
                // Palette images are converted through the colour map alone; bitsPerSample and
                // nChannels are not used.
                PlanarPixelData planarPixelData = new PlanarPixelData(colorMap);
                return new PaletteConverter(bitsPerPixel, planarPixelData);
            }

            // cmyk
            case 5:
                switch (bitsPerSample) {
                    case 8:
                        return new CmykConverter(bytesPerPixel, nChannels);
                    case 16:
                        return new Cmyk16Converter(bytesPerPixel, nChannels);
                    default:
                        // Sample sizes other than 8 and 16 get the LabConverter, the same
                        // converter mode 8 gets.
                        return new LabConverter(bytesPerPixel, nChannels);
                }

            // lab
            case 8:
                return new LabConverter(bytesPerPixel, nChannels);

            // Handled like 8-bit gray, with imageMode passed on to the converter.
            case 32803:
                return new GrayscaleConverter(bytesPerPixel, nChannels, imageMode);

            default:
                return null;
        }
    }
}
