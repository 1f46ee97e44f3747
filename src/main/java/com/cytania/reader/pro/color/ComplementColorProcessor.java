/*
 * Replaces each pixel's first three channels with their complement against the bit-depth maximum,
 * giving the complementary color. Samples are clamped into [0, max] before subtraction, so
 * out-of-range input cannot produce a negative or oversized result.
 */
package com.cytania.reader.pro.color;

import com.cytania.reader.ColorInfo;
import com.cytania.reader.pro.image.PixelWriter;
import com.cytania.reader.pro.image.TPixelReader;
import com.cytania.reader.pro.image.TileInfo;

class ComplementColorProcessor extends ColorProcessor {
    public ComplementColorProcessor(ColorInfo colorInfo) {
        super(colorInfo);
    }

    public void processTile(TileInfo srcTile, TileInfo destTile) {
        final int trgWidth = destTile.width;
        final int trgHeight = destTile.height;

        final int bps0 = srcTile.colorInfo.getBitsPerSample(0);
        final int bps1 = srcTile.colorInfo.getBitsPerSample(1);
        final int bps2 = srcTile.colorInfo.getBitsPerSample(2);

        // With 8 bits per sample the maximum is 255, so an input of r=30 becomes 225.
        final int max0 = (1 << bps0) - 1;
        final int max1 = (1 << bps1) - 1;
        final int max2 = (1 << bps2) - 1;

        // The loop reads exactly destination width times height pixels from the source in row
        // order, so the source must supply at least that many.
        int[] in = new int[srcTile.getChannelCount()];
        int[] out = new int[destTile.getChannelCount()];

        TPixelReader pixelReader = new TPixelReader(srcTile);
        PixelWriter pixelWriter = new PixelWriter(destTile);

        for (int h = 0; h < trgHeight; h++) {
            for (int w = 0; w < trgWidth; w++) {
                pixelReader.readNextPixel(in);
                int r = in[0];
                int g = in[1];
                int b = in[2];
                // Clamping before subtraction means an input of 300 at 8 bits is treated as 255
                // and becomes 0 rather than -45.
                r = r > max0 ? max0 : r < 0 ? 0 : r;
                g = g > max1 ? max1 : g < 0 ? 0 : g;
                b = b > max2 ? max2 : b < 0 ? 0 : b;

                r = max0 - r;
                r = r > max0 ? max0 : r < 0 ? 0 : r;
                g = max1 - g;
                g = g > max1 ? max1 : g < 0 ? 0 : g;
                b = max2 - b;
                b = b > max2 ? max2 : b < 0 ? 0 : b;

                out[0] = r;
                out[1] = g;
                out[2] = b;

                pixelWriter.writeNextPixel(out);
            }
        }
    }
}
