/*
 * Parses a PNG embedded-profile chunk from the bytes held by AbstractChunk: a zero-terminated
 * profile name, a one-byte compression method and a deflated profile. Both constructors end by
 * calling parse, and the stream form calls fillData first. The getters therefore return parsed
 * values as soon as construction finishes.
 */
package com.cytania.reader.png;

import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

public class iCCPchunk extends AbstractChunk
{
  private String profileName;
  private byte compressionMethod;
  private byte[] profileData;

  public static final String NAME = decode("");

  public iCCPchunk(int length, byte[] data, long crc)
  {
    super(length, data, crc);
    parse();
  }

  public iCCPchunk(int length, RandomAccessInput input, long crc, int offset) throws IOException
  {
    super(length, input, crc, offset);
    fillData();
    parse();
  }

  private static String errorMessage = decode("");

  // Decodes a string stored in scrambled form.
  private static String decode(String s)
  {
    char[] chars = s.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 126;
          break;
        case 1:
          key = 122;
          break;
        case 2:
          key = 21;
          break;
        case 3:
          key = 111;
          break;
        default:
          key = 52;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }

  private void parse()
  {
    // index of the last character of the profile name
    int length = 0;
    for (int i = 0; i < data.length; i++) {
      if (data[i] == 0) {
        length = i - 1;
        break;
      }
    }
    // Example: a four-byte name followed by a zero at index 4 gives length 3. The name is then
    // bytes 0 to 3, the method byte is at index 5 and the compressed profile starts at index 6.
    profileName = new String(data, 0, length + 1);
    byte method = data[length + 2];
    compressionMethod = method;
    // Any method other than 0 throws an InternalError before decompression is tried.
    if (method != 0)
      throw new InternalError(errorMessage);

    length += 3;
    try {
      // A decompression failure is only printed, which leaves profileData null, so getProfile can
      // then return null.
      profileData = PngUtil.decompress(data, length, data.length - length);
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  public byte[] getProfile()
  {
    return profileData;
  }

  public String getProfileName()
  {
    return profileName;
  }
}
