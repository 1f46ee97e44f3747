/*
 * Holds an end-of-stream chunk that parses no fields of its own. Both constructors pass their
 * arguments straight to the base chunk class, and a static block sets the shared NAME constant.
 */
package com.cytania.reader.mng;

import com.cytania.reader.png.AbstractChunk;
import com.cytania.uio.RandomAccessRO;

import java.io.IOException;

/**
 * Chunk MEND. Shows end of MNG stream.
 */
public class MENDchunk extends AbstractChunk {
  // decodes the obfuscated chunk name
  static {
    // NAME is built by XOR-ing each character with one of five fixed keys, chosen by position
    // modulo 5, and the result is interned.
    char[] chars = "".toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
      case 0:
        key = 8;
        break;
      case 1:
        key = 42;
        break;
      case 2:
        key = 90;
        break;
      case 3:
        key = 65;
        break;
      default:
        key = 74;
        break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    NAME = new String(chars).intern();
  }

  public static final String NAME;

  public MENDchunk(int len, byte[] data, long position) {
    super(len, data, position);
  }

  /**
   * Unlike the chunks that parse a payload, this constructor never calls fillData.
   */
  public MENDchunk(int len, RandomAccessRO r, long position, int crc) throws IOException {
    super(len, r, position, crc);
  }

}
