/*
 * Describes one hex-encoded image from two parsed argument lists and reads its data. The
 * constructor parses the counts and sizes, then at once seeks to the data offset, reads the raw
 * hex bytes, decodes a 256-entry RGB palette from them and caches the resulting data length.
 * getImageInfo and getColorInfo then describe the image from the width, height, component count
 * and palette.
 */
package com.cytania.reader.eps;

import com.cytania.reader.ColorInfo;
import com.cytania.reader.ColorInfoBuilder;
import com.cytania.reader.IOParameterBlock;
import com.cytania.reader.ImageInfo;
import com.cytania.reader.LayerInfo;
import com.cytania.reader.parser.Arguments;
import com.cytania.reader.pro.color.ColorTable;
import com.cytania.uio.RandomAccessInput;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

class EpsImageParams {
  final String headerString1;
  final String headerString2;

  RandomAccessInput input;
  long offset;

  final int hexByteCount;

  final int width;
  final int height;
  final int components;

  byte[] hexData;
  int[] paletteArgb;
  byte[] paletteBytes;
  long paletteOffset;

  private static String formatName;

  // the literal is stored XOR-encoded
  static {
    char[] chars = "".toCharArray();
    for (int n = 0; n < chars.length; n++) {
      int key;
      switch (n % 5) {
        case 0:
          key = 32;
          break;
        case 1:
          key = 18;
          break;
        case 2:
          key = 35;
          break;
        case 3:
          key = 31;
          break;
        default:
          key = 81;
          break;
      }
      chars[n] = (char) (chars[n] ^ key);
    }
    formatName = new String(chars).intern();
  }

  /**
   * Boxed so that null can mark the length as not yet computed.
   */
  Integer cachedSize;

  int getDataLength() throws IOException {
    if (cachedSize == null) {
      cachedSize = new Integer(readPalette());
    }
    return cachedSize;
  }

  /**
   * String arguments 0 to 2 are the hex byte count and the two header strings; args 0 to 2 are the
   * width, height and components. A non-numeric value makes Integer.valueOf throw
   * NumberFormatException.
   */
  EpsImageParams(Arguments args, Arguments argStrings, RandomAccessInput input, long offset)
          throws IOException {
    this.input = input;
    this.offset = offset;
    hexByteCount = parseInt(argStrings.getArgument(0));

    headerString1 = argStrings.getArgument(1);
    headerString2 = argStrings.getArgument(2);

    width = parseInt(args.getArgument(0));
    height = parseInt(args.getArgument(1));
    components = parseInt(args.getArgument(2));
    getDataLength();
  }

  static int parseInt(String s) {
    return Integer.valueOf(s).intValue();
  }

  /**
   * Reads in chunks of at most 8192 bytes and shrinks the last chunk to what remains, so a count
   * of 20000 reads 8192, 8192 and 3616. A count of zero returns an empty array.
   */
  private static byte[] readBytes(RandomAccessInput input, int count) throws IOException {
    if (count < 0) {
      throw new IOException("negative data length: " + count);
    }
    ByteArrayOutputStream bout = new ByteArrayOutputStream(Math.min(count, 8192));
    byte[] chunk = new byte[Math.min(count, 8192)];
    int remaining = count;
    while (remaining > 0) {
      if (remaining < chunk.length) {
        chunk = new byte[remaining];
      }
      input.readFully(chunk);
      bout.write(chunk, 0, chunk.length);
      remaining -= chunk.length;
    }
    return bout.toByteArray();
  }

  protected ImageInfo getImageInfo() {
    LayerInfo layer = new LayerInfo(width, height);
    ImageInfo ii = new ImageInfo(getColorInfo(), new LayerInfo[]{layer}, null, null, formatName);
    return ii;
  }

  /**
   * One component gives color space 1 with a single bits-per-sample entry of 1. Any other count
   * builds a color table over the palette bytes and uses the count as the only bits-per-sample
   * value.
   */
  protected ColorInfo getColorInfo() {
    switch (components) {
      case 1:
        return new ColorInfoBuilder().setColorSpace(1)
                .setBitsPerSample(getBitsPerSampleArray())
                .create();
      default:
        ColorTable ct = new ColorTable.ColorTableByte(components, paletteBytes, 3);
        return new ColorInfoBuilder().setColorTable(ct).setBitsPerSample(new int[]{components}).create();
    }
  }

  int getSamplesPerPixel() {
    return 1;
  }

  int[] getBitsPerSampleArray() {
    int[] arr = new int[getSamplesPerPixel()];
    for (int i = 0; i < arr.length; i++) {
      arr[i] = components;
      if (EPSPixelConverterFactory.stopFlag) {
        break;
      }
    }
    return arr;
  }

  int readPalette() throws IOException {
    RandomAccessInput input = this.input;
    input.seek(offset);
    hexData = readBytes(input, hexByteCount);
    int len = hexByteCount;

    // line breaks and '%' are not counted
    byte[] chars = new byte[256];
    chars[10] = 1;
    chars[13] = 1;
    int N_CHAR = '%';
    chars[N_CHAR] = 1;

    // For example, a 100-byte block holding one CR, one LF and one '%' gives 97. A stopFlag break
    // leaves the remaining bytes uncounted.
    for (int i = 0; i < hexData.length; i++) {
      char b = (char) (hexData[i] & 0xFF);
      byte check = chars[b];
      if (check != 0) {
        len -= check;
      }
      if (EPSPixelConverterFactory.stopFlag) {
        break;
      }
    }

    IOParameterBlock param = new IOParameterBlock(hexData);
    HexReader reader = new HexReader(param);
    // The palette is 256 three-byte entries. paletteOffset records the position of the hex source
    // stream once they have been read.
    paletteBytes = new byte[256 * 3];
    reader.readHex(paletteBytes);
    paletteOffset = param.getSourceStream().getFilePointer();

    paletteArgb = new int[256];
    int p = 0;
    // Packs each triple as opaque ARGB, so hex 12 34 56 gives FF123456. A stopFlag break leaves
    // the remaining entries zero.
    for (int i = 0; i < paletteArgb.length; i++) {
      paletteArgb[i] = 255 << 24 | ((paletteBytes[p++] & 0xFF) << 16) |
              ((paletteBytes[p++] & 0xFF) << 8) | (paletteBytes[p++] & 0xFF);
      if (EPSPixelConverterFactory.stopFlag) {
        break;
      }
    }
    return len;
  }
}
