/*
 * Parses one GIF image frame from a stream, starting at a given offset, and builds AWT color
 * models for it. The constructor takes the reader's global color table. readPage then gathers the
 * leading extension blocks, the image descriptor, an optional local color table that replaces the
 * global one, the LZW code size and the raw compressed sub-blocks. Color models are made lazily
 * and cached, either full indexed or single-channel.
 */
package com.cytania.reader.gif;

import com.cytania.uio.RandomAccessRO;

import java.awt.image.ColorModel;
import java.awt.image.IndexColorModel;
import java.io.IOException;
import java.util.Vector;

/**
 * Stores one gif page.
 */
public class GIFPage {
  RandomAccessRO stream;
  long offset;
  int packedFlags;

  ImageDescriptor imageDescriptor;
  Vector extensions = new Vector();
  Vector dataBlocks = new Vector();

  // Tables
  ColorTable localColorTable;

  ColorModel colorModel;

  /**
   * only used to create palette with one channel
   */
  ColorModel[] colorModels;

  byte[][] palettes;

  GIFReader reader;

  public GIFPage(RandomAccessRO stream, long offset, GIFReader reader) throws IOException {
    this.stream = stream;
    this.offset = offset;
    this.reader = reader;
    // This starts with the global table so that a frame without its own table still has a palette,
    // and readPage may replace it.
    localColorTable = reader.globalColorTable;
    readPage();
    // The array is sized after readPage because useTransparentColor depends on the parsed
    // extensions, and slot 3 (alpha) exists only when a transparent color is used.
    colorModels = new ColorModel[useTransparentColor() ? 4 : 3];
  }

  ColorModel getColorModel() {
    if (colorModel == null) {
      colorModel = createColorModel();
    }
    return colorModel;
  }

  /**
   * @param channel 0 - red, 1 - green, 2 - blue, 3 - alpha
   */
  ColorModel getColorModel(int channel) {
    // On a page without transparency the array has length 3, so channel 3 throws
    // ArrayIndexOutOfBoundsException here.
    if (colorModels[channel] == null) {
      colorModels[channel] = createColorModel(channel);
    }

    return colorModels[channel];
  }


  private void readPage() throws IOException {
    int ImageDescriptor_flag = ImageDescriptor.flag;
    GIFExtensionBlock eb;
    stream.seek(offset);
    long pos;
    int c;

    while (true) {
      // The position is taken before the introducer byte is read, because both the extension
      // factory and ImageDescriptor are handed that start position.
      pos = stream.getFilePointer();
      c = stream.read();

      // 0x21 introduces an extension, and any other byte ends the loop and is examined below.
      if (c != 0x21) { //extension
        break;
      }
      if ((eb = ExtensionFactory.createExtension(stream, pos)) == null) {
        // A null block is not kept, and the loop reads the next byte from wherever the stream now
        // stands.
        continue;
      }
      extensions.addElement(eb);

      if (ImageDescriptor_flag != 0) {
        break;
      }
    }

    //   Image Separator [1]
    if (c == 0x2C) {
      /* Image Descriptor [1x9],
       * [Local Color Table],
       * [Image Data]
       */
      imageDescriptor = new ImageDescriptor(stream, pos);
      if (imageDescriptor.useLocalColorMap()) {
        // The local table is read right after the descriptor, at the current stream position, and
        // it takes the place of the global table for this page only.
        localColorTable = new ColorTable(stream, stream.getFilePointer(), imageDescriptor.getColorMapSize());
      }

      // LZW minimum code size [1 byte]
      packedFlags = stream.read();

      // image data
      readDataBlocks(stream);

      if (ImageDescriptor_flag == 0) {
        return;
      }
    }
    //    Trailer [1 byte]
    if (c != 0x3B || ImageDescriptor_flag != 0) {
      // This is reached when the byte after the extensions is no image separator. While the flag
      // is zero, a trailer byte ends the page quietly with imageDescriptor left null, and any
      // other byte is reported by its value in the message.
      throw new IOException(errorPrefix + c);
    }
  }

  public int getExtensionBlockCount() {
    return extensions.size();
  }

  public int getExtensionBlockCount(int type) {
    int count = 0;

    for (int i = 0; i < extensions.size(); i++) {
      GIFExtensionBlock eb = (GIFExtensionBlock) extensions.elementAt(i);
      if (type == eb.getExtensionType()) {
        count++;
      }
    }

    return count;
  }

