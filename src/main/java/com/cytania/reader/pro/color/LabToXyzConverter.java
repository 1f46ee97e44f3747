/*
 * Adapts RGBColor.lab2xyz to RgbConverter, forwarding the three values and the result buffer
 * unchanged.
 */
package com.cytania.reader.pro.color;

final class LabToXyzConverter extends RgbConverter {

  public LabToXyzConverter(RGBColor color) {
    super(color);
  }

  @Override
  void convert(float x, float y, float z, float[] result) {
    color.lab2xyz(x, y, z, result);
  }
}
