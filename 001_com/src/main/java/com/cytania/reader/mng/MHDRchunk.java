/*
 * Parses an MNG stream header. The reader-based constructor loads the payload and requires at
 * least 28 bytes; parseHeader then reads seven 32-bit integers, most significant byte first, into
 * frame size, tick rate, nominal counts, play time and a flag word. The getters return those
 * fields, and the boolean and complexity queries test bits of the flag word against the mask
 * constants. Some bits count only when a validity bit is set.
 */
package com.cytania.reader.mng;

import com.cytania.reader.png.AbstractChunk;
import com.cytania.uio.RandomAccessRO;

import java.io.IOException;

/**
 * Chunk MHDR. MNG stream header.
 */
public class MHDRchunk extends AbstractChunk {

  /**
   * These are single-bit masks over the flag word, valued 1 through 512; the two validity masks
   * decide which of the other bits the queries trust.
   */
  public static final int VALIDITY_23_MASK = 1;
  public static final int MNG_LC_MASK = 2;
  public static final int MNG_COMPLEX_MASK = 4;
  public static final int INTERNAL_TRANSPARENCY_MASK = 8;
  public static final int JNG_MASK = 16;
  public static final int DELTA_PNG_MASK = 32;
  public static final int VALIDITY_789_MASK = 64;
  public static final int BACKGROUND_TRANSPARENCY_MASK = 128;
  public static final int SEMI_TRANSPARENCY_MASK = 256;
  public static final int STORED_OBJECT_BUFFERS_MASK = 512;

  // Frame width
  int frameWidth;
  // Frame height
  int frameHeight;
  // Ticks per second
  int ticksPerSecond;
  // Nominal layer count
  int nominalLayerCount;
  // Nominal frame count
  int nominalFrameCount;
  // Nominal play time in ticks
  int nominalPlayTime;
  // Simplicity profile bit field
  int flags;

  /**
   * This constructor never calls parseHeader, so every field stays 0. For an all-zero flag word
   * getComplexity returns 0, isBackgroundOpaque returns true and every other boolean query returns
   * false.
   */
  public MHDRchunk(int len, byte[] data, long position) {
    super(len, data, position);
  }

  public MHDRchunk(int len, RandomAccessRO r, long position, int crc) throws IOException {
    super(len, r, position, crc);
    fillData();
    // 28 bytes is seven 4-byte fields. parseHeader reads bytes 0 to 27 without any further bounds
    // check, so a shorter payload has to be rejected here.
    if (data == null || data.length < 28) {
      throw new IOException("MHDR chunk too short");
    }
    parseHeader();
  }

  // decodes the obfuscated chunk name
  static {
    // NAME is built by XOR-ing each character with one of five keys, chosen by position modulo 5,
    // and the result is interned.
    char[] chars = "".toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
      case 0:
        key = 39;
        break;
      case 1:
        key = 102;
        break;
      case 2:
        key = 21;
        break;
      case 3:
        key = 96;
        break;
      default:
        key = 31;
        break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    NAME = new String(chars).intern();
  }

  public static final String NAME;

  private void parseHeader() {
    int idx = 0;
    // Masking with 0xff stops negative bytes from sign-extending. For example, bytes 00 00 01 40
    // give 320, while a first byte of 0x80 or above makes the int negative.
    frameWidth = ((data[idx++] & 0xff) << 24) + ((data[idx++] & 0xff) << 16)
      + ((data[idx++] & 0xff) << 8) + ((data[idx++] & 0xff));
    frameHeight = ((data[idx++] & 0xff) << 24) + ((data[idx++] & 0xff) << 16)
      + ((data[idx++] & 0xff) << 8) + ((data[idx++] & 0xff));
    ticksPerSecond = ((data[idx++] & 0xff) << 24) + ((data[idx++] & 0xff) << 16)
      + ((data[idx++] & 0xff) << 8) + ((data[idx++] & 0xff));
    nominalLayerCount = ((data[idx++] & 0xff) << 24) + ((data[idx++] & 0xff) << 16)
      + ((data[idx++] & 0xff) << 8) + ((data[idx++] & 0xff));
    nominalFrameCount = ((data[idx++] & 0xff) << 24) + ((data[idx++] & 0xff) << 16)
      + ((data[idx++] & 0xff) << 8) + ((data[idx++] & 0xff));
    nominalPlayTime = ((data[idx++] & 0xff) << 24) + ((data[idx++] & 0xff) << 16)
      + ((data[idx++] & 0xff) << 8) + ((data[idx++] & 0xff));
    flags = ((data[idx++] & 0xff) << 24) + ((data[idx++] & 0xff) << 16)
      + ((data[idx++] & 0xff) << 8) + ((data[idx++] & 0xff));
  }

  public int getFrameWidth() {
    return frameWidth;
  }

  public int getFrameHeight() {
    return frameHeight;
  }

  public int getTicksPerSecond() {
    return ticksPerSecond;
  }

  public int getNominalLayerCount() {
    return nominalLayerCount;
  }

  public int getNominalFrameCount() {
    return nominalFrameCount;
  }

  public int getNominalPlayTime() {
    return nominalPlayTime;
  }

  /**
   * @return 0 if the profile bits are not valid or the complex bit is set,
   *         1 if the LC bit is set, 2 otherwise
   */
  public int getComplexity() {
    // The order of checks matters because the complex bit beats the LC bit. Flags 3 gives 1, flags
    // 7 gives 0, and flags 1 gives 2.
    if ((flags & VALIDITY_23_MASK) == 0) {
      return 0;
    }
    if ((flags & MNG_COMPLEX_MASK) != 0) {
      return 0;
    }
    if ((flags & MNG_LC_MASK) != 0) {
      return 1;
    }
    return 2;
  }

  public boolean hasTransparency() {
    return (flags & INTERNAL_TRANSPARENCY_MASK) != 0;
  }

  public boolean hasJNG() {
    return (flags & JNG_MASK) != 0;
  }

  public boolean hasDeltaPNG() {
    return (flags & DELTA_PNG_MASK) != 0;
  }

  public boolean isBackgroundOpaque() {
    // With validity bit 64 clear, the background bit is ignored and the background counts as
    // opaque: flags 128 alone gives true, while 192 gives false.
    if ((flags & VALIDITY_789_MASK) == 0) {
      return true;
    }
    if ((flags & BACKGROUND_TRANSPARENCY_MASK) == 0) {
      return true;
    }
    return false;
  }

  public boolean hasSemiTransparency() {
    // Semi-transparency is reported only when bit 64 validates it: flags 256 alone gives false,
    // while 320 gives true.
    if (((flags & VALIDITY_789_MASK) == 0)) {
      return false;
    }
    if ((flags & SEMI_TRANSPARENCY_MASK) != 0) {
      return true;
    }
    return false;
  }

  public boolean hasObjectBuffers() {
    if (((flags & VALIDITY_789_MASK) == 0)) {
      return false;
    }
    // Stored buffers need both validity bit 64 and complex bit 4. For example, 580 (512+64+4)
    // gives true, while 576 gives false.
    if (((flags & MNG_COMPLEX_MASK) == 0)) {
      return false;
    }
    if (((flags & STORED_OBJECT_BUFFERS_MASK) != 0)) {
      return true;
    }
    return false;
  }
}
