/*
 * Shared base for the EPS pixel converters. It keeps the RGB-conversion switch and the destination
 * channel, builds the color model lazily through createColorModel and caches it, and maps channel
 * flags to sample indexes. Subclasses supply the original channel and the conversion methods.
 */
package com.cytania.reader.eps;

import com.cytania.reader.tiff.PixelConverter;

import java.awt.image.ColorModel;

abstract class BasePixelConverter implements PixelConverter {
  ColorModel colorModelCache;

  boolean convertToRgb;
  long destinationChannel;
  private static String channelErrorText;

  // the literal is stored XOR-encoded
  static {
    char[] chars = "".toCharArray();
    for (int n = 0; n < chars.length; n++) {
      int key;
      switch (n % 5) {
        case 0:
          key = 59;
          break;
        case 1:
          key = 60;
          break;
        case 2:
          key = 78;
          break;
        case 3:
          key = 121;
          break;
        default:
          key = 67;
          break;
      }
      chars[n] = (char) (chars[n] ^ key);
    }
    channelErrorText = new String(chars).intern();
  }

  /**
   * Turning conversion on sets the destination channel to 7, the OR of flags 1, 2 and 4. Turning
   * it off restores the subclass's original channel. setDestinationChannel can override either
   * value later.
   */
  public void setConvertToRGB(boolean convertToRgb) {
    this.convertToRgb = convertToRgb;
    if (this.convertToRgb) {
      destinationChannel = 7L;
    }
    else {
      destinationChannel = getOriginalChannel();
    }
  }

  protected abstract long getOriginalChannel();

  public boolean isConvertToRGB() {
    return convertToRgb;
  }

  /**
   * The model is built once and the cache is never cleared, so set the conversion mode before the
   * first call when a subclass's model depends on it.
   */
  public ColorModel getColorModel() {
    if (colorModelCache == null) colorModelCache = createColorModel();
    return colorModelCache;
  }

  public void setDestinationChannel(long channel) {
    destinationChannel = channel;
  }

  public long getDestinationChannel() {
    return destinationChannel;
  }

  protected abstract ColorModel createColorModel();

  /**
   * Two groups of four flags each map to indexes 0 to 3; for example, 8388608 gives 1. Any other
   * value throws, with the flag in hex appended to the stored message text.
   */
  int indexForChannel(long channel) {
    if (channel == 1L) return 0;
    if (channel == 2L) return 1;
    if (channel == 4L) return 2;
    if (channel == 1048576L) return 3;
    if (channel == 4194304L) return 0;
    if (channel == 8388608L) return 1;
    if (channel == 16777216L) return 2;
    if (channel == 33554432L) return 3;
    throw new IllegalArgumentException(channelErrorText + Long.toHexString(channel));
  }

  public abstract short[] getChannel(short[] dst, int srcOff, byte[] src, int length, long channel);

  public abstract byte[] getChannel(byte[] dst, int srcOff, byte[] src, int length, long channel);

  public abstract byte[] convert(byte[] dst, int srcOff, byte[] src, int length);

  public abstract int[] convert(int[] dst, int srcOff, byte[] src, int length);
}
