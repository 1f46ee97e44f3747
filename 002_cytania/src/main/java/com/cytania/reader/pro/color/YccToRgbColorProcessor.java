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

    int sampleSize = colorInfo.getBitsPerSample(0);
    YccToRgbTables tables = new YccToRgbTables(sampleSize, withAA);
    this.redFromCr = tables.redFromCr;
    this.greenFromCr = tables.greenFromCr;
    this.greenFromCb = tables.greenFromCb;
    this.blueFromCb = tables.blueFromCb;
  }

  @Override
  protected PixelProcessor createPixelProcessor(TileInfo inputTileInfo, TileInfo outputTileInfo) {
    return new YccToRgbPixelProcessor2(this);
  }
}
