package com.cytania.reader.tiff;

import com.cytania.java.util.Debug;
import com.cytania.reader.IOParameterBlock;
import com.cytania.reader.ImagePanel;
import com.cytania.reader.ImageProcOptions;
import com.cytania.reader.ImageReader;
import com.cytania.uio.ba.BitBufferIn;
import com.cytania.uio.ba.ByteArray;
import com.cytania.uio.io.IOutils;

import java.awt.Image;
import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes CCITT compressed images
 */
public class IFaxDecoder {
  final int width, height;

  private ValueRangeHandler lineSink;
  int whiteColor = 1;
  int blackColor = 0;

  int currentLine;

  private int columnPosition;

  /**
   * skipToByteBoundaryRequired is set to false by the T4 decoder
   */
  protected boolean skipToByteBoundaryRequired = true;
  boolean inverted;

  private final static String[] errorMessages = { decodeText(""), //$NON-NLS-1$
      decodeText(""), //$NON-NLS-1$
      decodeText(""), }; //$NON-NLS-1$

  public IFaxDecoder(int width, int height, boolean blackIsOne) {
    this.width = width;
    this.height = height;
    this.inverted = blackIsOne;
    if (blackIsOne) {
      whiteColor = 0;
      blackColor = 1;
    } else {
      whiteColor = 1;
      blackColor = 0;
    }
  }

  public byte[] decodeRLE(InputStream data) {
    int charWidth = (width + 7) / 8;
    byte buf[] = new byte[charWidth * height];
    BitBufferIn in = BitBufferIn.create(data);
    decodeLines(in, buf);
    return buf;
  }

  public void decodeImage(InputStream is, byte buf[]) {
    BitBufferIn in = BitBufferIn.create(is);
    decodeLines(in, buf);
  }

  public byte[] decodeImage(byte rawData[]) {
    int charWidth = (width + 7) / 8;
    BitBufferIn in = BitBufferIn.create(rawData);
    byte buf[] = new byte[charWidth * height];
    decodeLines(in, buf);
    return buf;
  }

  public void decodeImage(byte rawData[], byte buf[]) {
    BitBufferIn in = BitBufferIn.create(rawData);
    decodeLines(in, buf);
  }

  protected void decodeLines(BitBufferIn in, byte data[]) {
    try {
      ByteArrayBitWriter writer = new ByteArrayBitWriter(new ByteArray(data));
      setLineSink(writer);

      decodeRows(in);
    } catch (Throwable e) {
      Debug.error(e);
    }
  }

  private void decodeRows(BitBufferIn in) throws IOException {
    int charWidth = (width + 7) / 8;
    currentLine = 0;
    while (currentLine < height) {
      decodeLine(in);
      if (skipToByteBoundaryRequired) {
        in.skipToByteBoundary();
      }
      ValueRangeHandler sink = getLineSink();
      if (sink instanceof ByteArrayBitWriter) {
        ((ByteArrayBitWriter) sink).position.seek(charWidth * (currentLine + 1));
      }
      currentLine++;
    }
  }

  protected void decodeLine(BitBufferIn in) throws IOException {
    decodeLineRLE(in);
  }

  public void decodeLineRLE(BitBufferIn in) throws IOException {
    columnPosition = 0;
    int x0 = 0;
    while (columnPosition < width) {

      int length = readWhiteRLE(in);
      output(Math.min(width - x0, length), whiteColor);
      int x1 = Math.min(width, x0 + length);
      columnPosition += length;
      if (columnPosition >= width) {
        return;
      }

      length = readBlackRLE(in);
      output(Math.min(width - x1, length), blackColor);
      x0 = Math.min(width, x1 + length);
      columnPosition += length;
    }
  }

  protected void output(int length, int color) throws IOException {
    getLineSink().write(length, color);
  }

  /**
   * Reads the length of a black run
   * 
   * @throws IOException
   */
  protected int readBlackRLE(BitBufferIn in) throws IOException {
    int entry;
    int value = in.peek(4);
    switch (value) {
    case 0b0000:
      in.drop(4);
      value = in.peek(9);
      entry = FaxCodeTables.blackLongTable[value];
      int cwLen = (entry >> 1) & 7;
      if ((entry & 1) == 1) {// make-up codeword
        in.drop(9 - cwLen);
        value = entry >> 4;
        if (value + columnPosition < width) {
          value += readBlackRLE(in);
        } else {
          int code = in.peek(10);
          if (code != 55) {
            Debug.error(errorMessages[2] + IOutils.toBinaryString(code, 10));
          } else {
            in.drop(10);
          }
        }
      } else {// terminating codeword
        in.drop(9 - cwLen);
        value = entry >> 4;
      }
      break;
    case 0b0001: // empty codeword
      in.drop(4);
      value = in.get(2);
      entry = FaxCodeTables.emptyTable[value];
      in.pushBack(entry & 1, value);
      value = entry >> 1;
      break;
    default:// black terminating codeword
      entry = FaxCodeTables.blackShortTable[value];
      in.drop(4 - ((entry >> 1) & 7));
      value = entry >> 4;
      break;
    }
    return value;
  }

  /**
   * Reads the length of a white run
   * 
   * @throws IOException
   */
  protected int readWhiteRLE(BitBufferIn in) throws IOException {
    int entry;
    int value = in.peek(9);
    int i = value >> 2;
    if (i == 0) {
      entry = in.peek(13);
      entry = FaxCodeTables.blackLongTable[entry];
      int cwLen = (entry >> 1) & 7;
      in.drop(13 - cwLen);
      int runLength = (entry >> 4);
      return readWhiteOrReturn(runLength, in);
    }
    entry = FaxCodeTables.whiteTable[value];
    boolean makeUp = (entry & 1) == 1;
    int cwLen = (entry >> 1) & 7;
    in.drop(9 - cwLen);
    value = entry >> 4;
    if (makeUp) {
      value = readWhiteOrReturn(value, in);
    }
    return value;
  }

  protected int readWhiteOrReturn(int runLength, BitBufferIn in)
    throws IOException {
    if (columnPosition + runLength < width) {
      runLength += readWhiteRLE(in);
    } else {
      int value = in.peek(8);
      if (value != 53) {
        Debug.error(errorMessages[0] + IOutils.toBinaryString(value, 8));
      } else {
        in.drop(8);
      }
    }
    return runLength;
  }

  public static void main(String args[]) throws IOException {
    String fileName = errorMessages[1];

    IOParameterBlock pb = new IOParameterBlock(fileName);
    TiffFile file = new TiffFile(pb);
    ImageReader reader = file.getReader(file.getIFD(0));
    long l = System.currentTimeMillis();
    ImageProcOptions ipo = new ImageProcOptions(reader);
    Image image = reader.readImage(ipo);
    l = System.currentTimeMillis() - l;
    System.out.println(l);

    ImagePanel.show(image);
  }

  public static String ensureLength(String s, int length) {
    String padded = s;
    while (padded.length() < length) {
      padded = "" + padded;
      if (padded.length() == s.length()) {
        break;
      }
    }
    return padded;
  }

  void setLineSink(ValueRangeHandler lineSink) {
    this.lineSink = lineSink;
  }

  ValueRangeHandler getLineSink() {
    return lineSink;
  }

  private static String decodeText(String text) {
    char c[] = text.toCharArray();
    for (int k = 0; k < c.length; k++) {
      c[k] = (char) (c[k] ^ "ek\u0006'K".charAt(k % 5));
    }
    return new String(c).intern();
  }
}
