/*
 * Reverses PNG row filters in place, adding to each byte of pixels a predictor taken from the byte
 * ntc positions to the left and from the previous row pixels2; the sums wrap modulo 256.
 */
package com.cytania.reader.png;

/**
 * Unfilter PNG pixels.
 */
class PngFilters
{
  public static final int NONE = 0, SUB = 1, UP = 2, AVERAGE = 3, PAETH = 4;

  static void unfilterSub(byte[] pixels, int ntc)
  {
    // Starts at ntc because the first pixel has no left neighbour, so its bytes stay unchanged.
    for (int i = ntc; i < pixels.length; i++) {
      pixels[i] = (byte) ((pixels[i] & 0xff) + (pixels[i - ntc] & 0xff));
    }
  }

  static void unfilterUp(byte[] pixels, byte[] pixels2)
  {
    for (int i = 0; i < pixels.length; i++) {
      pixels[i] = (byte) ((pixels[i] & 0xff) + (pixels2[i] & 0xff));
    }
  }

  static void unfilterAverage(byte[] pixels, byte[] pixels2, int ntc)
  {
    for (int i = 0; i < ntc; i++) {
      pixels[i] = (byte) ((pixels[i] & 0xff) + (pixels2[i] & 0xff) / 2);
    }

    for (int i = ntc; i < pixels.length; i++) {
      pixels[i] = (byte) ((pixels[i] & 0xff) + ((pixels[i - ntc] & 0xff) + (pixels2[i] & 0xff)) / 2);
    }
  }

  static void unfilterPaeth(byte[] pixels, byte[] pixels2, int ntc)
  {
    // With no left or upper-left pixel, the predictor here is just the byte above.
    for (int i = 0; i < ntc; i++) {
      pixels[i] = (byte) ((pixels[i] & 0xff) + (pixels2[i] & 0xff));
    }

    for (int i = ntc; i < pixels.length; i++) {
      pixels[i] = (byte) ((pixels[i] & 0xff) + paethPredictor(pixels[i - ntc] & 0xff,
          pixels2[i] & 0xff, pixels2[i - ntc] & 0xff));
    }
  }

  /**
   * Returns whichever neighbour lies closest to a+b-c, with ties going to a, then b; for a=10,
   * b=20, c=15, p is 15 and c wins with distance 0.
   */
  static int paethPredictor(int a, int b, int c)
  {
    int p = a + b - c;
    int pa = Math.abs(p - a);
    int pb = Math.abs(p - b);
    int pc = Math.abs(p - c);
    if (pa <= pb && pa <= pc) {
      return a;
    } else if (pb <= pc) {
      return b;
    } else {
      return c;
    }
  }
}
