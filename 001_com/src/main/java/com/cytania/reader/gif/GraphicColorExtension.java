/*
 * Reads a GIF graphic control extension when it is built. readFields seeks to the offset, reads
 * the block size, packed flags, a two-byte delay and the transparent index, then requires a zero
 * terminator byte or throws IOException. The accessors decode the packed flags, and GIFPage uses
 * the transparency flag and index to build its color model.
 */
package com.cytania.reader.gif;

import com.cytania.uio.RandomAccessRO;

import java.io.IOException;

/**
 * Parser for Graphic Control Extension.
 */
public class GraphicColorExtension implements GIFExtensionBlock {
  public static final int DISPOSAL_UNDEFINED = 0;
  public static final int DISPOSAL_NO_DISPOSE = 1;
  public static final int DISPOSAL_RESTORE_BACKGROUND = 2;
  public static final int DISPOSAL_RESTORE_PREVIOUS = 3;
  /*
	 BLOCK SIZE         - 1 byte
	 PACKED FIELDS      - 1 byte
	 DELAY TIME         - 2 bytes
	 TRANSPARENT INDEX  - 1 byte
	 BLOCK TERMINATOR   - 1 byte
	 */


  int blockSize;
  int packedFields;
  int delayTime;
  int transparentIndex;

  RandomAccessRO stream;
  long offset;

  GraphicColorExtension(RandomAccessRO stream, long offset) throws IOException {
    this.stream = stream;
    this.offset = offset;
    readFields(stream, offset);
  }

  private void readFields(RandomAccessRO stream, long offset) throws IOException {
    stream.seek(offset);
    blockSize = stream.read();
    packedFields = stream.read();
    // Masking turns the signed short into 0-65535, so a stored 0xFFFF reads as 65535 rather than
    // -1, and the byte order is the stream's own.
    delayTime = (stream.readShort()) & 65535;
    transparentIndex = stream.read();
    int blockTerminator = stream.read();
    if (blockTerminator != 0) {
      throw new IOException(message);
    }
  }

  public int getDisposalMethod() {
    // The disposal method sits in bits 2-4: for packed byte 0x09, 0x09 & 0x1c = 0x08, and 0x08 >>
    // 2 = 2, which is restore background.
    return (packedFields & 0x1c) >> 2;
  }

  /* ---------- methods --------- */

  public boolean isUserInputRequired() {
    return (packedFields & 0x2) != 0;
  }

  public boolean useTransparentColor() {
    return (packedFields & 0x1) != 0;
  }

  public int getExtensionType() {
    return 249;
  }

  public int getDelayTime() {
    return delayTime;
  }

  public int getTransparentColorIndex() {
    return transparentIndex;
  }

  private static String message;
  static {
    // XOR-decodes the stored string
    char[] cs = "".toCharArray();
    for (int i = 0; i < cs.length; i++) {
      char c = cs[i];
      switch (i % 5) {
        case 0: {
          c ^= 0x62;
          break;
        }
        case 1: {
          c ^= 0x76;
          break;
        }
        case 2: {
          c ^= 0x35;
          break;
        }
        case 3: {
          c ^= 0x6e;
          break;
        }
        default: {
          c ^= 0x75;
          break;
        }
      }
      cs[i] = c;
    }

    message = new String(cs).intern();
  }
}
