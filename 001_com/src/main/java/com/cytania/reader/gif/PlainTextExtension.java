package com.cytania.reader.gif;

import com.cytania.reader.png.AbstractChunk;
import com.cytania.uio.RandomAccessRO;

import java.io.IOException;
import java.util.Vector;

/**
 * Parser for Plain Text Extension.<br>
 */
public class PlainTextExtension implements GIFExtensionBlock {
  RandomAccessRO stream;
  long offset;

  int blockSize;
  int gridLeft;
  int gridTop;
  int gridWidth;
  int gridHeight;
  int cellWidth;
  int cellHeight;
  int foregroundIndex;
  int backgroundIndex;
  String text;

  public PlainTextExtension(RandomAccessRO stream, long offset) throws IOException {
    this.stream = stream;
    this.offset = offset;
    skipData(stream);
  }

  public String getComment() {
    return text;
  }

  public int getExtensionType() {
    return 1;
  }

  protected void skipData(RandomAccessRO stream) throws IOException {
    int ImageDescriptor_flag = ImageDescriptor.flag;
    Vector comments = new Vector();
    int totalLength = 0;
    int c = 0;
    stream.seek(offset);
    blockSize = stream.read();
    gridLeft = stream.readUnsignedShort();
    gridTop = stream.readUnsignedShort();
    gridWidth = stream.readUnsignedShort();
    gridHeight = stream.readUnsignedShort();
    cellWidth = stream.readUnsignedByte();
    cellHeight = stream.readUnsignedByte();
    foregroundIndex = stream.readUnsignedByte();
    backgroundIndex = stream.readUnsignedByte();

    do {
      c = stream.read();
      if (c <= 0) {
        break;
      }
      byte[] b = new byte[c];
      totalLength += c;
      stream.readFully(b);
      comments.addElement(b);
    } while (ImageDescriptor_flag == 0);

    StringBuffer sb = new StringBuffer(totalLength);
    for (int i = 0; i < comments.size(); i++) {
      byte[] b = (byte[]) comments.elementAt(i);
      char[] chars = new char[b.length];
      for (int l = 0; l < chars.length; l++) {
        chars[l] = (char) (b[l] & 255);
      }
      sb.append(chars);
    }

    text = sb.toString();
    if (AbstractChunk.enabled) {
      ImageDescriptor_flag++;
      ImageDescriptor.flag = ImageDescriptor_flag;
    }
  }

  /**
   * Gets X position of text grid in pixels.
   */
  public int getTextGridLeft() {
    return gridLeft;
  }

  /**
   * Gets Y position of text grid in pixels.
   */
  public int getTextGridTop() {
    return gridTop;
  }

  /**
   * Gets the width of the grid in pixels.
   */
  public int getTextGridWidth() {
    return gridWidth;
  }

  /**
   * Gets the height of the grid in pixels.
   */
  public int getTextGridHeight() {
    return gridHeight;
  }

  /**
   * Gets the Width of a grid cell in pixels.
   */
  public int getCharacterCellWidth() {
    return cellWidth;
  }

  /**
   * Gets the Height of a grid cell in pixels.
   */
  public int getCharacterCellHeight() {
    return cellHeight;
  }

  /**
   * Gets foreground Color Index.
   * The foreground color is given by the entry in the Global Color Table &amp; Local Color
   * Table if give.
   */
  public int getTextForegroundColorIndex() {
    return foregroundIndex;
  }

  /**
   * Gets background Color Index.
   * The background color is given by the entry in the Global Color Table &amp; Local Color
   * Table if give.
   */
  public int getTextBackgroundColorIndex() {
    return backgroundIndex;
  }
}
