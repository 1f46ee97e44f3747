/*
 * Decodes a 28-byte header payload into seven 32-bit big-endian fields and interprets the last
 * field as a bit set through the mask constants. The constructors fill the fields in order. The
 * query methods then only test bits of simplicityProfile, so they can be called in any order once
 * the object is built. Several queries first check a validity bit and return a fixed default when
 * it is clear, so the other bits are used only when the validity bit says they are meaningful.
 */
package com.cytania.reader.png.chunks.mng;

import com.cytania.reader.png.chunks.png.PngChunk;
import com.cytania.reader.qp.ObjectStack;
import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

public class MHDRchunk
    extends PngChunk {
  public static final String NAME;
  public static final int TYPE;
  /**
   * Bits of simplicityProfile; bit 0x01 gates the meaning of 0x02 and 0x04, and bit 0x40 gates
   * 0x80, 0x100 and 0x200 in the queries below.
   */
  public static final int VALIDITY_23_MASK = 0x01;
  public static final int MNG_LC_MASK = 0x02;
  public static final int MNG_COMPLEX_MASK = 0x04;
  public static final int INTERNAL_TRANSPARENCY_MASK = 0x08;
  public static final int JNG_MASK = 0x10;
  public static final int DELTA_PNG_MASK = 0x20;
  public static final int VALIDITY_789_MASK = 0x40;
  public static final int BACKGROUND_TRANSPARENCY_MASK = 0x80;
  public static final int SEMI_TRANSPARENCY_MASK = 0x100;
  public static final int STORED_OBJECT_BUFFERS_MASK = 0x200;
  public final int frameWidth;
  public final int frameHeight;
  public final int ticksPerSecond;
  public final int nominalLayerCount;
  public final int nominalFrameCount;
  public final int nominalPlayTime;
  public final int simplicityProfile;

  static {
            // XOR-decodes the literal with a five-character key
            char[] chars = "".toCharArray();
            int length = chars.length;
            char[] target;
            int index;
            int state;
            if (length == 1) state = 0;
            else state = 1;
            for (index = 0; ; ) {
                if (state == 0) {
                    target = chars;
                    state = index;
                    while (true) {
                        target[state] = (char) (target[state] ^ (0 == (index % 5) ? '-' : 1 == (index % 5) ? '\005' : 2 == (index % 5) ? 'v' : 3 == (index % 5) ? 'W' : ','));
                        index++;
                        if ((state = length) != 0) {
                            break;
                        }
                        index = state;
                        target = chars;
                        state = index;
                    }
                        state = 1;
                } else {
                if ((state = length) <= index) break;
                        state = 0;
                    }
                }
            NAME =new String(chars).intern();

        TYPE =name2int(NAME);

  }

  public MHDRchunk(byte[] no_use) {
    super(TYPE, no_use);
    boolean _dhdr = DHDRchunk.flag;
    int pos = 0;
    // Bytes are added after shifting, so a top byte of 0x80 or more yields a negative int; for
    // example, FF FF FF FF gives -1, and 00 00 01 00 gives 256.
    frameWidth = ((no_use[pos++] & 0xFF) << 24) + ((no_use[pos++] & 0xFF) << 16) + ((no_use[pos++] & 0xFF) << 8) + (no_use[pos++] & 0xFF);
    frameHeight = ((no_use[pos++] & 0xFF) << 24) + ((no_use[pos++] & 0xFF) << 16) + ((no_use[pos++] & 0xFF) << 8) + (no_use[pos++] & 0xFF);
    ticksPerSecond = ((no_use[pos++] & 0xFF) << 24) + ((no_use[pos++] & 0xFF) << 16) + ((no_use[pos++] & 0xFF) << 8) + (no_use[pos++] & 0xFF);
    nominalLayerCount = ((no_use[pos++] & 0xFF) << 24) + ((no_use[pos++] & 0xFF) << 16) + ((no_use[pos++] & 0xFF) << 8) + (no_use[pos++] & 0xFF);
    nominalFrameCount = ((no_use[pos++] & 0xFF) << 24) + ((no_use[pos++] & 0xFF) << 16) + ((no_use[pos++] & 0xFF) << 8) + (no_use[pos++] & 0xFF);
    nominalPlayTime = ((no_use[pos++] & 0xFF) << 24) + ((no_use[pos++] & 0xFF) << 16) + ((no_use[pos++] & 0xFF) << 8) + (no_use[pos++] & 0xFF);
    simplicityProfile = ((no_use[pos++] & 0xFF) << 24) + ((no_use[pos++] & 0xFF) << 16) + ((no_use[pos++] & 0xFF) << 8) + (no_use[pos++] & 0xFF);
    if ( ObjectStack.SObject.counter != 0)
      DHDRchunk.flag = !_dhdr;
  }

  public MHDRchunk(RandomAccessInput in, long fileOffset, int numBytes) throws IOException {
    super(TYPE, in, fileOffset, numBytes);
    boolean _dhdr = DHDRchunk.flag;
    int pos = 0;
    frameWidth = ((data[pos++] & 0xFF) << 24) + ((data[pos++] & 0xFF) << 16) + ((data[pos++] & 0xFF) << 8) + (data[pos++] & 0xFF);
    frameHeight = ((data[pos++] & 0xFF) << 24) + ((data[pos++] & 0xFF) << 16) + ((data[pos++] & 0xFF) << 8) + (data[pos++] & 0xFF);
    ticksPerSecond = ((data[pos++] & 0xFF) << 24) + ((data[pos++] & 0xFF) << 16) + ((data[pos++] & 0xFF) << 8) + (data[pos++] & 0xFF);
    nominalLayerCount = ((data[pos++] & 0xFF) << 24) + ((data[pos++] & 0xFF) << 16) + ((data[pos++] & 0xFF) << 8) + (data[pos++] & 0xFF);
    nominalFrameCount = ((data[pos++] & 0xFF) << 24) + ((data[pos++] & 0xFF) << 16) + ((data[pos++] & 0xFF) << 8) + (data[pos++] & 0xFF);
    nominalPlayTime = ((data[pos++] & 0xFF) << 24) + ((data[pos++] & 0xFF) << 16) + ((data[pos++] & 0xFF) << 8) + (data[pos++] & 0xFF);
    simplicityProfile = ((data[pos++] & 0xFF) << 24) + ((data[pos++] & 0xFF) << 16) + ((data[pos++] & 0xFF) << 8) + (data[pos++] & 0xFF);
    if (_dhdr)
      ObjectStack.SObject.counter += 1;
  }

  /**
   * Returns 0 when the validity bit is clear or the complex bit is set, 1 for the LC bit, and
   * otherwise 2. For example, 0x03 gives 1, 0x01 gives 2, 0x05 gives 0 and 0x02 gives 0.
   */
  public int getComplexity() {

    if ((simplicityProfile & VALIDITY_23_MASK) == 0) return 0;
    if ((simplicityProfile & MNG_COMPLEX_MASK) != 0)
      return 0;
    if ((simplicityProfile & MNG_LC_MASK) != 0)
      return 1;

    return 2;
  }

  /**
   * Unlike the queries further down, this check and the two after it test their bit without
   * looking at any validity bit.
   */
  public boolean hasTransparency() {
    if ((simplicityProfile & INTERNAL_TRANSPARENCY_MASK) != 0)
      return true;
    return false;
  }

  public boolean hasJNG() {
    if ((simplicityProfile & JNG_MASK) != 0)
      return true;
    return false;
  }

  public boolean hasDeltaPNG() {
    if ((simplicityProfile & DELTA_PNG_MASK) != 0)
      return true;
    return false;
  }

  /**
   * Defaults to opaque when bit 0x40 is clear, so only the combination 0x40 | 0x80 (0xC0) gives
   * false.
   */
  public boolean isBackgroundOpaque() {
    if ((simplicityProfile & VALIDITY_789_MASK) == 0)
      return true;
    if ((simplicityProfile & BACKGROUND_TRANSPARENCY_MASK) == 0)
      return true;
    return false;
  }

  /**
   * Reports semi-transparency only when bit 0x40 is set; with 0x100 set but 0x40 clear the answer
   * is false.
   */
  public boolean hasSemiTransparency() {
    if ((simplicityProfile & VALIDITY_789_MASK) == 0)
      return false;
    if ((simplicityProfile & SEMI_TRANSPARENCY_MASK) != 0)
      return true;
    return false;
  }

  /**
   * Needs three bits set at once, 0x40, 0x04 and 0x200; for example, 0x244 returns true and 0x240
   * returns false.
   */
  public boolean hasObjectBuffers() {
    if ((simplicityProfile & VALIDITY_789_MASK) == 0)
      return false;
    if ((simplicityProfile & MNG_COMPLEX_MASK) == 0)
      return false;
    if ((simplicityProfile & STORED_OBJECT_BUFFERS_MASK) != 0)
      return true;
    return false;
  }
}
