/*
 * Turns three-channel pixels into four channels. Each channel is inverted against its maximum,
 * then the common minimum is moved out into a fourth channel. The tile is processed in row order
 * until it is done or until abort turns non-zero.
 */
package com.cytania.reader.pro.color;

import com.cytania.reader.ColorInfo;
import com.cytania.reader.pro.image.PixelWriter;
import com.cytania.reader.pro.image.TPixelReader;
import com.cytania.reader.pro.image.TileInfo;

class RgbToCmykProcessor extends ColorProcessor {

    public RgbToCmykProcessor(ColorInfo colorInfo) {
        super(colorInfo);
    }

    @Override
    public void processTile(TileInfo input, TileInfo out) {
        int width = out.width;
        int height = out.height;
        int bt1 = input.colorInfo.getBitsPerSample(0);
        int bt2 = input.colorInfo.getBitsPerSample(1);
        int bt3 = input.colorInfo.getBitsPerSample(2);
        int nb1 = (1 << bt1) - 1;
        int nb2 = (1 << bt2) - 1;
        int nb3 = (1 << bt3) - 1;
        int[] ia = new int[input.getChannelCount()];
        // Index 3 is written, so the output tile needs at least four channels; otherwise the write
        // throws an ArrayIndexOutOfBoundsException.
        int[] oa = new int[out.getChannelCount()];
        TPixelReader reader = new TPixelReader(input);
        PixelWriter writer = new PixelWriter(out);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                reader.readNextPixel(ia);
                int r = ia[0];
                int g = ia[1];
                int b = ia[2];
                r &= nb1;
                g &= nb2;
                b &= nb3;
                int c = nb1 - r;
                int m = nb2 - g;
                int y2 = nb3 - b;
                // Example at 8 bits: r, g, b = 200, 100, 50 invert to 55, 155, 205. The minimum,
                // 55, becomes the fourth value, and subtracting it leaves 0, 100, 150.
                int l = minComponent(c, m, y2);
                c -= l;
                m -= l;
                y2 -= l;
                oa[0] = c;
                oa[1] = m;
                oa[2] = y2;
                oa[3] = l;
                writer.writeNextPixel(oa);
                if (abort != 0) break;
            }
            if (abort != 0) break;
        }
    }

    private static final int minComponent(int x, int y, int z) {
        return Math.min(x, Math.min(y, z));
    }
}
