/*
 * Converts four-channel YCbCr pixels to RGB with precomputed tables, then subtracts each RGB value
 * from the fourth sample, clamping every step to the channel range. The constructor copies the
 * four tables built for channel 0's depth. processTile reads pixels in row-major order and writes
 * three result channels per pixel.
 */
package com.cytania.reader.pro.color;

import com.cytania.reader.ColorInfo;
import com.cytania.reader.pro.image.PixelWriter;
import com.cytania.reader.pro.image.TPixelReader;
import com.cytania.reader.pro.image.TileInfo;

class YccToRgbDeltaProcessor extends ColorProcessor {
    float[] redTable;
    float[] greenCrTable;
    float[] greenCbTable;
    float[] blueTable;
    CmykColorProcessor deltaHelper;

    public YccToRgbDeltaProcessor(ColorInfo colorInfo, boolean rgbPreview) {
        super(colorInfo);
        int bits = colorInfo.getBitsPerSample(0);
        YccToRgbTables t = new YccToRgbTables(bits, rgbPreview);
        redTable = t.crToRedTable;
        greenCrTable = t.crToGreenTable;
        greenCbTable = t.cbToGreenTable;
        blueTable = t.cbToBlueTable;
        deltaHelper = new CmykColorProcessor(colorInfo);
    }

    @Override
    public void processTile(TileInfo src, TileInfo dst) {
        int w = dst.width;
        int h = dst.height;
        int bits0 = src.colorInfo.getBitsPerSample(0);
        int bits1 = src.colorInfo.getBitsPerSample(1);
        int bits2 = src.colorInfo.getBitsPerSample(2);

        // Largest code per channel, 255 for 8 bits, used as the clamp limit.
        final int msk0 = (1 << bits0) - 1;
        final int msk1 = (1 << bits1) - 1;
        final int msk2 = (1 << bits2) - 1;

        int[] srcPixel = new int[src.getChannelCount()];
        int[] dstPixel = new int[dst.getChannelCount()];

        TPixelReader srcPR = new TPixelReader(src);
        PixelWriter dstPR = new PixelWriter(dst);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                srcPR.readNextPixel(srcPixel);

                int ycc0 = srcPixel[0];
                int ycc2 = srcPixel[2];
                int ycc1 = srcPixel[1];

                int alpha = srcPixel[3];

                // The tables are indexed by raw sample values. Channel 2 drives the red term and
                // one green term, and channel 1 drives the blue term and the other green term; all
                // are added to or subtracted from channel 0.
                int cr = (int) (ycc0 + redTable[ycc2]);
                int cg = (int) (ycc0 - greenCbTable[ycc1] - greenCrTable[ycc2]);
                int cb = (int) (ycc0 + blueTable[ycc1]);

                cr = cr > msk0 ? msk0 : cr < 0 ? 0 : cr;
                cg = cg > msk1 ? msk1 : cg < 0 ? 0 : cg;
                cb = cb > msk2 ? msk2 : cb < 0 ? 0 : cb;

                // Together with the next two steps this yields clamp(alpha - rgb). For 8 bits, rgb
                // 200 inverts to 55; with alpha 255 that gives 255 + 55 - 255 = 55, while alpha
                // 100 gives -100, which is clamped to 0.
                cr = msk0 - cr;
                cg = msk1 - cg;
                cb = msk2 - cb;

                cr = cr > msk0 ? msk0 : cr < 0 ? 0 : cr;
                cg = cg > msk1 ? msk1 : cg < 0 ? 0 : cg;
                cb = cb > msk2 ? msk2 : cb < 0 ? 0 : cb;

                cr = alpha + cr - msk0;
                cg = alpha + cg - msk1;
                cb = alpha + cb - msk2;

                cr = cr > msk0 ? msk0 : cr < 0 ? 0 : cr;
                cg = cg > msk1 ? msk1 : cg < 0 ? 0 : cg;
                cb = cb > msk2 ? msk2 : cb < 0 ? 0 : cb;

                dstPixel[0] = cr;
                dstPixel[1] = cg;
                dstPixel[2] = cb;

                dstPR.writeNextPixel(dstPixel);
            }
        }
    }
}
