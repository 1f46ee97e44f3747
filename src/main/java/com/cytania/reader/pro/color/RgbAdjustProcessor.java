/*
 * Applies one of five RGB conversions, chosen by mode 7 to 11, to every pixel of a tile using an
 * RGBColor. Each pixel's first three samples are normalized to 0..1 by their channel's maximum
 * code, passed through the rgbColor methods the mode selects, then scaled back and written.
 * Reading and writing are sequential, so the h by w loops advance the reader and writer together
 * in row-major order.
 */
package com.cytania.reader.pro.color;

import com.cytania.reader.ColorInfo;
import com.cytania.reader.pro.image.PixelWriter;
import com.cytania.reader.pro.image.TPixelReader;
import com.cytania.reader.pro.image.TileInfo;

class RgbAdjustProcessor extends ColorProcessor {

    /**
     * Conversion used by every mode; the constructor never leaves it null and falls back to
     * Colors.S_RGB.
     */
    RGBColor rgbColor;

    int mode;

    /**
     * Uses the standard sRGB color; the mode is still checked by the main constructor.
     */
    public RgbAdjustProcessor(ColorInfo colorInfo, int mode) {
        this(colorInfo, Colors.S_RGB, mode);
    }

    public RgbAdjustProcessor(ColorInfo colorInfo, RGBColor rgbColor, int mode) {
        super(colorInfo);
        // Only modes 7 through 11 are accepted; any other value throws IllegalArgumentException
        // before rgbColor is set.
        switch (mode) {
        case 7:
        case 8:
        case 9:
        case 10:
        case 11:
            this.mode = mode;
            break;
        default:
            throw new IllegalArgumentException(messagePrefix+mode);
        }

        this.rgbColor = rgbColor != null ? rgbColor : Colors.S_RGB;
    }

    private static final String messagePrefix = "".intern();

    @Override
    public void processTile(TileInfo src, TileInfo dst) {
        int w = dst.width;
        int h = dst.height;
        int bits0 = src.colorInfo.getBitsPerSample(0);
        int bits1 = src.colorInfo.getBitsPerSample(1);
        int bits2 = src.colorInfo.getBitsPerSample(2);

        // Maximum code per channel, used both to normalize and to scale back. For 8 bits this is
        // 255, so a sample of 51 becomes 0.2. The source depths are also used for the output.
        float div0 = (float) ((1 << (bits0)) - 1);
        float div1 = (float) ((1 << (bits1)) - 1);
        float div2 = (float) ((1 << (bits2)) - 1);

        int[] srcPixel = new int[src.getChannelCount()];
        // Allocated once per tile; only indices 0 to 2 are ever set, so any extra destination
        // channels are written as 0.
        int[] dstPixel = new int[dst.getChannelCount()];

        float[] out = new float[3];

        TPixelReader srcPR = new TPixelReader(src);
        PixelWriter dstPR = new PixelWriter(dst);

        if (mode == 8) {

            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    srcPR.readNextPixel(srcPixel);

                    float f0 = srcPixel[0] / div0;
                    float f1 = srcPixel[1] / div1;
                    float f2 = srcPixel[2] / div2;
                    rgbColor.convert(f0, f1, f2, out);

                    // The cast truncates: 0.5 times 255 gives 127.5, which is stored as 127.
                    dstPixel[0] = (int) (out[0] * div0);
                    dstPixel[1] = (int) (out[1] * div1);
                    dstPixel[2] = (int) (out[2] * div2);

                    dstPR.writeNextPixel(dstPixel);
                }
            }

        } else if (mode == 7) {

            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    srcPR.readNextPixel(srcPixel);

                    float f0 = srcPixel[0] / div0;
                    float f1 = srcPixel[1] / div1;
                    float f2 = srcPixel[2] / div2;
                    rgbColor.convertAlternate(f0, f1, f2, out);

                    dstPixel[0] = (int) (out[0] * div0);
                    dstPixel[1] = (int) (out[1] * div1);
                    dstPixel[2] = (int) (out[2] * div2);

                    dstPR.writeNextPixel(dstPixel);
                }
            }
        } else if (mode == 10) {

            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    srcPR.readNextPixel(srcPixel);

                    float f0 = srcPixel[0] / div0;
                    float f1 = srcPixel[1] / div1;
                    float f2 = srcPixel[2] / div2;
                    rgbColor.convert(f0, f1, f2, out);
                    // The arguments are read before out is written, so the conversion can run in
                    // place. The result is already in sample units and is cast without scaling.
                    rgbColor.convertToSampleRange(out[0], out[1], out[2], out);

                    dstPixel[0] = (int) (out[0]);
                    dstPixel[1] = (int) (out[1]);
                    dstPixel[2] = (int) (out[2]);

                    dstPR.writeNextPixel(dstPixel);
                }
            }

        } else if (mode == 11) {
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    srcPR.readNextPixel(srcPixel);

                    float f0 = srcPixel[0] / div0;
                    float f1 = srcPixel[1] / div1;
                    float f2 = srcPixel[2] / div2;
                    rgbColor.convertAlternate(f0, f1, f2, out);
                    // Chains convertAlternate with convertNormalized on the same array before
                    // scaling back by the channel maximum.
                    rgbColor.convertNormalized(out[0], out[1], out[2], out);

                    dstPixel[0] = (int) (out[0] * div0);
                    dstPixel[1] = (int) (out[1] * div1);
                    dstPixel[2] = (int) (out[2] * div2);

                    dstPR.writeNextPixel(dstPixel);
                }
            }
        } else if (mode == 9) {
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    srcPR.readNextPixel(srcPixel);

                    float f0 = srcPixel[0] / div0;
                    float f1 = srcPixel[1] / div1;
                    float f2 = srcPixel[2] / div2;

                    // Mode 9 treats the three normalized samples as XYZ inputs to xyz2rgb.
                    rgbColor.xyz2rgb(f0, f1, f2, out);
                    dstPixel[0] = (int) (out[0] * div0);
                    dstPixel[1] = (int) (out[1] * div1);
                    dstPixel[2] = (int) (out[2] * div2);

                    dstPR.writeNextPixel(dstPixel);
                }
            }

        }
    }
}
