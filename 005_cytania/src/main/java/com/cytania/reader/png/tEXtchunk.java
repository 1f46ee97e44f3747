/*
 * Splits a text chunk body at its first zero byte into a keyword and the text after it, decoding
 * both as ISO-8859-1 once at construction.
 */
package com.cytania.reader.png;

import com.cytania.uio.RandomAccessRO;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

public class tEXtchunk extends AbstractChunk implements PNGTextChunk
{
  public final static String NAME;
  String keyword;
  String text;

  static {
    // the chunk name is stored XOR-encoded
    char[] chars = "".toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 18;
          break;
        case 1:
          key = 45;
          break;
        case 2:
          key = 109;
          break;
        case 3:
          key = 34;
          break;
        default:
          key = 85;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    NAME = new String(chars).intern();
  }

  public tEXtchunk(int length, byte[] data, long crc)
  {
    super(length, data, crc);
    parseData();
  }

  public tEXtchunk(int length, RandomAccessRO in, long crc, int recommendedBufferSize) throws IOException
  {
    super(length, in, crc, recommendedBufferSize);
    fillData();
    parseData();
  }

  private void parseData()
  {
    int pos = 0;
    // ISO-8859-1 maps each byte to one char, so the byte position pos is also the char index that
    // substring uses.
    String s = new String(data, StandardCharsets.ISO_8859_1);
    // With no zero byte, keyword and text both stay null.
    while (pos < data.length) {
      if (data[pos] == 0) {
        keyword = s.substring(0, pos);
        // Everything after the separator, including any further zero bytes, becomes text; a
        // trailing separator gives an empty string.
        text = s.substring(pos + 1);
        break;
      }
      pos++;
    }
  }

  public String getKeyword()
  {
    return keyword;
  }

  public String getText()
  {
    return text;
  }
}
