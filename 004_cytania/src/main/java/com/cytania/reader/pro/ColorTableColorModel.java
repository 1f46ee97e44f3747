/*
 * Reports red, green and blue for a pixel value by first mapping it to an RGB value with
 * colorTable.getRGB, then reading that channel from the wrapped model; alpha is fixed at fully
 * opaque.
 */
package com.cytania.reader.pro;

import java.awt.image.ColorModel;

final class ColorTableColorModel extends ColorModel {

  private final ColorModel model;
  private final ColorTable colorTable;

  /**
   * The same two-step lookup is used by getGreen and getBlue; only the channel asked of the
   * wrapped model changes.
   */
  public int getRed(int pixel) {
    int rgb = colorTable.getRGB(pixel);
    return model.getRed(rgb);
  }

  public int getGreen(int pixel) {
    int rgb = colorTable.getRGB(pixel);
    return model.getGreen(rgb);
  }

  public int getBlue(int pixel) {
    int rgb = colorTable.getRGB(pixel);
    return model.getBlue(rgb);
  }

  /**
   * Ignores the pixel, so no entry in the table can be transparent.
   */
  public int getAlpha(int pixel) {
    return 255;
  }

  ColorTableColorModel(ColorModel model, ColorTable colorTable, int bits) {
    super(bits);
    this.model = model;
    this.colorTable = colorTable;
  }

}
