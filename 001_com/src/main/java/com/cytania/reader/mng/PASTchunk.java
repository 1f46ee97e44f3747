/*
 * Wraps a chunk without interpreting its contents. The reader constructor loads the raw payload
 * through fillData, the byte[] constructor passes its data to the base class, and a static block
 * sets NAME.
 */
package com.cytania.reader.mng;

import com.cytania.reader.png.AbstractChunk;
import com.cytania.uio.RandomAccessRO;

import java.io.IOException;

/**
 * PASTchunk (object)
 */
public class PASTchunk extends AbstractChunk {
  public PASTchunk(int len, byte[] data, long position) {
    super(len, data, position);
  }

  public PASTchunk(int len, RandomAccessRO r, long position, int crc) throws IOException {
    super(len, r, position, crc);
    fillData();
  }

  // decodes the obfuscated chunk name
  static {
    // Each character is XOR-ed with one of five keys, chosen by position modulo 5, and the result
    // is interned.
    char[] chars = "".toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
      case 0:
        key = 97;
        break;
      case 1:
        key = 11;
        break;
      case 2:
        key = 75;
        break;
      case 3:
        key = 66;
        break;
      default:
        key = 48;
        break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    NAME = new String(chars).intern();
  }

  public static final String NAME;

}
