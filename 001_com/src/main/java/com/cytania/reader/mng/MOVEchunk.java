/*
 * Parses a canvas-position chunk. The reader constructor loads the payload and requires 13 bytes.
 * parseHeader then reads two unsigned 16-bit object ids, a one-byte delta flag and two signed
 * 32-bit coordinates, all most significant byte first. The getters expose these fields, and the
 * byte[] constructor leaves every field at its default.
 */
package com.cytania.reader.mng;

import com.cytania.reader.png.AbstractChunk;
import com.cytania.uio.RandomAccessRO;

import java.io.IOException;

/**
 * Chunk MOVE. Canvas position for objects.
 */
public class MOVEchunk extends AbstractChunk {
  int firstObject;
  int lastObject;
  boolean delta;
  int locationX;
  int locationY;

  public MOVEchunk(int len, byte[] data, long position) {
    super(len, data, position);
  }

  public MOVEchunk(int len, RandomAccessRO r, long position, int crc) throws IOException {
    super(len, r, position, crc);
    fillData();
    // 13 bytes is 2 + 2 + 1 + 4 + 4, exactly the span parseHeader reads.
    if (data == null || data.length < 13) {
      throw new IOException("MOVE chunk too short");
    }
    parseHeader();
  }

  // decodes the obfuscated chunk name
  static {
    // NAME is built by XOR-ing each character with a key chosen by position modulo 5, and the
    // result is interned.
    char[] chars = "".toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
      case 0:
        key = 71;
        break;
      case 1:
        key = 83;
        break;
      case 2:
        key = 43;
        break;
      case 3:
        key = 78;
        break;
      default:
        key = 19;
        break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    NAME = new String(chars).intern();
  }

  public static final String NAME;

  private void parseHeader() {
    int idx = 0;
    // Ids are unsigned 16-bit values from 0 to 65535, so bytes FF FF give 65535.
    firstObject = ((data[idx++] & 0xff) << 8) | (data[idx++] & 0xff);
    lastObject = ((data[idx++] & 0xff) << 8) | (data[idx++] & 0xff);
    // Any nonzero byte counts as a delta move.
    delta = data[idx++] != 0;
    // Coordinates are signed 32-bit values, so bytes FF FF FF F6 give -10.
    locationX = ((data[idx++] & 0xff) << 24) | ((data[idx++] & 0xff) << 16) | ((data[idx++] & 0xff) << 8) | (data[idx++] & 0xff);
    locationY = ((data[idx++] & 0xff) << 24) | ((data[idx++] & 0xff) << 16) | ((data[idx++] & 0xff) << 8) | (data[idx++] & 0xff);
  }

  public int getFirstObject() {
    return firstObject;
  }

  public int getLastObject() {
    return lastObject;
  }

  public boolean isDelta() {
    return delta;
  }

  public int getLocationX() {
    return locationX;
  }

  public int getLocationY() {
    return locationY;
  }
}
