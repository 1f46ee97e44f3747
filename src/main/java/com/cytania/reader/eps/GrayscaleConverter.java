/*
 * Converts gray samples of bpp bytes each into ARGB ints; when bpp is 2, the second byte gives
 * alpha. A nonzero hasAlpha keeps gray and alpha as stored, while zero inverts both. Byte requests
 * pass through unchanged, and the color model is the default RGB one.
 */
package com.cytania.reader.eps;

import java.awt.image.ColorModel;

class GrayscaleConverter extends BasePixelConverter {
  int hasAlpha;
  protected int bpp;
  protected int byteOrder;

  public GrayscaleConverter(int bpp, int byteOrder, int hasAlpha) {
    this.bpp = bpp;
    this.byteOrder = byteOrder;
    this.hasAlpha = hasAlpha;
  }

  protected long getOriginalChannel() {
    return 262144L;
  }

  /**
   * Pixel i starts at srcOff + i * bpp. For example, with bpp 2, srcOff 10 and i 3, gray is read
   * at 16 and alpha at 17. stopFlag ends the loop early.
   */
  public int[] convert(int[] dst, int srcOff, byte[] src, int length) {
    int k, n;
    if (hasAlpha != 0) {
      for (int i = 0; i < length; i++) {
        k = srcOff + i * bpp;
        n = grayArgb(src, k);
        dst[i] = n;
        if (EPSPixelConverterFactory.stopFlag) {
          break;
        }
      }
    }
    else {
      for (int i = 0; i < length; i++) {
        k = srcOff + i * bpp;
        n = grayAlphaArgb(src, k);
        dst[i] = n;
        if (EPSPixelConverterFactory.stopFlag) {
          break;
        }
      }
    }
    return dst;
  }

  // inverted gray; with 2 bytes per pixel the second byte gives the alpha
  private int grayAlphaArgb(byte[] src, int k) {
    // Inversion maps 0 to 255, so bytes 0x00 and 0x40 give 0xBFFFFFFF.
    int gray = 255 - (src[k] & 255);
    int alpha;
    if (bpp == 2) {
      alpha = 255 - (src[k + 1] & 255);
      return alpha << 24 | (gray << 16) + (gray << 8) + gray;
    }
    return 255 << 24 | (gray << 16) + (gray << 8) + gray;
  }

  // gray as is; with 2 bytes per pixel the second byte gives the alpha
  private int grayArgb(byte[] src, int k) {
    int gray = src[k] & 255;
    int alpha;
    if (bpp == 2) {
      alpha = src[k + 1] & 255;
      return alpha << 24 | (gray << 16) + (gray << 8) + gray;
    }
    return 255 << 24 | (gray << 16) + (gray << 8) + gray;
  }

  /**
   * Both byte methods copy length bytes from srcOff verbatim and ignore the channel. Short output
   * throws InternalError.
   */
  public byte[] convert(byte[] dst, int srcOff, byte[] src, int length) {
    System.arraycopy(src, srcOff, dst, 0, length);
    return dst;
  }

  public byte[] getChannel(byte[] dst, int srcOff, byte[] src, int length, long channel) {
    System.arraycopy(src, srcOff, dst, 0, length);
    return dst;
  }

  public short[] getChannel(short[] dst, int srcOff, byte[] src, int length, long channel) {
    throw new InternalError();
  }

  public ColorModel createColorModel() {
    return ColorModel.getRGBdefault();
  }
}
