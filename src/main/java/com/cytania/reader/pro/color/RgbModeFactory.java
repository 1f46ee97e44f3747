/*
 * Builds a ColorSpaceProcessor for one of four modes fixed at construction; the mode is also what
 * getChannelCount reports.
 */
package com.cytania.reader.pro.color;

import com.cytania.java.util.Hashtable;
import com.cytania.reader.ColorInfo;

class RgbModeFactory extends YccConversionFactory {

  int mode;

  public RgbModeFactory(int mode) {
    // Only 7, 8, 10 and 11 are accepted; any other value throws with the mode as the message.
    switch (mode) {
      case 7:
      case 8:
      case 10:
      case 11:
        this.mode = mode;
        break;
      default:
        throw new IllegalArgumentException(String.valueOf(mode));
    }
  }

  @Override
  int getSampleCount() {
    return 6;
  }

  @Override
  int getChannelCount() {
    return mode;
  }

  @Override
  ColorProcessor createProcessor(ColorInfo colorInfo, Hashtable info) {
    // info must be non-null, and its RGB_COLOR entry must be an RGBColor or null.
    RGBColor color = (RGBColor) info.get(TileProcessorRegistry.RGB_COLOR);
    return new ColorSpaceProcessor(colorInfo, color, mode);
  }
}
