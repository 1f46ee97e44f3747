/*
 * Adapts RGBColor.convertValues to the RgbConverter interface, forwarding all three values and the
 * result buffer unchanged.
 */
package com.cytania.reader.pro.color;

final class ConvertValuesConverter extends RgbConverter {

  public ConvertValuesConverter(RGBColor color) {
    super(color);
  }

  @Override
  void convert(float x, float y, float z, float[] result) {
    color.convertValues(x, y, z, result);
  }
}
