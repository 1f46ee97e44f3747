/*
 * Describes one embedded EPS image, built from two parsed argument lists and the byte offset of
 * its data, and hands out EpsHexImageProducer instances that read it. One list supplies
 * resolution, color space and compression, read by position. The other supplies width, height and
 * bits per pixel. Only depths of 1 and 8 bits map to a channel mask, and any other depth makes the
 * channel queries throw.
 */
package com.cytania.reader.eps;

import com.cytania.reader.AbstractImageReader;
import com.cytania.reader.eps.parser.Arguments;
import com.cytania.uio.RandomAccessRO;

import java.awt.Rectangle;
import java.awt.image.ImageProducer;

class EpsImageInfo extends AbstractImageReader {
  long offset;

  int resolution;
  String colorSpace;
  String compression;
  int width, height, pixelSize;
  Rectangle roi;

  public EpsImageInfo(Arguments ibtArgs, Arguments ibpArgs, RandomAccessRO ro, long offset) {
    this.ro = ro;
    this.offset = offset;
    // Numeric arguments go through Integer.valueOf, so a non-numeric value throws
    // NumberFormatException here.
    this.resolution = parseInt(ibpArgs.getArgument(0));
    this.colorSpace = ibpArgs.getArgument(1);
    this.compression = ibpArgs.getArgument(2);
    this.width = parseInt(ibtArgs.getArgument(0));
    this.height = parseInt(ibtArgs.getArgument(1));
    this.pixelSize = parseInt(ibtArgs.getArgument(2));
  }

  private static int parseInt(String p) {
    return Integer.valueOf(p).intValue();
  }

  /**
   * There is only ever one image, so the idx parameters of the getters below are ignored.
   */
  public int getImageCount() {
    return 1;
  }

  public int getWidth(int idx) {
    return width;
  }

  public int getHeight(int idx) {
    return height;
  }

  public int getPixelSize(int idx) {
    return pixelSize;
  }

  public void setROI(int idx, Rectangle roi) {
    this.roi = roi;
  }

  public Rectangle getROI(int idx) {
    return roi;
  }

  public int getChannelCount(int idx) {
    // Rounds bits up to whole bytes. For example, 1 bit gives (1+7)/8 = 1, 8 bits gives 1 and 24
    // bits gives 3.
    return ((pixelSize) + 7) / 8;
  }

  public long getAvailableChannels(int idx) {
    switch (pixelSize) {
      case 1:
        return 65536L;
      case 8:
        return 262144L;
      default:
        throw new IllegalArgumentException(unsupportedDepthPrefix + pixelSize);
    }
  }

  public long getOriginalChannels(int idx) {
    switch (pixelSize) {
      case 1:
        return 65536L;
      case 8:
        return 262144L;
      default:
        throw new IllegalArgumentException(unsupportedDepthPrefix + pixelSize);
    }
  }

  public ImageProducer getProducer(int idx) {
    return new EpsHexImageProducer(this, getListener(idx));
  }

  public ImageProducer getProducer(int idx, int channels) {
    return (new EpsHexImageProducer(this, channels, getListener(idx)));
  }

  private static final char[] hexDigits = new char[]{'0','1','2','3','4','5','6','7','8','9','A','B','C','D','E','F'};

  /**
   * Maps a character code to its hex value 0-15, or -1 when it is not a hex digit.
   */
  static int[] hexValues = new int[256];

  static{
    for (int i = 0; i < hexValues.length; i++) {
      hexValues[i] = -1;
    }

    for (int i = 0; i < hexDigits.length; i++) {
      // Only the uppercase digits are entered, so lowercase 'a' to 'f' stay at -1.
      hexValues[(int) hexDigits[i]] = i;
    }
  }

  private static String unsupportedDepthPrefix;

  static {
    char[] chars = "".toCharArray();
    int i = 0;
    do {
      switch (i % 5) {
        case 0:
          chars[i] ^= 15;
          break;
        case 1:
          chars[i] ^= 85;
          break;
        case 2:
          chars[i] ^= 64;
          break;
        case 3:
          chars[i] ^= 116;
          break;
        default:
          chars[i] ^= 117;
      }
      i++;
    } while (i < chars.length);
    unsupportedDepthPrefix = new String(chars).intern();
  }

}
