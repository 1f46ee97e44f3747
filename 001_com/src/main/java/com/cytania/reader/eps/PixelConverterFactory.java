/*
 * Chooses a PixelConverter from a color type code and the bits per pixel and per sample. It also
 * builds three shared indexed color models: a 256-level gray ramp, a bilevel one with black at
 * index 0, and its inverse.
 */
package com.cytania.reader.eps;

import com.cytania.reader.tiff.PixelConverter;

import java.awt.image.IndexColorModel;

class PixelConverterFactory {
  static final byte[] grayRamp = new byte[256];

  static final byte[] bwLut = new byte[2];
  static final byte[] wbLut = new byte[2];
  public static final IndexColorModel grayColorModel;
  public static final IndexColorModel bwColorModel;
  public static final IndexColorModel wbColorModel;

  public static PixelConverter createPixelConverter(int colorType, int byteOrder, int bitsPerPixel, int bitsPerSample, short[] colorMap)
  {
    // Whole bytes per pixel: 24 bits give 3, while 1-bit data gives 0.
    int bytesPerSample = bitsPerPixel / 8;
    switch (colorType) {
    case 0:
    case 1:
      // Types 0 and 1 pick by pixel depth first; 2- and 4-bit pixels get null, and other depths go
      // on to the sample size.
      switch (bitsPerPixel) {
      case 1:
        return new BilevelPixelConverter(colorType);
      case 2:
        return null;
      case 4:
        return null;
      default:
        switch (bitsPerSample) {
        case 8:
          return new GrayPixelConverter(bytesPerSample, byteOrder, colorType);
        case 16:
          return new Gray16PixelConverter(bytesPerSample, byteOrder);
        default:
          return null;
        }
      }
    case 2:
      switch (bitsPerSample) {
      case 8:
        return new RgbPixelConverter(bytesPerSample, byteOrder);
      case 16:
        return new Rgb16PixelConverter(bytesPerSample, byteOrder);
      default:
        return null;
      }
    case 3:
      {
        ColorMapTable colorLookupTable = new ColorMapTable(colorMap);
        return new PalettePixelConverter(bitsPerPixel, colorLookupTable);
      }
    // Type 5 with samples other than 8 or 16 bits, and type 8, fall through to the
    // DefaultPixelConverter; unknown types yield null.
    case 5:
      switch (bitsPerSample) {
      case 8:
        return new CmykPixelConverter(bytesPerSample, byteOrder);
      case 16:
        return new Cmyk16PixelConverter(bytesPerSample, byteOrder);
      default:
        break;
      }
      break;
    case 8:
      break;
    case 32803:
      return new GrayPixelConverter(bytesPerSample, byteOrder, colorType);
    default:
      return null;
    }
    return new DefaultPixelConverter(bytesPerSample, byteOrder);
  }

  static
  {
    for (int i = 0; i < grayRamp.length; i++) {
      grayRamp[i] = ((byte)i);
    }

    bwLut[0] = 0;
    // -1 as a byte is 255, so bwLut maps 0 to black and 1 to white, and wbLut the reverse.
    bwLut[1] = -1;
    wbLut[0] = -1;
    wbLut[1] = 0;
    grayColorModel = new IndexColorModel(8, grayRamp.length, grayRamp, grayRamp, grayRamp);
    bwColorModel = new IndexColorModel(1, bwLut.length, bwLut, bwLut, bwLut);
    wbColorModel = new IndexColorModel(1, wbLut.length, wbLut, wbLut, wbLut);
  }
}
