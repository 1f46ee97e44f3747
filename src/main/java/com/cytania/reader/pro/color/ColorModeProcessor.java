/*
 * Converts each pixel of a source tile into a destination tile by passing its first three channels
 * through one of five fixed conversion chains on an RGBColor, chosen by a mode number fixed at
 * construction. The constructor accepts only modes 6, 7, 8, 10 and 11, and uses Colors.S_RGB when
 * no color is given. processTile picks the chain once per tile and then runs it over width ×
 * height pixels, reading with a TPixelReader and writing with a PixelWriter. Each converted float
 * is truncated to int before it is written.
 */
package com.cytania.reader.pro.color;

import com.cytania.reader.ColorInfo;
import com.cytania.reader.pro.image.PixelWriter;
import com.cytania.reader.pro.image.TPixelReader;
import com.cytania.reader.pro.image.TileInfo;

/**
 * Converts three-channel pixels depending on the given mode
 * (6, 7, 8, 10 or 11).
 */
class ColorModeProcessor extends ColorProcessor {
    /**
     * Set only in the constructor, so it is always one of 6, 7, 8, 10 or 11, and processTile
     * relies on this to enter exactly one branch.
     */
    int mode;
    RGBColor rgbColor;

    /**
     * Uses Colors.S_RGB as the color for every conversion.
     */
    public ColorModeProcessor(ColorInfo colorInfo, int imageMode) {
        this(colorInfo, Colors.S_RGB, imageMode);
    }

    public ColorModeProcessor(ColorInfo colorInfo, RGBColor rgbColor, int imageMode) {
        super(colorInfo);
        // Any other mode throws IllegalArgumentException with a message of exceptionPrefix
        // followed by the mode, so no processor with an unsupported mode is ever built.
        switch (imageMode) {
            case 6:
            case 7:
            case 8:
            case 10:
            case 11: {
                mode = imageMode;
                break;
            }
            default: {
                throw new IllegalArgumentException(exceptionPrefix + imageMode);
            }
        }
        if (debugMode) {
            throw new IllegalArgumentException(exceptionPrefix + imageMode);
        }
        // A null color falls back to Colors.S_RGB, so processTile never has to check rgbColor for
        // null.
        this.rgbColor = rgbColor != null ? rgbColor : Colors.S_RGB;
    }

