/*
 * Converts each pixel of a tile with the RGBColor's xyzToRgb. The first three source channels,
 * masked to their bit depths, are the input values, and the float results are truncated and
 * written as ints. Reading and writing run in lockstep over the target's width and height in
 * row-major order.
 */
package com.cytania.reader.pro.color;

import com.cytania.reader.ColorInfo;
import com.cytania.reader.pro.image.PixelWriter;
import com.cytania.reader.pro.image.TPixelReader;
import com.cytania.reader.pro.image.TileInfo;

class RgbFloatProcessor extends ColorProcessor {

    /**
     * Set to Colors.S_RGB when the constructor receives null.
     */
    RGBColor rgbColor;

    public RgbFloatProcessor(ColorInfo colorInfo) {
        this(colorInfo, Colors.S_RGB);
    }

    public RgbFloatProcessor(ColorInfo colorInfo, RGBColor rgbColor) {
        super(colorInfo);
        this.rgbColor = rgbColor != null ? rgbColor : Colors.S_RGB;
    }

    public void processTile(TileInfo sourceTile, TileInfo targetTile) {
        int width = targetTile.width;
        int height = targetTile.height;
        int bps0 = sourceTile.colorInfo.getBitsPerSample(0);
        int bps1 = sourceTile.colorInfo.getBitsPerSample(1);
        int bps2 = sourceTile.colorInfo.getBitsPerSample(2);
        int mask0 = (1 << bps0) - 1;
        int mask1 = (1 << bps1) - 1;
        int mask2 = (1 << bps2) - 1;
        int[] data = new int[sourceTile.getChannelCount()];
        // Zero-filled; only indices 0 to 2 are written, so the target needs at least three
        // channels, and any further channels stay 0.
        int[] outData = new int[targetTile.getChannelCount()];
        float[] out = new float[3];
        TPixelReader rs = new TPixelReader(sourceTile);
        PixelWriter ws = new PixelWriter(targetTile);

        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                rs.readNextPixel(data);
                int r = data[0] & mask0;
                int g = data[1] & mask1;
                int b = data[2] & mask2;
                // The masked ints, named r, g and b here, are the three input values of xyzToRgb;
                // its float output is truncated toward zero below, so 12.9 becomes 12.
                rgbColor.xyzToRgb((float) r, (float) g, (float) b, out);
                outData[0] = (int) out[0];
                outData[1] = (int) out[1];
                outData[2] = (int) out[2];
                ws.writeNextPixel(outData);
            }
        }
    }
}
