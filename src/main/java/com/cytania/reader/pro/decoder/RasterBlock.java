/*
 * Holds a rectangle of pixel data as separate byte bands, together with a colour model, a stride
 * and a row count. Byte data is stored as given, as a single band. Packed int pixels are split
 * into red, green and blue bands, plus alpha as a fourth band when the colour model has alpha.
 */
package com.cytania.reader.pro.decoder;

import java.awt.image.ColorModel;

class RasterBlock {
  int x, y, width, height;
  ColorModel colorModel;
  byte[][] bands;
  int stride;
  int rows;

  public RasterBlock(int x, int y, int width, int height, ColorModel colorModel, byte[] data, int stride, int rows) {
    this.x = x;
    this.y = y;
    this.width = width;
    this.height = height;
    this.colorModel = colorModel;
    this.bands = new byte[][]{data};
    this.stride = stride;
    this.rows = rows;
  }

  public RasterBlock(int x, int y, int width, int height, ColorModel colorModel, int[] data, int stride, int rows) {
    this.x = x;
    this.y = y;
    this.width = width;
    this.height = height;
    this.colorModel = colorModel;
    this.stride = stride;
    this.rows = rows;
    this.bands = splitIntoBands(data);
  }

  public void set(int offset, int[] pixels) {
    byte[][] tmp = splitIntoBands(pixels);
    for (int i = 0; i < tmp.length; i++) {
      // Copies pixels.length bytes into each band from offset on, so every band must be at least
      // offset + pixels.length long. There must also be as many bands as the split produces.
      System.arraycopy(tmp[i], 0, bands[i], offset, pixels.length);
    }
  }

  private byte[][] splitIntoBands(int[] pixels) {
    if (colorModel.hasAlpha()) {
      byte[][] bands = new byte[4][pixels.length];
      for (int i = 0; i < pixels.length; i++) {
        int pi = pixels[i];
        bands[0][i] = (byte) ((pi >> 16) & 0xFF);
        bands[1][i] = (byte) ((pi >> 8) & 0xFF);
        bands[2][i] = (byte) ((pi >> 0) & 0xFF);
        // Alpha comes from the top byte but goes last, so 0x80FF0000 gives bands 0xFF, 0x00, 0x00
        // and 0x80.
        bands[3][i] = (byte) ((pi >> 24) & 0xFF);
      }
      return bands;
    } else {
      byte[][] bands = new byte[3][pixels.length];
      for (int i = 0; i < pixels.length; i++) {
        int pi = pixels[i];
        bands[0][i] = (byte) ((pi >> 16) & 0xFF);
        bands[1][i] = (byte) ((pi >> 8) & 0xFF);
        bands[2][i] = (byte) ((pi >> 0) & 0xFF);
      }
      return bands;
    }
  }
}
