/*
 * Adapts RGBColor.mapValues to the RgbConverter interface, forwarding all three values and the
 * result buffer unchanged.
 */
package com.cytania.reader.pro.color;

final class MapValuesConverter extends RgbConverter {

  public MapValuesConverter(RGBColor color) {
    super(color);
  }

  @Override
  void convert(float x, float y, float z, float[] result) {
    color.mapValues(x, y, z, result);
  }
}
