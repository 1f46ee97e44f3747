package com.cytania.reader;

import java.awt.Color;

public class YCC_Color {

  static final float[] redWeights = new float[256];
  static final float[] greenWeights = new float[256];
  static final float[] blueWeights = new float[256];

  static {
    for (int i = 0; i < redWeights.length; i++) {
      redWeights[i] = i * 0.2989f;
      greenWeights[i] = i * 0.5866f;
      blueWeights[i] = 0.1145f * i;
    }
  }

  float y, cr, cb;
  int rgb;
  int ycbcr;
  int red, green, blue, alpha;
  boolean rgbInProgress;

  /**
   * Sets color to black.
   */
  public YCC_Color() {
  }

  public YCC_Color(Color c) {
    setColor(c);
  }

  /**
   * Constructor creates the color for the specified
   * values of RGB.
   *
   * @param r red component
   * @param g green component
   * @param b blue component
   */
  public YCC_Color(int r, int g, int b) {
    setRGB(r, g, b);
  }

  public YCC_Color(float y, float cr, float cb) {
    setYCC(y, cr, cb);
  }

  /**
   * sets y, cr and cb of this YCC_Color
   */
  public void setYCC(float y, float cr, float cb) {
    this.y = y;
    this.cr = cr;
    this.cb = cb;

    // CAUTION pixel not consistent
    this.ycbcr = ((int) this.y << 16) | ((int) this.cb << 8) | (int) this.cr;

    updateRgbFromYcc();
  }

  /**
   * sets RGB of this YCC_Color
   */
  public void setColor(Color color) {
    setRGB(color.getRGB());
  }

  /**
   * sets RGB of this YCC_Color
   */
  public void setRGB(int rgba) {
    this.rgb = rgba;
    rgbInProgress = true;
    setRGB((rgba >> 16) & 0xff, (rgba >> 8) & 0xff, rgba & 0xff);
    rgbInProgress = false;
  }

  /**
   * sets R, G and B of this YCC_Color
   */
  public void setRGB(int r, int g, int b) {
    this.red = r & 0xff;
    this.green = g & 0xff;
    this.blue = b & 0xff;
    if (!rgbInProgress) {
      this.alpha = 0xff;
      this.rgb = (alpha << 24) | (r << 16) | (g << 8) | (b);
    } else {
      this.alpha = (this.rgb >> 24) & 0xff;
    }
    updateYccFromRgb();
  }

  private void updateRgbFromYcc() {
    float cr = this.cr;
    float cb = this.cb;
    red = (int) (y + 1.40220f * cr);
    green = (int) (y - 0.34414 * cb - 0.71414 * cr);
    blue = (int) (y + 1.772f * cb);

    this.alpha = 255;

    if (red > 255 || red < 0 || green > 255 || green < 0 || blue > 255 || blue < 0) {
      this.alpha = 0;
    }

    red = (red > 255) ? 255 : (red < 0) ? 0 : red;
    green = (green > 255) ? 255 : (green < 0) ? 0 : green;
    blue = (blue > 255) ? 255 : (blue < 0) ? 0 : blue;
    this.rgb = (alpha << 24) | (red << 16) | (green << 8) | (blue);
  }

  private void updateYccFromRgb() {
    this.y = redWeights[red] + greenWeights[green] + blueWeights[blue];

    this.cr = (red - y) * 0.71316504f;
    this.cb = (blue - y) * 0.56465274f;

    // CAUTION pixel not consistent
    this.ycbcr = ((int) y << 16) | ((int) cb << 8) | (int) cr;
  }

  public int getRed() {
    return red;
  }

  public int getGreen() {
    return green;
  }

  public int getBlue() {
    return blue;
  }

  public int getRGB() {
    return rgb;
  }

  public int getRGB(int alpha) {
    alpha = alpha & 0xff;
    return (alpha << 24) | (red << 16) | (green << 8) | (blue);
  }

  public float getY() {
    return y;
  }

  public float getCr() {
    return cr;
  }

  public float getCb() {
    return cb;
  }

  /**
   * Returns Y, Cb and Cr packed as Y << 16 | Cb << 8 | Cr.
   */
  public int getYCbCr() {
    return ycbcr;
  }

}
