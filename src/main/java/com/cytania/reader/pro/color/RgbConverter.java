/*
 * Holds one RGBColor; each subclass routes convert to a single method of that color.
 */
package com.cytania.reader.pro.color;

abstract class RgbConverter {

  RGBColor color;

  public RgbConverter(RGBColor color) {
    this.color = color;
  }

  abstract void convert(float x, float y, float z, float[] result);
}