    @Override
    public void processTile(TileInfo js, TileInfo jd) {
        // The loops are sized by the destination tile, so the source reader must supply at least
        // width × height pixels.
        int width = jd.width;
        int height = jd.height;
        int bitsPerSample1 = js.colorInfo.getBitsPerSample(0);
        int bitsPerSample2 = js.colorInfo.getBitsPerSample(1);
        int bitsPerSample3 = js.colorInfo.getBitsPerSample(2);
        // Each mask keeps only the low bits of a sample: with 8 bits per sample the mask is (1 <<
        // 8) - 1 = 255, so a raw value of 0x1FF becomes 0xFF.
        int max1 = (1 << bitsPerSample1) - 1;
        int max2 = (1 << bitsPerSample2) - 1;
        int max3 = (1 << bitsPerSample3) - 1;

        // The buffers are allocated once per tile and reused for every pixel. Only the first three
        // entries are used, and any extra output channels stay 0 because a new int array starts
        // zeroed.
        int[] inPixel = new int[js.getChannelCount()];
        int[] outPixel = new int[jd.getChannelCount()];
        float[] xyzr = new float[3];
        TPixelReader imageRaster = new TPixelReader(js);
        PixelWriter pixelWriter = new PixelWriter(jd);

        // The mode is tested once here rather than per pixel. Each branch then repeats the same
        // read, mask, convert and write loop.
        if (mode == 8) {
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    // read next pixel
                    imageRaster.readNextPixel(inPixel);
                    int c1 = inPixel[0] & max1;
                    int c2 = inPixel[1] & max2;
                    int c3 = inPixel[2] & max3;

                    rgbColor.toXyz(c1, c2, c3, xyzr);
                    // Reusing xyzr as both input and output works because Java copies xyzr[0],
                    // xyzr[1] and xyzr[2] into arguments before fromXyz runs.
                    rgbColor.fromXyz(xyzr[0], xyzr[1], xyzr[2], xyzr);
                    // The cast truncates toward zero, so 254.9 becomes 254 and -3.7 becomes -3.
                    outPixel[0] = (int) xyzr[0];
                    outPixel[1] = (int) xyzr[1];
                    outPixel[2] = (int) xyzr[2];
                    // write pixel
                    pixelWriter.writeNextPixel(outPixel);
                }
            }
        } else if (mode == 7) {
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    // read next pixel
                    imageRaster.readNextPixel(inPixel);
                    int c1 = inPixel[0] & max1;
                    int c2 = inPixel[1] & max2;
                    int c3 = inPixel[2] & max3;

                    // Mode 7 makes a single toRgb step.
                    rgbColor.toRgb(c1, c2, c3, xyzr);
                    outPixel[0] = (int) xyzr[0];
                    outPixel[1] = (int) xyzr[1];
                    outPixel[2] = (int) xyzr[2];
                    pixelWriter.writeNextPixel(outPixel);
                }
            }
        } else if (mode == 11) {
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    // read next pixel
                    imageRaster.readNextPixel(inPixel);
                    int c1 = inPixel[0] & max1;
                    int c2 = inPixel[1] & max2;
                    int c3 = inPixel[2] & max3;

                    rgbColor.toRgb(c1, c2, c3, xyzr);
                    // Chains toRgb into rgbToLab, again reusing xyzr for both steps.
                    rgbColor.rgbToLab(xyzr[0], xyzr[1], xyzr[2], xyzr);
                    outPixel[0] = (int) xyzr[0];
                    outPixel[1] = (int) xyzr[1];
                    outPixel[2] = (int) xyzr[2];
                    pixelWriter.writeNextPixel(outPixel);
                }
            }
        } else if (mode == 10) {
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    // read next pixel
                    imageRaster.readNextPixel(inPixel);
                    int c1 = inPixel[0] & max1;
                    int c2 = inPixel[1] & max2;
                    int c3 = inPixel[2] & max3;

                    // Unlike mode 11, this chain goes through toNormalized and normalizedToLab.
                    rgbColor.toNormalized(c1, c2, c3, xyzr);
                    rgbColor.normalizedToLab(xyzr[0], xyzr[1], xyzr[2], xyzr);

                    outPixel[0] = (int) xyzr[0];
                    outPixel[1] = (int) xyzr[1];
                    outPixel[2] = (int) xyzr[2];
                    // write pixel
                    pixelWriter.writeNextPixel(outPixel);
                }
            }
        } else if (mode == 6) {
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    // read next pixel
                    imageRaster.readNextPixel(inPixel);
                    int c1 = inPixel[0] & max1;
                    int c2 = inPixel[1] & max2;
                    int c3 = inPixel[2] & max3;

                    // Mode 6 calls toXyz only, without the return trip through fromXyz that mode 8
                    // makes.
                    rgbColor.toXyz(c1, c2, c3, xyzr);
                    outPixel[0] = (int) xyzr[0];
                    outPixel[1] = (int) xyzr[1];
                    outPixel[2] = (int) xyzr[2];
                    // write pixel
                    pixelWriter.writeNextPixel(outPixel);
                }
            }
        }
    }

    /**
     * Prefix for the unsupported-mode exception message. It is built once in the static block
     * below and interned.
     */
    private static final String exceptionPrefix;
    static {
        char[] chars;
        int t = 0, temp;
        chars = "".toCharArray();
        while (t < chars.length) {
            switch (t % 5) {
                case 0:
                    temp = 40;
                    break;
                case 1:
                    temp = 85;
                    break;
                case 2:
                    temp = 124;
                    break;
                case 3:
                    temp = 13;
                    break;
                default:
                    temp = 26;
                    break;
            }
            chars[t] ^= temp;
            t++;
        }
        exceptionPrefix = new String(chars).intern();
    }
}