  public GIFExtensionBlock getExtensionBlock(int index) {
    return ((GIFExtensionBlock) extensions.elementAt(index));
  }

  public GIFExtensionBlock getExtensionBlock(int type, int index) {
    int count = 0;

    for (int i = 0; i < extensions.size(); i++) {
      GIFExtensionBlock eb = (GIFExtensionBlock) extensions.elementAt(i);
      if (type == eb.getExtensionType()) {
        // Only matching blocks are counted, so type 249 with index 1 returns the second graphic
        // control extension, and null comes back when fewer exist.
        if (count++ == index) {
          return eb;
        }
      }
    }

    return null;
  }

  /**
   * Reads Data Sub-Blocks.
   * This block is used by both the LZW compression and Local Color Table code.
   * Data [0 to 255 bytes] Sub-Block Data
   * Block Terminator [0 (End of Data)]
   *
   * @param stream RandomAccessStream
   * @throws IOException on errors
   */
  private void readDataBlocks(RandomAccessRO stream) throws IOException {
    int c;

    do {
      c = stream.readUnsignedByte();
      // Zero ends the sub-block chain, and readUnsignedByte keeps the length in 0-255, so it is
      // never negative.
      if (c == 0) {
        return;
      }
      byte[] block = new byte[c];
      stream.readFully(block);
      dataBlocks.addElement(block);
    } while (ImageDescriptor.flag == 0);
  }

  protected ColorModel createColorModel() {
    int ImageDescriptor_flag = ImageDescriptor.flag;
    int extensionCount = getExtensionBlockCount(249);
    int bits;

    if (imageDescriptor.useLocalColorMap()) {
      bits = imageDescriptor.getBitsPerPixel();
      // The pixel size comes from the descriptor when the frame has its own table, and otherwise
      // from the screen descriptor's color resolution.
      if (ImageDescriptor_flag != 0) {
        bits = reader.screenDescriptor.getColorResolution();
      }
    } else {
      bits = reader.screenDescriptor.getColorResolution();
    }

    // channels 0 - red, 1 - green, 2 - blue
    byte[] reds = localColorTable.get(0);
    byte[] greens = localColorTable.get(1);
    byte[] blues = localColorTable.get(2);

    if (extensionCount != 0) {
      GraphicColorExtension gce = (GraphicColorExtension) getExtensionBlock(249, 0);
      if (gce.useTransparentColor()) {
        byte[] alpha = new byte[reds.length];
        for (int i = 0; i < alpha.length; i++) {
          alpha[i] = (byte) 255;
        }
        // The clamp keeps an out-of-range index inside the table: with 16 entries and index 200,
        // entry 15 becomes transparent, while every other entry stays opaque at 255.
        int index = Math.min(gce.getTransparentColorIndex(), reds.length - 1);
        alpha[index] = 0;
        return new IndexColorModel(bits, reds.length, reds, greens, blues, alpha);
      }
    }
    IndexColorModel icm = new IndexColorModel(bits, reds.length, reds, greens, blues);
    return icm;
  }

  /**
   * Creates images with one channel.
   * All palettes have the same values.
   *
   * @param channel 0 - red, 1 - green, 2 - blue, 3 - alpha
   */
  protected ColorModel createColorModel(int channel) {
    int bits = imageDescriptor.getBitsPerPixel();
    byte[] palette = localColorTable.get(channel);
    // One channel array serves as red, green and blue alike, so the model shows that channel's
    // values as gray levels.
    return new IndexColorModel(bits, palette.length, palette, palette, palette);
  }

  public boolean useTransparentColor() {
    if (getExtensionBlockCount(249) != 0) {
      GraphicColorExtension gce = (GraphicColorExtension) getExtensionBlock(249, 0);
      return gce.useTransparentColor();
    }
    return false;
  }

  final static int emptyInts[];
  final static int[] codeTable = {0, 4, 2, 1, -1};
  private static String errorPrefix;

  static {
    // XOR-decodes the stored string
    char[] cs = "".toCharArray();
    for (int i = 0; i < cs.length; i++) {
      char c = cs[i];
      switch (i % 5) {
        case 0: {
          c ^= 0x15;
          break;
        }
        case 1: {
          c ^= 0x75;
          break;
        }
        case 2: {
          c ^= 0x69;
          break;
        }
        case 3: {
          c ^= 0x47;
          break;
        }
        default: {
          c ^= 0x13;
          break;
        }
      }
      cs[i] = c;
    }

    errorPrefix = new String(cs).intern();
    emptyInts = new int[]{};
  }
}
