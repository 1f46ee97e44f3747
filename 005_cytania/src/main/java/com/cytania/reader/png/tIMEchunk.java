/*
 * Decodes a seven-byte timestamp body: a two-byte big-endian year, then month, day, hour, minute
 * and second as single bytes, each stored as read.
 */
package com.cytania.reader.png;

import com.cytania.uio.RandomAccessRO;

import java.io.IOException;

/**
 * tIME - chunk
 */
public class tIMEchunk extends AbstractChunk
{
  public final static String NAME;
  short year;
  byte month, day, hour, minute, second;

  static {
    // the chunk name is stored XOR-encoded
    char[] chars = "".toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 2;
          break;
        case 1:
          key = 103;
          break;
        case 2:
          key = 45;
          break;
        case 3:
          key = 2;
          break;
        default:
          key = 98;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    NAME = new String(chars).intern();
  }

  public tIMEchunk(int length, byte[] data, long crc)
  {
    super(length, data, crc);
    parseData();
  }

  public tIMEchunk(int length, RandomAccessRO in, long crc, int recommendedBufferSize) throws IOException
  {
    super(length, in, crc, recommendedBufferSize);
    fillData();
    parseData();
  }

  /**
   * Needs at least seven bytes; a shorter body throws ArrayIndexOutOfBoundsException during
   * construction.
   */
  private void parseData()
  {
    int i = 0;
    // The high byte is shifted by 8 and the low byte masked to unsigned, so 0x01 0x02 gives 258.
    year = (short) ((data[i++] << 8) | (data[i++] & 0xff));
    // The one-byte fields keep Java's signed byte, so stored values above 127 read back negative.
    month = data[i++];
    day = data[i++];
    hour = data[i++];
    minute = data[i++];
    second = data[i++];
  }

  public byte getDay()
  {
    return day;
  }

  public byte getHour()
  {
    return hour;
  }

  public byte getMinute()
  {
    return minute;
  }

  public byte getMonth()
  {
    return month;
  }

  public byte getSecond()
  {
    return second;
  }

  public short getYear()
  {
    return year;
  }
}
