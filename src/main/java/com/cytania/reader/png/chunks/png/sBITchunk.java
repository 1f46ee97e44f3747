/*
 * Wraps an sBIT-type chunk whose payload is kept unparsed, taken either from a byte array or from
 * the input at the given offset and length. getSignificantBits hands that payload back.
 */
package com.cytania.reader.png.chunks.png;

import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

public class sBITchunk extends PngChunk {
  public static final String NAME = decode(preDecode(""));

  public static final int TYPE = PngChunk.name2int(decode(preDecode("")));

  public sBITchunk(byte[] buf) {
    super(TYPE, buf);
  }

  public sBITchunk(RandomAccessInput in, long offset, int length) throws IOException {
    super(TYPE, in, offset, length);
  }

  public byte[] getSignificantBits() {
    // Returning a clone keeps callers from changing the chunk's own bytes.
    return (byte[]) data.clone();
  }

  /** Unmasks the first character of a string shorter than two characters. */
  private static char[] preDecode(String s) {
    char[] cs = s.toCharArray();
    // Only single-character input is changed; longer strings pass through untouched.
    if (cs.length == 1) {
      cs[0] ^= 0x48;
    }
    return cs;
  }

  /** XORs every character with a repeating five-value key and interns the result. */
  private static String decode(char[] cs) {
    for (int i = 0; i < cs.length; i++) {
      int key;
      // Character 6 uses 6 % 5 = 1, so key 61.
      switch (i % 5) {
        case 0:
          key = 20;
          break;
        case 1:
          key = 61;
          break;
        case 2:
          key = 55;
          break;
        case 3:
          key = 74;
          break;
        default:
          key = 72;
          break;
      }
      cs[i] = (char) (cs[i] ^ key);
    }
    return new String(cs).intern();
  }

}
