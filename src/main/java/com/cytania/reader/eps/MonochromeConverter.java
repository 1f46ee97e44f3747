/*
 * Expands packed one-bit pixels into ARGB ints, bytes or shorts using a black zero color and a
 * white one color. Each source byte feeds eight outputs. Every expansion needs convertToRgb set,
 * otherwise it throws IllegalArgumentException. The one exception is a byte getChannel request for
 * the original channel, which returns the packed data as is.
 */
package com.cytania.reader.eps;

import java.awt.image.ColorModel;

class MonochromeConverter extends BasePixelConverter {
  int invert;
  int zeroColor;
  int oneColor;

  static int[] bitMasks = {};

  public MonochromeConverter(int invert) {
    this.invert = invert;
    // Opaque black is 0xFF000000 and opaque white is 0xFFFFFFFF.
    zeroColor = 255 << 24 | 0 << 16 | 0 << 8 | 0;
    oneColor = 255 << 24 | 255 << 16 | 255 << 8 | 255;
  }

  protected long getOriginalChannel() {
    return 65536L;
  }

  /**
   * The loop runs over dst.length, not length, and stops at the end of src or dst. For example, a
   * 20-entry dst reads three source bytes from srcOff, and the third fills only entries 16 to 19.
   */
  public int[] convert(int[] dst, int srcOff, byte[] src, int length) {
    if (convertToRgb) {
      outerloop:
      for (int x = 0; x < dst.length; x += 8) {
        if (x / 8 + srcOff >= src.length) {
          break;
        }
        int v = src[srcOff + x / 8] & 255;
        int c;
        for (int i = 0; i < 8; i++) {
          if (x + i >= dst.length) {
            break outerloop;
          }
          c = (v & bitMasks[7 - i]) == 0 ? zeroColor : oneColor;
          dst[x + i] = c;
          if (EPSPixelConverterFactory.stopFlag) {
            break;
          }
        }
        if (EPSPixelConverterFactory.stopFlag) {
          break;
        }
      }
      return dst;
    }
    else {
      throw new IllegalArgumentException();
    }
  }

  public byte[] convert(byte[] dst, int srcOff, byte[] src, int length) {
    if (convertToRgb) {
      // Only the low byte of each color is kept, giving 0x00 for zero and 0xFF for one.
      byte zero = (byte) (zeroColor & 255);
      byte one = (byte) (oneColor & 255);

      outerloop:
      for (int x = 0; x < dst.length; x += 8) {
        if (x / 8 + srcOff >= src.length) {
          break;
        }
        int v = src[srcOff + x / 8] & 255;
        byte c;
        for (int i = 0; i < 8; i++) {
          if (x + i >= dst.length) {
            break outerloop;
          }
          c = (v & bitMasks[7 - i]) == 0 ? zero : one;
          dst[x + i] = c;
          if (EPSPixelConverterFactory.stopFlag) {
            break;
          }
        }
        if (EPSPixelConverterFactory.stopFlag) {
          break;
        }
      }
      return dst;
    }
    else {
      throw new IllegalArgumentException();
    }
  }

  /**
   * The original channel copies length packed bytes. Any other channel falls through to convert
   * and so needs convertToRgb.
   */
  public byte[] getChannel(byte[] dst, int srcOff, byte[] src, int length, long channel) {
    if (channel == 65536L) {
      for (int i = 0; i < length; i++) {
        dst[i] = src[srcOff + i];
        if (EPSPixelConverterFactory.stopFlag) {
          break;
        }
      }
      return dst;
    }
    return convert(dst, srcOff, src, length);
  }

  public short[] getChannel(short[] dst, int srcOff, byte[] src, int length, long channel) {
    if (convertToRgb) {
      // The low 16 bits of each color give 0x0000 and 0xFFFF.
      short zero = (short) (zeroColor & 0xFFFF);
      short one = (short) (oneColor & 0xFFFF);

      outerloop:
      for (int x = 0; x < dst.length; x += 8) {
        if (x / 8 + srcOff >= src.length) {
          break;
        }
        int v = src[srcOff + x / 8] & 255;
        short c;
        for (int i = 0; i < 8; i++) {
          if (x + i >= dst.length) {
            break outerloop;
          }
          c = (v & bitMasks[7 - i]) == 0 ? zero : one;
          dst[x + i] = c;
          if (EPSPixelConverterFactory.stopFlag) {
            break;
          }
        }
        if (EPSPixelConverterFactory.stopFlag) {
          break;
        }
      }
      return dst;
    }
    else {
      throw new IllegalArgumentException();
    }
  }

  /**
   * When not converting, invert 0 picks the factory's wbColorModel and any other value picks
   * bwColorModel.
   */
  protected ColorModel createColorModel() {
    if (convertToRgb) return ColorModel.getRGBdefault();
    return invert == 0 ? EPSPixelConverterFactory.wbColorModel : EPSPixelConverterFactory.bwColorModel;
  }
}
