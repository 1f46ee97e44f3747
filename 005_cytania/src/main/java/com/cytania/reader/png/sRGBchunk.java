/*
 * Reads a one-byte rendering intent from the chunk body, for comparison with the four intent
 * constants.
 */
package com.cytania.reader.png;

import com.cytania.uio.RandomAccessRO;

import java.io.IOException;

/**
 * sRGB - chunk
 */
public class sRGBchunk extends AbstractChunk
{
  public final static String NAME;
  public final static int PERCEPTUAL = 0, RELATIVE_COLORIMETRIC = 1, SATURATION = 2, ABSOLUTE_COLORIMETRIC = 3;
  private int renderingIntent;

  static {
    // the chunk name is stored XOR-encoded
    char[] chars = "".toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 73;
          break;
        case 1:
          key = 11;
          break;
        case 2:
          key = 86;
          break;
        case 3:
          key = 110;
          break;
        default:
          key = 45;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    NAME = new String(chars).intern();
  }

  public sRGBchunk(int length, byte[] data, long crc)
  {
    super(length, data, crc);
    // Only the first body byte is used; an empty body throws ArrayIndexOutOfBoundsException.
    renderingIntent = data[0];
  }

  public sRGBchunk(int length, RandomAccessRO in, long crc, int recommendedBufferSize) throws IOException
  {
    super(length, in, crc, recommendedBufferSize);
    // fillData loads the body from the stream, so data[0] can only be read after it.
    fillData();
    renderingIntent = data[0];
  }

  /**
   * Returns the byte as read, with no range check against the constants.
   */
  public int getRenderingIntent()
  {
    return renderingIntent;
  }
}
