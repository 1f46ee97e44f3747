/*
 * Turns rows of pixel bytes into default-model RGB ints, or copies out one byte channel per pixel.
 * The pixel stride is bpp bytes and the byte order is a TIFF-style marker. convert(int[]) uses
 * byteOrder to choose readInt49 or readInt4D and calls it once per pixel. convert(byte[]) passes
 * channel 0 to getChannel, which takes the byte position inside a pixel from getChannelOffset.
 * Subclasses override the two read methods to change how a pixel is decoded.
 */
package com.cytania.reader.eps;

import java.awt.image.ColorModel;

class EpsChannelConverter extends EpsAbstractConverter {

  /**
   * Compared only against 0x4949 and 0x4D4D; any other value makes the int convert throw.
   */
  protected int byteOrder;
  /**
   * Stride in bytes between pixels; 4 makes the fourth byte the alpha, any other value reads three
   * bytes with opaque alpha.
   */
  protected int bpp;
  private static String errorMessage;

  public EpsChannelConverter(int bpp, int byteOrder) {
    this.bpp = bpp;
    this.byteOrder = byteOrder;
  }

  protected long getOriginalChannel() {
    return 7L;
  }

  protected ColorModel createColorModel() {
    return ColorModel.getRGBdefault();
  }

  /**
   * destOffset indexes sourceBytes, while dest is always filled from index 0; with bpp 3 and
   * destOffset 6, pixel 2 reads bytes 12 to 14 into dest[2].
   */
  public int[] convert(int[] dest, int destOffset, byte[] sourceBytes, int numpix) {
    int i = 0;
    // 0x4949: Intel byte order
    if (byteOrder == 18761) {
      for (; i < numpix; i++) {
        dest[i] = readInt49(sourceBytes, destOffset + i * bpp);
      }
    } else
      // 0x4D4D: Motorola byte order
      if (byteOrder == 19789) {
        for (; i < numpix; i++) {
          dest[i] = readInt4D(sourceBytes, destOffset + i * bpp);
        }
      } else {
        throw new RuntimeException(errorMessage);
      }
    return dest;
  }

  public byte[] convert(byte[] dst, int dstOffset, byte[] src, int numpix) {
    return getChannel(dst, dstOffset, src, numpix, 0L);
  }

  /**
   * With bpp 4, bytes 0A 14 1E 28 give 0x280A141E; with bpp 3 the first three give 0xFF0A141E. The
   * + inside the OR sums fields that do not overlap, so it equals ORing them.
   */
  protected int readInt49(byte[] src, int offset) {
    if (bpp == 4) {
      return ((src[offset + 3] & 0xff) << 24) | (((src[offset]) & 0xff) << 16) | (((src[offset + 1]) & 0xff) << 8)
          | ((src[offset + 2]) & 0xff);
    } else {
      return 0xff000000 | (((src[offset]) & 0xff) << 16) + (((src[offset + 1]) & 0xff) << 8) + ((src[offset + 2]) & 0xff);
    }
  }

  protected int readInt4D(byte[] src, int offset) {
    if (bpp == 4) {
      return ((src[offset + 3] & 0xff) << 24) | (((src[offset]) & 0xff) << 16) | (((src[offset + 1]) & 0xff) << 8)
          | ((src[offset + 2]) & 0xff);
    } else {
      return 0xff000000 | (((src[offset]) & 0xff) << 16) + (((src[offset + 1]) & 0xff) << 8) + ((src[offset + 2]) & 0xff);
    }
  }

  /**
   * Byte i of dst comes from src[dstOffset + i*bpp + offs]; with bpp 3, offset 0 and offs 1, pixel
   * 2 reads src[7].
   */
  public byte[] getChannel(byte[] dst, int dstOffset, byte[] src, int numpix, long channel) {
    int offs = getChannelOffset(channel);

    for (int i = 0; i < numpix; i++) {
      dst[i] = src[dstOffset + i * bpp + offs];
    }
    return dst;
  }

  /**
   * Channels wider than a byte are not supported and throw InternalError.
   */
  public short[] getChannel(short[] dst, int dstOffset, byte[] src, int numpix, long channel) {
    // unsupported
    throw new InternalError();
  }

  public ColorModel getColorModel() {
    return ColorModel.getRGBdefault();
  }

  static {
    // Runs at class load: each char is XORed with a key chosen by its index mod 5 from five
    // values, and the result is interned into errorMessage.
    char[] charArray = "".toCharArray();
    int count = charArray.length;
    for (int i = 0; i < count; i++) {
      char tmp = charArray[i];
      int j = 0;
      switch (i % 5) {
        case 0:
          j = 0x6f;
          break;
        case 1:
          j = 0x2d;
          break;
        case 2:
          j = 0x5d;
          break;
        case 3:
          j = 0x1c;
          break;
        default:
          j = 0x07;
          break;
      }
      tmp = (char) (tmp ^ j);
      charArray[i] = tmp;
    }

    errorMessage = String.valueOf(charArray).intern();
  }
}
