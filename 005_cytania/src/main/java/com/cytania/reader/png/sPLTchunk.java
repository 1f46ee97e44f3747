/*
 * Parses a suggested palette: the body starts with a zero-terminated name, then a sample-depth
 * byte, then fixed-size entries that the getters read straight from data. Depth 8 gives 6-byte
 * entries (red, green, blue, alpha, two-byte frequency); any other depth gives 10-byte entries
 * with two bytes per field.
 */
package com.cytania.reader.png;

import com.cytania.uio.RandomAccessRO;

import java.io.IOException;

/**
 * sPLT - chunk (suggested palette)
 */
public class sPLTchunk extends AbstractChunk
{
  public final static String NAME;
  String paletteName;
  int sampleDepth;
  int dataOffset;

  static {
    // the chunk name is stored XOR-encoded
    char[] chars = "".toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 49;
          break;
        case 1:
          key = 18;
          break;
        case 2:
          key = 24;
          break;
        case 3:
          key = 74;
          break;
        default:
          key = 66;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    NAME = new String(chars).intern();
  }

  public sPLTchunk(int length, byte[] data, long crc)
  {
    super(length, data, crc);
    parseData();
  }

  public sPLTchunk(int length, RandomAccessRO in, long crc, int recommendedBufferSize) throws IOException
  {
    super(length, in, crc, recommendedBufferSize);
    fillData();
    parseData();
  }

  private void parseData()
  {
    int i = 0;
    // Decodes with the platform default charset, while the name is cut by byte index, which
    // matches the character index only for single-byte encodings.
    String s = new String(data);
    // If no zero byte is found, paletteName stays null and dataOffset stays 0.
    while (i < data.length) {
      if (data[i] == 0) {
        paletteName = s.substring(0, i);
        // The depth byte follows the terminator and entries begin right after it; a terminator in
        // the last position makes this read throw.
        sampleDepth = data[i + 1];
        dataOffset = i + 2;
        break;
      }
      i++;
    }
  }

  public String getPaletteName()
  {
    return paletteName;
  }

  public int getRed(int entry)
  {
    if (sampleDepth == 8) {
      // For name "ab", dataOffset is 4, so entry 2 at depth 8 starts at 4 + 12 = 16.
      return data[dataOffset + (entry * 6)];
    }
    return (data[dataOffset + (entry * 10)] << 8) + data[dataOffset + (entry * 10) + 1];
  }

  public int getGreen(int entry)
  {
    if (sampleDepth == 8) {
      return data[dataOffset + (entry * 6) + 1];
    }
    return (data[dataOffset + (entry * 10) + 2] << 8) + data[dataOffset + (entry * 10) + 3];
  }

  public int getBlue(int entry)
  {
    if (sampleDepth == 8) {
      return data[dataOffset + (entry * 6) + 2];
    }
    return (data[dataOffset + (entry * 10) + 4] << 8) + data[dataOffset + (entry * 10) + 5];
  }

  public int getAlpha(int entry)
  {
    if (sampleDepth == 8) {
      return data[dataOffset + (entry * 6) + 3];
    }
    return (data[dataOffset + (entry * 10) + 6] << 8) + data[dataOffset + (entry * 10) + 7];
  }

  public int getFrequency(int entry)
  {
    if (sampleDepth == 8) {
      return (data[dataOffset + (entry * 6) + 4] << 8) + data[dataOffset + (entry * 6) + 5];
    }
    return (data[dataOffset + (entry * 10) + 8] << 8) + data[dataOffset + (entry * 10) + 9];
  }
}
