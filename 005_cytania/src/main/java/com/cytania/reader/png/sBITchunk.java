package com.cytania.reader.png;

import com.cytania.uio.RandomAccessRO;

import java.io.IOException;

/**
 * sBIT - chunk
 */
public class sBITchunk extends AbstractChunk
{
  public final static String NAME;

  static {
    // the chunk name is stored XOR-encoded
    char[] chars = "".toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 120;
          break;
        case 1:
          key = 125;
          break;
        case 2:
          key = 39;
          break;
        case 3:
          key = 121;
          break;
        default:
          key = 49;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    NAME = new String(chars).intern();
  }

  public sBITchunk(int length, byte[] data, long crc)
  {
    super(length, data, crc);
  }

  public sBITchunk(int length, RandomAccessRO in, long crc, int recommendedBufferSize) throws IOException
  {
    super(length, in, crc, recommendedBufferSize);
    fillData();
  }

  /**
   * Returns bit number of the true red, green and blue components if
   * Significant Bits Chunk is present
   *
   * @return true sample bit sizes
   */
  public byte[] getSignificantBits()
  {
    return data;
  }
}
