/*
 * Converts each Y, Cb, Cr pixel of a tile into RGB through precomputed chroma tables and clamps
 * each result to its source channel's range. The constructor takes four tables from one
 * YccToRgbTables; processTile then streams pixels from a TPixelReader to a PixelWriter in
 * row-major order.
 */
package com.cytania.reader.pro.color;

import com.cytania.reader.ColorInfo;
import com.cytania.reader.pro.image.PixelWriter;
import com.cytania.reader.pro.image.TPixelReader;
import com.cytania.reader.pro.image.TileInfo;

/**
 * a special ColorProcessor that preserves its image from over- or
 * underflowing, that clamps colors out of range back into the range
 * 
 */
class YccShiftTileProcessor extends ColorProcessor {

  float crRed[];
  float crGreen[];
  float cbGreen[];
  float cbBlue[];

  public YccShiftTileProcessor(ColorInfo info, boolean maxIsRealMax) {
    super(info);
    int bitsPerSample = info.getBitsPerSample(0);

    YccToRgbTables tables = new YccToRgbTables(bitsPerSample, maxIsRealMax);
    this.crRed = tables.crToRedTable;
    this.crGreen = tables.crToGreenTable;
    this.cbGreen = tables.cbToGreenTable;
    this.cbBlue = tables.cbToBlueTable;
  }

  public void processTile(TileInfo src, TileInfo dst) {
    int w = dst.width;
    int h = dst.height;

    int m1 = src.colorInfo.getBitsPerSample(0);
    int m2 = src.colorInfo.getBitsPerSample(1);
    int m3 = src.colorInfo.getBitsPerSample(2);

    // Bit counts become maximum sample values and clamp ceilings, e.g. 8 bits gives 255.
    m1 = (1 << m1) - 1;
    m2 = (1 << m2) - 1;
    m3 = (1 << m3) - 1;

    int[] p_in = new int[src.getChannelCount()];
    int[] p_out = new int[dst.getChannelCount()];

    TPixelReader pp = new TPixelReader(src);
    PixelWriter wi = new PixelWriter(dst);

    // The loop runs over the destination's size, so the source must supply at least w*h pixels in
    // the same order.
    for (int y = 0; y < h; y++) {
      for (int x = 0; x < w; x++) {
        pp.readNextPixel(p_in);

        int y0 = p_in[0];
        int cb = p_in[1];
        int cr = p_in[2];

        int i1 = (int) (y0 + crRed[cr]);
        int i2 = (int) (y0 - cbGreen[cb] - crGreen[cr]);
        int i3 = (int) (y0 + cbBlue[cb]);

        // Clamp into 0..max, e.g. with max 255 a sum of 270 becomes 255 and -12 becomes 0.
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
