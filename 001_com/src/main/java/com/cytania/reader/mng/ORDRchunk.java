/*
 * Parses an ordering chunk into parallel arrays, one entry per 5 bytes: a 4-byte chunk name and a
 * one-byte order type. getSequenceCount and the indexed getters read those arrays, and the
 * constants name order-type values 0 to 4.
 */
package com.cytania.reader.mng;

import com.cytania.reader.png.AbstractChunk;
import com.cytania.uio.RandomAccessRO;

import java.io.IOException;

/**
 * Chunk ORDR. Display order for otherwise undisplayed chunks and objects.
 */
public class ORDRchunk extends AbstractChunk {

  public static final int ANYWHERE = 0;
  public static final int AFTER = 1;
  public static final int BEFORE = 2;
  public static final int NOT_BEFORE = 3;
  public static final int NOT_AFTER = 4;

  Object[] names;
  int[] orderTypes;

  public ORDRchunk(int len, byte[] data, long position) {
    super(len, data, position);
  }

  public ORDRchunk(int len, RandomAccessRO r, long position, int crc) throws IOException {
    super(len, r, position, crc);
    fillData();
    parseOrders();
  }

  public int getSequenceCount() {
    return orderTypes.length;
  }

  /**
   * Returns the stored array itself rather than a copy, so changes a caller makes show up in later
   * calls.
   */
  public byte[] getName(int sequence) {
    return (byte[]) names[sequence];
  }

  public int getOrderType(int sequence) {
    return orderTypes[sequence];
  }

  private void parseOrders() {
    int idx = 0;
    // Integer division drops any trailing partial entry, so 12 bytes give 2 entries and the last 2
    // bytes are ignored; an empty payload gives 0 entries.
    int count = data.length / 5;
    names = new Object[count];
    orderTypes = new int[count];
    for (int i = 0; i < count; i++) {
      byte[] name = new byte[4];
      for (int j = 0; j < name.length; j++) {
        name[j] = data[idx++];
      }
      names[i] = name;
      // The type byte is sign-extended, so a byte of 0x80 or above reads as negative.
      orderTypes[i] = data[idx++];
    }
  }

  // decodes the obfuscated chunk name
  static {
    // NAME is built by XOR-ing each character with one of five keys, chosen by position modulo 5,
    // and the result is interned.
    char[] chars = "".toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
      case 0:
        key = 31;
        break;
      case 1:
        key = 41;
        break;
      case 2:
        key = 39;
        break;
      case 3:
        key = 15;
        break;
      default:
        key = 103;
        break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    NAME = new String(chars).intern();
  }

  public static final String NAME;

}
