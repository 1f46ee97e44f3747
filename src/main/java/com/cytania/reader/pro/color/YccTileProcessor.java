/*
 * Converts each four-channel pixel, read as Y, Cb, Cr and a fourth value, into clamped RGB. It
 * then inverts each channel and offsets it by the fourth value, so the output equals that value
 * minus the colour, floored at 0. The tables come from one YccToRgbTables built from channel 0's
 * bit depth. Pixels pass from a TPixelReader to a PixelWriter in one row-major pass.
 */
package com.cytania.reader.pro.color;

import com.cytania.reader.ColorInfo;
import com.cytania.reader.pro.image.PixelWriter;
import com.cytania.reader.pro.image.TPixelReader;
import com.cytania.reader.pro.image.TileInfo;

class YccTileProcessor extends ColorProcessor {

  float crRed[];
  float crGreen[];
  float cbGreen[];
  float cbBlue[];

  JpegYccProcessor dither;

  public YccTileProcessor(ColorInfo info, boolean maxIsRealMax) {
    super(info);
    int bitsPerSample = info.getBitsPerSample(0);

    YccToRgbTables tables = new YccToRgbTables(bitsPerSample, maxIsRealMax);
    this.crRed = tables.crToRedTable;
    this.crGreen = tables.crToGreenTable;
    this.cbGreen = tables.cbToGreenTable;
    this.cbBlue = tables.cbToBlueTable;

    dither = new JpegYccProcessor(info);
  }

  public void processTile(TileInfo src, TileInfo dst) {
    int w = dst.width;
    int h = dst.height;

    int m1 = src.colorInfo.getBitsPerSample(0);
    int m2 = src.colorInfo.getBitsPerSample(1);
    int m3 = src.colorInfo.getBitsPerSample(2);

    m1 = (1 << m1) - 1;
    m2 = (1 << m2) - 1;
    m3 = (1 << m3) - 1;

    int[] p_in = new int[src.getChannelCount()];
    int[] p_out = new int[dst.getChannelCount()];

    TPixelReader pp = new TPixelReader(src);
    PixelWriter wi = new PixelWriter(dst);

    for (int y = 0; y < h; y++) {
      for (int x = 0; x < w; x++) {
        pp.readNextPixel(p_in);

        int y0 = p_in[0];
        int cr = p_in[2];
        int cb = p_in[1];

        int i1 = (int) (y0 + crRed[cr]);
        int i2 = (int) (y0 - cbGreen[cb] - crGreen[cr]);
        int i3 = (int) (y0 + cbBlue[cb]);

        i1 = i1 > m1 ? m1 : i1 < 0 ? 0 : i1;
        i2 = i2 > m2 ? m2 : i2 < 0 ? 0 : i2;
        i3 = i3 > m3 ? m3 : i3 < 0 ? 0 : i3;

        // Inversion maps 0..max onto max..0, e.g. 200 with max 255 becomes 55.
        i1 = m1 - i1;
        i2 = m2 - i2;
        i3 = m3 - i3;
        i1 = i1 > m1 ? m1 : i1 < 0 ? 0 : i1;
        i2 = i2 > m2 ? m2 : i2 < 0 ? 0 : i2;
        i3 = i3 > m3 ? m3 : i3 < 0 ? 0 : i3;

        // The source needs a fourth channel; alpha + (max - c) - max equals alpha - c, so alpha
        // 255 gives 55 for c 200, and alpha 0 gives 0 after clamping.
        int alpha = p_in[3];
        i1 = alpha + i1 - m1;
        i2 = alpha + i2 - m2;
        i3 = alpha + i3 - m3;

        i1 = i1 > m1 ? m1 : i1 < 0 ? 0 : i1;
        i2 = i2 > m2 ? m2 : i2 < 0 ? 0 : i2;
        i3 = i3 > m3 ? m3 : i3 < 0 ? 0 : i3;

        p_out[0] = i1;
        p_out[1] = i2;
        p_out[2] = i3;
        wi.writeNextPixel(p_out);
      }
    }
  }

}
