/*
 * Reads a bitmap's headers and palette and answers image metadata from them. Every constructor
 * ends in loadHeaders with a little-endian input. loadHeaders reads a file header only when one is
 * present, then the info header, then the palette through PaletteReader. The query methods derive
 * channel counts, bit depths, resolution and color information from the info header's bit count,
 * and treat depths of 8 bits or fewer as palette indices. One image is exposed, with a single
 * region-of-interest slot.
 */
package com.cytania.reader.bmp;

import com.cytania.reader.AbstractImageReader;
import com.cytania.reader.ImageProducerAdapter;
import com.cytania.reader.pro.ColorInfo;
import com.cytania.reader.pro.ColorInfoBuilder;
import com.cytania.reader.pro.ColorTable;
import com.cytania.reader.tiff.Rational;
import com.cytania.uio.RandomAccessInput;
import com.cytania.uio.UIOStreamBuilder;

import java.awt.Rectangle;
import java.io.File;
import java.io.IOException;

/**
 * Image reader for bitmap images
 */
public class JBmpReader extends AbstractImageReader {

  /**
   * Stays null when the input starts directly with an info header.
   */
  BMPFileHeader fileHeader;
  BitmapInfoHeader infoHeader;
  /**
   * A single slot, because only image index 0 exists.
   */
  Rectangle[] roi = new Rectangle[1];
  byte[] palette;

  public JBmpReader(File f, boolean ch) throws IOException {
    // ch chooses mode string 3 instead of the default mode; 18761 is the same little-endian
    // byte-order code the writer uses.
    RandomAccessInput ro = new UIOStreamBuilder(f).setMode(ch ? JBmpReader.strings[3] : "").setByteOrder(18761).create();
    loadHeaders(ro);
  }

  public JBmpReader(File f) throws IOException {
    this(f, false);
  }

  public JBmpReader(byte[] data) throws IOException {
    // In-memory data always uses mode string 3.
    RandomAccessInput ro = new UIOStreamBuilder(data).setMode(JBmpReader.strings[3]).setByteOrder(18761).create();
    loadHeaders(ro);
  }

  public JBmpReader(String file) throws IOException {
    this(new File(file));
  }

  public JBmpReader(RandomAccessInput data) throws IOException {
    // loadHeaders replaces this value with the wrapped stream built on the next line.
    this.ro = data;
    RandomAccessInput ro = new UIOStreamBuilder(data).setByteOrder(18761).create();
    loadHeaders(ro);
  }

  /**
   * Accepts data that starts either with a file header or with a bare info header.
   */
  public static boolean canRead(byte[] data) {
    return BMPFileHeader.isBMP(data)
      || BitmapInfoHeader.canRead(data);
  }

  private void loadHeaders(RandomAccessInput ro) throws IOException {
    this.ro = ro;
    try {
      // With a file header present, both headers are read in order; without one, only the info
      // header is read from the current position.
      if (BMPFileHeader.isBMP(this.ro)) {
        fileHeader = new BMPFileHeader(ro);
        infoHeader = new BitmapInfoHeader(ro);
      } else {
        infoHeader = new BitmapInfoHeader(ro);
      }
    } catch (IOException ioe) {
      ioe.printStackTrace();
    }
    // createTabelle receives the info header and the stream once both headers have been read.
    palette = PaletteReader.createTabelle(infoHeader, ro);
  }

  public int getHeight(int index) {
    return infoHeader.getHeight();
  }

  public int getImageCount() {
    return 1;
  }

  public int getChannelCount(int index) {
    // Depths of 8 bits or fewer give one palette-index channel, 16 and 24 bits give three, 32
    // gives four; any other depth throws with message string 2.
    short bpp = infoHeader.getBitCount();
    switch (bpp) {
    case 1:
    case 4:
    case 8:
      return 1;
    case 16:
    case 24:
      return 3;
    case 32:
      return 4;
    default:
      throw new IllegalArgumentException(JBmpReader.strings[2] + bpp);
    }
  }

  public ImageProducerAdapter getProducer0(int index) {
    return null;
  }

  public BitmapInfoHeader getBitmapInfoHeader() {
    return infoHeader;
  }

  public ImageProducerAdapter getProducer0(int index, int channel) {
    return null;
  }

  public int getWidth(int index) {
    return infoHeader.getWidth();
  }

  public void setROI(int index, Rectangle r) {
    // Only index 0 is valid; any other index throws ArrayIndexOutOfBoundsException.
    if (index != 0)
      throw new ArrayIndexOutOfBoundsException();
    roi[0] = r;
  }

  public Rectangle getROI(int index) {
    if (index != 0)
      throw new ArrayIndexOutOfBoundsException();
    return roi[0];
  }

  public int getAvailableChannels(int index) {
    // Starts at 7, adds 0x20000 for palette depths and 0x100000 for four-channel pixels; an
    // unsupported depth throws from getChannelCount.
    int channels = 7;
    if (infoHeader.getBitCount() <= 8) {
      channels |= 0x20000;
    }
    int samplesPerPixel = getChannelCount(index);
    if (samplesPerPixel == 4) {
      channels |= 0x100000;
    }
    return channels;
  }

  public int getOriginalChannels(int index) {
    if (infoHeader.getBitCount() <= 8) {
      // 131072 is the 0x20000 palette flag alone, and 1048583 is 0x100000 | 7, which matches what
      // getAvailableChannels builds.
      return 131072;
    } else {
      int samplesPerPixel = getChannelCount(index);
      if (samplesPerPixel == 4) {
        return 1048583;
      }
      return 7;
    }
  }

