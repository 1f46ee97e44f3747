/*
 * Adapts RGBColor.transformValues to the RgbConverter interface, forwarding all three values and
 * the result buffer unchanged.
 */
package com.cytania.reader.pro.color;

final class TransformValuesConverter extends RgbConverter {

  public TransformValuesConverter(RGBColor color) {
    super(color);
  }

  @Override
  void convert(float x, float y, float z, float[] result) {
    color.transformValues(x, y, z, result);
  }
}
