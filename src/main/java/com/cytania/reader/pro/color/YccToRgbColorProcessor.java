/*
 * Precomputes four chroma lookup tables for the bit depth of sample 0 and shares them with every
 * YccToRgbPixelProcessor2 it creates. Per-pixel work is then only lookups and additions.
 */
package com.cytania.reader.pro.color;

import com.cytania.reader.ColorInfo;
import com.cytania.reader.pro.image.TileInfo;

class YccToRgbColorProcessor extends ColorProcessor {

  float redFromCr[];
  float greenFromCr[];
  float greenFromCb[];
  float blueFromCb[];

  public YccToRgbColorProcessor(ColorInfo colorInfo, boolean withAA) {
    super(colorInfo);

    // The tables are sized from the first sample's depth, yet the Cb and Cr samples are used as
    // indices into them.
    int sampleSize = colorInfo.getBitsPerSample(0);
    YccToRgbTables tables = new YccToRgbTables(sampleSize, withAA);
    this.redFromCr = tables.crToRedTable;
    this.greenFromCr = tables.crToGreenTable;
    this.greenFromCb = tables.cbToGreenTable;
    this.blueFromCb = tables.cbToBlueTable;
  }

  @Override
  protected PixelProcessor createPixelProcessor(TileInfo inputTileInfo, TileInfo outputTileInfo) {
    return new YccToRgbPixelProcessor2(this);
  }
}