  public int getPixelSize(int index) {
    return infoHeader.getBitCount();
  }

  public Rational getXResolution(int index) {
    // The header's integer resolution becomes a rational number with denominator 1.
    return new Rational(infoHeader.xResolution,1);
  }

  public Rational getYResolution(int index) {
    return new Rational(infoHeader.yResolution,1);
  }

  public String getResolutionUnit(int index) {
    // The unit text comes from entry 1 of the string table.
    return strings[1];
  }

  public ColorInfo getColorInfo(int index) throws IOException {
    ColorInfo colorInfo;
    // With a palette, colors come from a table sized by the bit count; without one, the info uses
    // color space code 10 and per-sample bit depths from getBitsPerSample.
    if (palette != null) {
      ColorTable.ColorTableByte colorTable = new ColorTable.ColorTableByte(infoHeader.bitCount, palette);
      colorInfo = new ColorInfoBuilder()
        .setColorTable(colorTable)
        .setBitsPerSample(new int[] { infoHeader.bitCount })
        .create(); 
    } else {
      colorInfo = new ColorInfoBuilder().setColorSpace(10).setBitsPerSample(getBitsPerSample(index)).create();
    }
    return colorInfo;
  }

  public int[] getBitsPerSample(int index) {
    switch (infoHeader.bitCount) {
    case 1:
    case 4:
    case 8:
      return new int[] { infoHeader.bitCount };
    case 16:
      // 16-bit pixels report three 5-bit samples, which covers 15 of the 16 bits.
      return new int[] { 5, 5, 5 };
    case 24:
      return new int[] { 8, 8, 8 };
    case 32:
      return new int[] { 8, 8, 8, 8 };
    default:
      throw new IllegalArgumentException(JBmpReader.strings[0] + infoHeader.bitCount);
    }
  }
  
  /**
   * Uses the same mapping as getChannelCount, but errors take message string 0.
   */
  public int getSamplesPerPixel(int index) {
    switch (infoHeader.bitCount) {
    case 1:
    case 4:
    case 8:
      return 1;
    case 16:
    case 24:
      return 3;
    case 32:
      return 4;
    default:
      throw new IllegalArgumentException(JBmpReader.strings[0] + infoHeader.bitCount);
    }
  }

  private static String[] strings;

  static {
    // Fills the four-entry string table: entries 0 and 2 prefix the bit-depth errors, entry 1 is
    // the resolution unit and entry 3 is an open mode.
    String[] tmp = new String[4];
    {class CompilerAnalyse {private CompilerAnalyse() {} int constant; int index; int offset;}
CompilerAnalyse ca;
ca = new CompilerAnalyse();
char[] __crypted = "".toCharArray();
// Each char is XORed with one of five constants chosen by its index mod 5, and the result is then
// interned.
for( ca.index=ca.offset=0;ca.index < __crypted.length; ca.index++, ca.offset = ca.index % 5) {
int mod = ca.index % 5;
switch(mod) {
case 0:
ca.constant = 55;
break;
case 1:
ca.constant = 109;
break;
case 2:
ca.constant = 11;
break;
case 3:
ca.constant = 25;
break;
default:
ca.constant = 1;
break;
}
__crypted[ca.index] ^= ca.constant;
} 
tmp[0] = new String(__crypted).intern();
}{class CompilerAnalyse {private CompilerAnalyse() {} int constant; int index; int offset;}
CompilerAnalyse ca;
ca = new CompilerAnalyse();
char[] __crypted = "".toCharArray();
for( ca.index=ca.offset=0;ca.index < __crypted.length; ca.index++, ca.offset = ca.index % 5) {
int mod = ca.index % 5;
switch(mod) {
case 0:
ca.constant = 55;
break;
case 1:
ca.constant = 109;
break;
case 2:
ca.constant = 11;
break;
case 3:
ca.constant = 25;
break;
default:
ca.constant = 1;
break;
}
__crypted[ca.index] ^= ca.constant;
} 
tmp[1] = new String(__crypted).intern();
}{class CompilerAnalyse {private CompilerAnalyse() {} int constant; int index; int offset;}
CompilerAnalyse ca;
ca = new CompilerAnalyse();
char[] __crypted = "".toCharArray();
for( ca.index=ca.offset=0;ca.index < __crypted.length; ca.index++, ca.offset = ca.index % 5) {
int mod = ca.index % 5;
switch(mod) {
case 0:
ca.constant = 55;
break;
case 1:
ca.constant = 109;
break;
case 2:
ca.constant = 11;
break;
case 3:
ca.constant = 25;
break;
default:
ca.constant = 1;
break;
}
__crypted[ca.index] ^= ca.constant;
} 
tmp[2] = new String(__crypted).intern();
}{class CompilerAnalyse {private CompilerAnalyse() {} int constant; int index; int offset;}
CompilerAnalyse ca;
ca = new CompilerAnalyse();
char[] __crypted = "".toCharArray();
for( ca.index=ca.offset=0;ca.index < __crypted.length; ca.index++, ca.offset = ca.index % 5) {
int mod = ca.index % 5;
switch(mod) {
case 0:
ca.constant = 55;
break;
case 1:
ca.constant = 109;
break;
case 2:
ca.constant = 11;
break;
case 3:
ca.constant = 25;
break;
default:
ca.constant = 1;
break;
}
__crypted[ca.index] ^= ca.constant;
} 
tmp[3] = new String(__crypted).intern();
}
    strings = tmp;
  }

}
