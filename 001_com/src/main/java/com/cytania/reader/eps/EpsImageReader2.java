/*
 * Describes a single EPS image from an ImageHeader and hands out EpsImageProducer2 instances to
 * decode it. Size and bit depth come straight from the header, and the header's stream becomes the
 * inherited ro. The channel queries accept only 1 and 8 bits per component.
 */
package com.cytania.reader.eps;

import com.cytania.reader.AbstractImageReader;

import java.awt.Rectangle;
import java.awt.image.ImageProducer;

class EpsImageReader2 extends AbstractImageReader {
  private static final char[] hexDigits;
  /**
   * Maps a character code to its position among the 16 hexDigits, or to -1 for any other code;
   * e.g. code 65, the eleventh entry, maps to 10.
   */
  static int[] hexValues;
  /**
   * Put in front of the bit depth in the exception message of the channel queries.
   */
  private static String messagePrefix;

  static {
    char[] chars = "".toCharArray();
    int index = 0;
    // each character is xor-ed with a key that repeats every five positions
    do {
      int key;
      switch (index % 5) {
      case 0:
        key = 8;
        break;
      case 1:
        key = 51;
        break;
      case 2:
        key = 67;
        break;
      case 3:
        key = 95;
        break;
      default:
        key = 97;
        break;
      }
      chars[index] = (char) (chars[index] ^ key);
      index++;
    } while (index < chars.length);
    messagePrefix = new String(chars).intern();

    hexDigits = new char[] { 48, 49, 50, 51, 52, 53, 54, 55, 56, 57, 65, 66, 67, 68, 69, 70 };
    hexValues = new int[256];
    for (int i = 0; i < hexValues.length; i++) {
      hexValues[i] = -1;
    }
    for (int i = 0; i < hexDigits.length; i++) {
      hexValues[hexDigits[i]] = i;
    }
  }

  ImageHeader header;

  public EpsImageReader2(ImageHeader header) {
    this.header = header;
    ro = header.stream;
  }

  /**
   * Always one image; the size getters ignore their index.
   */
  public int getImageCount() {
    return 1;
  }

  public ImageProducer getProducer(int imageIndex) {
    return new EpsImageProducer2(this, getListener(imageIndex));
  }

  public ImageProducer getProducer(int imageIndex, int channel) {
    return new EpsImageProducer2(this, channel, getListener(imageIndex));
  }

  public int getWidth(int score) {
    return this.header.width;
  }

  public int getHeight(int imageIndex) {
    return this.header.height;
  }

  Rectangle roi;

  /**
   * Only image 0 has a region, and any other index throws ArrayIndexOutOfBoundsException; getROI
   * returns null until a region is set.
   */
  public void setROI(int imageIndex, Rectangle kept) {
    if (imageIndex != 0) {
      throw new ArrayIndexOutOfBoundsException();
    }
    this.roi = kept;
  }

  public Rectangle getROI(int imageIndex)
  {
    if (imageIndex != 0) {
      throw new ArrayIndexOutOfBoundsException();
    }
    return this.roi;
  }

  public int getChannelCount(int imageIndex)
  {
    return 1;
  }

  /**
   * Fixed channel masks for 8-bit and 1-bit data; any other depth throws IllegalArgumentException
   * naming the depth.
   */
  public long getAvailableChannels(int imageIndex)
  {
    switch (this.header.bitsPerComponent) {
    case 8:
      return 262151L;
    case 1:
      return 327687L;
    }

    throw new IllegalArgumentException(messagePrefix + this.header.bitsPerComponent);
  }

  public long getOriginalChannels(int imageIndex)
  {
    switch (this.header.bitsPerComponent) {
    case 8:
      return 262144L;
    case 1:
      return 65536L;
    }

    throw new IllegalArgumentException(messagePrefix + this.header.bitsPerComponent);
  }

  /**
   * With a single channel, the pixel size is the bit depth.
   */
  public int getPixelSize(int imageIndex)
  {
    return this.header.bitsPerComponent;
  }
}
