/*
 * Holds a chunk body decoded into two big-endian 32-bit pixel densities followed by a unit byte;
 * both constructors decode it at once, so the getters are ready as soon as construction returns.
 */
package com.cytania.reader.png;

import com.cytania.uio.RandomAccessRO;

import java.io.IOException;

/**
 * Pixels per unit, XY axis - chunk
 *
 */
public class pHYschunk extends AbstractChunk
{
  public final static String NAME;
  int pixelsPerUnitX;
  int pixelsPerUnitY;
  byte unit;

  static {
    // the chunk name is stored XOR-encoded
    char[] chars = "".toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 60;
          break;
        case 1:
          key = 74;
          break;
        case 2:
          key = 92;
          break;
        case 3:
          key = 103;
          break;
        default:
          key = 51;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    NAME = new String(chars).intern();
  }

  public pHYschunk(int length, byte[] data, long crc)
  {
    super(length, data, crc);
    parseData();
  }

  public pHYschunk(int length, RandomAccessRO in, long crc, int recommendedBufferSize) throws IOException
  {
    super(length, in, crc, recommendedBufferSize);
    // The stream constructor must load the body into data before parseData reads it.
    fillData();
    parseData();
  }

  /**
   * Needs at least nine body bytes, otherwise the indexing throws ArrayIndexOutOfBoundsException.
   */
  private void parseData()
  {
    int ip = 0;
    // Assembles four bytes high-first, so 00 00 0B 13 gives 2835; values over 2^31-1 come out
    // negative in an int.
    pixelsPerUnitX = (data[ip++] & 0xff) << 24 | (data[ip++] & 0xff) << 16 | (data[ip++] & 0xff) << 8 | (data[ip++] & 0xff);
    pixelsPerUnitY = (data[ip++] & 0xff) << 24 | (data[ip++] & 0xff) << 16 | (data[ip++] & 0xff) << 8 | (data[ip++] & 0xff);
    unit = data[ip++];
  }

  public int getPixelPerUnitX()
  {
    return pixelsPerUnitX;
  }

  public int getPixelPerUnitY()
  {
    return pixelsPerUnitY;
  }

  /**
   * Specified the unit for pixelsPerUnitX, getPixelsPerUnitY
   *
   * @return unit byte
   */
  public byte getUnit()
  {
    return unit;
  }
}
