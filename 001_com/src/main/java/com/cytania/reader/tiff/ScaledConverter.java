/*
 * Scales three byte samples per pixel to 0..255 relative to maxValue and packs them as RGB,
 * reported through the default ARGB color model.
 */
package com.cytania.reader.tiff;

import java.awt.image.ColorModel;

/**
 * Converter scaling samples to 0..255 relative to a maximum value
 * 
 */
class ScaledConverter extends PixelConverter2{
  int maxValue;

  public ScaledConverter(int bpp, int bips, int maxValue){
    super(bpp, bips);
    this.maxValue = maxValue;
  }

  int scale(int index){
    // E.g. maxValue 100 and sample 50 give 127; bytes arrive signed, so samples of 128 and above
    // are negative and clamp to 0, and maxValue must not be 0.
    int v = index * 255 / maxValue;
    v = v < 0 ? 0: v;
    v = v > 255 ? 255: v;
    return v;
  }

  protected int readInt49(byte[] data, int offset){
    int a = scale(data[offset]);
    int b = scale(data[offset + 1]);
    int c = scale(data[offset + 2]);
    // No alpha is written, so the top byte stays 0.
    return ((a & 0xff) << 16) + ((b & 0xff) << 8) + (c & 0xff);
  }
  
  public ColorModel getColorModel() {
	return ColorModel.getRGBdefault();
  }
}
