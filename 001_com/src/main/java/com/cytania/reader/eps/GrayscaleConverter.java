package com.cytania.reader.eps;

class GrayscaleConverter implements RowConverter {
  ColorPalette palette;

  public GrayscaleConverter(ColorPalette palette) {
    this.palette = palette;
  }

  public int[] convert(int[] pixels, int offset, Object[] channels, int score)
  {
    byte[] source = (byte[])channels[0];
    // with the flag set the first pixel is converted without a bounds check
    for (int i = 0; i < score || (i == 0 && EPSReader.controlFlag != 0); i++) {
      int value = source[(i + offset)] & 0xFF;
      pixels[i] = (-16777216 | this.palette.getRgb(value));
    }

    return pixels;
  }
}
