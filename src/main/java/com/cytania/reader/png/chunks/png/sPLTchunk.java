package com.cytania.reader.png.chunks.png;

import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

/**Specifies sample values to use for custom color reproduction of RGB images on
 * low-end display systems.
 * <p>
 * "Suggested palette" means a palette that can be used for reducing the full
 * set of colors represented by an image.
 */
public class sPLTchunk extends PngChunk {
  public static final String NAME = decode(preDecode(""));
  public static final int TYPE = PngChunk.name2int(decode(preDecode("")));
  /**
   * Palette name: 1-79 bytes (character string)
   * <p>
   * The rules for the palette name are the same as those for keywords.
   */
  public final String paletteName;
  /**
   * Sample depth: 1 byte
   * <p>
   * The sample depth is the size in bits of the components in the following palette entries.
   * <p>
   * 8 and 16 are the only permissible values.
   */
  public final int sampleDepth;

  /** Index of the first palette entry. */
  final int dataOffset;

  public sPLTchunk(byte[] buf) {
    super(TYPE, buf);
    String s = new String(buf);
    int i = getNameLength();
    paletteName = s.substring(0, i);
    sampleDepth = buf[i + 1];
    dataOffset = i + 2;
  }

  public sPLTchunk(RandomAccessInput in, long offset, int length) throws IOException {
    super(TYPE, in, offset, length);
    String s = new String(data);
    int i = getNameLength();
    paletteName = s.substring(0, i);
    sampleDepth = data[i + 1];
    dataOffset = i + 2;
  }

  public int getRed(int ix) {
    if (sampleDepth == 8) {
      return data[dataOffset + ix * 6] & 0xff;
    } else {
      ix = dataOffset + ix * 10;
      return ((data[ix] & 0xff) << 8) + (data[ix + 1] & 0xff);
    }
  }
  public int getGreen(int ix) {
    if (sampleDepth == 8) {
      return data[dataOffset + ix * 6 + 1] & 0xff;
    } else {
      ix = dataOffset + ix * 10;
      return ((data[ix + 2] & 0xff) << 8) + (data[ix + 3] & 0xff);
    }
  }

  public int getBlue(int ix) {
    if (sampleDepth == 8) {
      return data[dataOffset + ix * 6 + 2] & 0xff;
    } else {
      ix = dataOffset + ix * 10;
      return ((data[ix + 4] & 0xff) << 8) + (data[ix + 5] & 0xff);
    }
  }

  public int getAlpha(int ix) {
    if (sampleDepth == 8) {
      return data[dataOffset + ix * 6 + 3] & 0xff;
    } else {
      ix = dataOffset + ix * 10;
      return ((data[ix + 6] & 0xff) << 8) + (data[ix + 7] & 0xff);
    }
  }

  public int getFrequency(int ix) {
    if (sampleDepth == 8) {
      ix = ix * 6;
      return ((data[dataOffset + ix + 4] & 0xff) << 8) + (data[dataOffset + ix + 5] & 0xff);
    } else {
      ix = ix * 10;
      return ((data[dataOffset + ix + 8] & 0xff) << 8) + (data[dataOffset + ix + 9] & 0xff);
    }
  }

  /** Unmasks the first character of a string shorter than two characters. */
  private static char[] preDecode(String s) {
    char[] cs = s.toCharArray();
    if (cs.length == 1) {
      cs[0] ^= 0xe;
    }
    return cs;
  }

  /** XORs every character with a repeating five-value key and interns the result. */
  private static String decode(char[] cs) {
    for (int i = 0; i < cs.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 72;
          break;
        case 1:
          key = 125;
          break;
        case 2:
          key = 18;
          break;
        case 3:
          key = 116;
          break;
        default:
          key = 14;
          break;
      }
      cs[i] = (char) (cs[i] ^ key);
    }
    return new String(cs).intern();
  }


}
