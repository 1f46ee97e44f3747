package com.cytania.reader.png.chunks.png;

import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

public class pHYschunk extends PngChunk {
  public static final String NAME = decode(preDecode(""));
  public static final int TYPE = PngChunk.name2int(decode(preDecode("")));

  /**
   * The pHYs chunk specifies the intended pixel size or aspect ratio.
   * The pHYs chunk contains:
   *
   * pixels per unit, X axis: 4 bytes (unsigned integer)
   * pixels per unit, Y axis: 4 bytes (unsigned integer)
   *unit specifier:           1 byte
   *
   * The unit specifier has the following value:
   *
   *      0: unit is unknown
   *
   *      1: unit is the meter
   *
   * When the unit specifier is 0, the pHYs chunk defines the pixel aspect ratio only; the actual size of the pixels remains unspecified.
   */
  public final int pixelPerUnitX, pixelPerUnitY;

  /**
   *     0: unit is unknown.
   *     1: unit is the meter.
   */
  public final byte unit;

  public pHYschunk(int pixelPerUnitX, int pixelPerUnitY, byte unit) {
    super(TYPE, 9);
    this.pixelPerUnitX = pixelPerUnitX;
    this.pixelPerUnitY = pixelPerUnitY;
    this.unit = unit;
    data = new byte[length];
    writeInt(pixelPerUnitX);
    writeInt(pixelPerUnitY);
    writebyte(unit);
    checksum = computeChecksum();
  }

  public pHYschunk(byte[] buf) {
    super(TYPE, buf);
    pixelPerUnitX = readInt();
    pixelPerUnitY = readInt();
    unit = (byte) readByte();
  }

  public pHYschunk(RandomAccessInput in, long offset, int length) throws IOException {
    super(TYPE, in, offset, length);
    pixelPerUnitX = readInt();
    pixelPerUnitY = readInt();
    unit = (byte) readByte();
  }

  /** Unmasks the first character of a string shorter than two characters. */
  private static char[] preDecode(String s) {
    char[] cs = s.toCharArray();
    if (cs.length == 1) {
      cs[0] ^= 0x5a;
    }
    return cs;
  }

  /** XORs every character with a repeating five-value key and interns the result. */
  private static String decode(char[] cs) {
    for (int i = 0; i < cs.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 117;
          break;
        case 1:
          key = 67;
          break;
        case 2:
          key = 12;
          break;
        case 3:
          key = 52;
          break;
        default:
          key = 90;
          break;
      }
      cs[i] = (char) (cs[i] ^ key);
    }
    return new String(cs).intern();
  }

}
