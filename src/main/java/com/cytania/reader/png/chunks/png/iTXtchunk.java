/*
 * Parses a text chunk payload into a keyword, a compressed flag and method byte, a language tag, a
 * translated keyword and UTF text, inflating the text through Zlib when the flag byte is 1. Both
 * constructors run the same parse, either on the given array or on data as the superclass
 * constructor leaves it. indexOfNull finds each zero terminator and throws IOException when one is
 * missing.
 */
package com.cytania.reader.png.chunks.png;

import com.cytania.uio.RandomAccessInput;
import com.cytania.uio.io.IOutils;

import java.io.IOException;

public class iTXtchunk extends PngChunk {
  public static final String NAME = decode(preDecode(""));
  public static final int TYPE = PngChunk.name2int(decode(preDecode("")));
  public static final int MAX_KEYWORD_LENGTH = 79;

  public final String keyword;
  boolean compressed;
  int compressionMethod;
  public final String languageTag;
  public final String translatedKeyword;

  public final String text;
  /**
   * Start of the uncompressed text in data; it stays 0 when the text was inflated.
   */
  int textOffset;

  public iTXtchunk(byte[] data) throws IOException {
    super(TYPE, data);
    int index = 0;
    // Requiring two bytes after the keyword's zero keeps the flag and method reads below in
    // bounds. Example: Title, 0, 0, 0, en, 0, 0, Hi (14 bytes) gives keyword Title, index 8,
    // language tag en, an empty translated keyword and len 2.
    int nullIndex = indexOfNull(data, index, 2);
    keyword = new String(data, index, nullIndex);
    compressed = data[nullIndex + 1] == 1;
    compressionMethod = data[nullIndex + 2];
    index = nullIndex + 3;
    nullIndex = indexOfNull(data, index, 0);
    languageTag = new String(data, index, nullIndex - index);
    index = nullIndex + 1;
    nullIndex = indexOfNull(data, index, 0);
    translatedKeyword = new String(data, index, nullIndex - index);
    index = nullIndex + 1;
    int len = data.length - index;
    if (compressed) {
      byte[] buff = Zlib.decompress(data, index, len);
      text = IOutils.readUTF(buff);
    } else {
      textOffset = index;
      text = IOutils.readUTF(data, index, len);
    }
  }

  public iTXtchunk(RandomAccessInput in, long offset, int length) throws IOException {
    super(TYPE, in, offset, length);
    int index = 0;
    int nullIndex = indexOfNull(data, index, 2);
    keyword = new String(data, index, nullIndex);
    compressed = data[nullIndex + 1] == 1;
    compressionMethod = data[nullIndex + 2];
    index = nullIndex + 3;
    nullIndex = indexOfNull(data, index, 0);
    languageTag = new String(data, index, nullIndex - index);
    index = nullIndex + 1;
    nullIndex = indexOfNull(data, index, 0);
    translatedKeyword = new String(data, index, nullIndex - index);
    index = nullIndex + 1;
    int len = data.length - index;
    if (compressed) {
      byte[] buff = Zlib.decompress(data, index, len);
      text = IOutils.readUTF(buff);
    } else {
      textOffset = index;
      text = IOutils.readUTF(data, index, len);
    }
  }

  @Override
  protected void init() {}

  private static int indexOfNull(byte[] data, int start, int following) throws IOException {
    int i = indexOfByte((byte) 0, data, start);
    // A zero at index 4 in a 6-byte array with following 2 fails, since 4 + 2 >= 6.
    if (i < 0 || i + following >= data.length) {
      throw new IOException();
    }
    return i;
  }

  /**
   * Returns the first match at or after start, or -1 when there is none or start is already past
   * the end.
   */
  private static int indexOfByte(byte b, byte[] data, int start) {
    for (int i = start; i < data.length; i++) {
      if (data[i] == b) {
        return i;
      }
    }
    return -1;
  }

  /** Unmasks the first character of a string shorter than two characters. */
  private static char[] preDecode(String s) {
    char[] cs = s.toCharArray();
    if (cs.length == 1) {
      cs[0] ^= 0x4a;
    }
    return cs;
  }

  /** XORs every character with a repeating five-value key and interns the result. */
  private static String decode(char[] cs) {
    for (int i = 0; i < cs.length; i++) {
      int key;
      // The key depends on position: character 7 uses 7 % 5 = 2, so key 106.
      switch (i % 5) {
        case 0:
          key = 61;
          break;
        case 1:
          key = 48;
          break;
        case 2:
          key = 106;
          break;
        case 3:
          key = 59;
          break;
        default:
          key = 74;
          break;
      }
      cs[i] = (char) (cs[i] ^ key);
    }
    return new String(cs).intern();
  }
}
