/*
 * Supplies the CMY-to-YCC pixel stage: for every tile pair it creates a new CmyToYccPixelProcessor
 * that keeps a reference back to this processor.
 */
package com.cytania.reader.pro.color;

import com.cytania.reader.ColorInfo;
import com.cytania.reader.pro.image.TileInfo;

class CmyToYccColorProcessor extends ColorProcessor {

  public CmyToYccColorProcessor(ColorInfo colorInfo, boolean withAA) {
    super(colorInfo);
  }

  @Override
  protected PixelProcessor createPixelProcessor(TileInfo inputTileInfo, TileInfo outputTileInfo) {
    return new CmyToYccPixelProcessor(this);
  }
}
