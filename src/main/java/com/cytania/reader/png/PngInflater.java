package com.cytania.reader.png;

import com.cytania.uio.io.LimitedInputStream;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.InflaterInputStream;

class PngInflater
{
  private static final String messagePrefix;

  static {
    // the message text is stored XOR-encoded
    char[] chars = "".toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 92;
          break;
        case 1:
          key = 100;
          break;
        case 2:
          key = 49;
          break;
        case 3:
          key = 98;
          break;
        default:
          key = 6;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    messagePrefix = new String(chars).intern();
  }

  public static byte[] decompress(byte[] b, int off, int len) throws IOException
  {
    ByteArrayInputStream in = new ByteArrayInputStream(b, off, len);
    return decompress(in);
  }

  public static byte[] decompress(byte[] b) throws IOException
  {
    ByteArrayInputStream in = new ByteArrayInputStream(b);
    return decompress(in);
  }

  public static byte[] decompress(InputStream in, int length) throws IOException
  {
    LimitedInputStream lin = new LimitedInputStream(in, length);
    return decompress(lin);
  }

  /**
   * Decompresses image data(which was deflated using zlib)
   *
   * @param data data to decompress
   * @return decompressed data
   * @throws java.io.IOException error while decompressing
   */
  public static byte[] decompress(InputStream data) throws IOException
  {
    InflaterInputStream in = new InflaterInputStream(data);
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    byte[] b = new byte[1];
    while (true) {
      int i = in.available();
      if (i == 0)
        break;
      if (in.read(b) < 0)
        break;
      out.write(b);
    }
    return out.toByteArray();
  }

  /**
   * Decompresses image data(which was deflated using zlib)
   *
   * @param in              stream to read decompressed data from
   * @param approximateSize maximal number of bytes to read
   * @return decompressed data
   * @throws java.io.IOException error while decompressing
   */
  public static byte[] decompress(InflaterInputStream in, int approximateSize) throws IOException
  {
    ByteArrayOutputStream out = new ByteArrayOutputStream(approximateSize);
    byte[] b = new byte[1];
    int i = 0;
    while (i < approximateSize && in.available() != 0) {
      if (in.read(b) < 0)
        break;
      out.write(b);
      i++;
    }
    return out.toByteArray();
  }

  public static final int string2int(String s)
  {
    return string2int(s, 0, 4);
  }

  public static final int string2int(String s, int offset, int length)
  {
    if (length > 4) {
      throw new RuntimeException(messagePrefix + length);
    }
    int ret = 0;
    int j = offset + length;
    for (int i = offset; i < j; i++) {
      char c = s.charAt(i);
      ret = ret << 8;
      ret += (int) c;
    }
    return ret;
  }
}
