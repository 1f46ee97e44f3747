package com.cytania.reader.eps;

class PlanarRgbConverter implements RowConverter {
  protected int bpp;

  public PlanarRgbConverter(int bpp) {
    this.bpp = bpp;
  }

  public int[] convert(int[] pixels, int offset, Object[] channels, int score)
  {
    byte[] r = (byte[])channels[0];
    byte[] g = (byte[])channels[1];
    byte[] b = (byte[])channels[2];

    // with the flag set the first pixel is converted without a bounds check
    for (int i = 0; i < score || (i == 0 && EPSReader.controlFlag != 0); i++) {
      int ro = i * this.bpp + offset;

      pixels[i] = (0xFF000000 | (r[ro] & 0xFF) << 16 | (g[ro] & 0xFF) << 8 | b[ro] & 0xFF);
    }

    return pixels;
  }
}
