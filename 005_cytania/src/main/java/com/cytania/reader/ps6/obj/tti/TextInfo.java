/*
 * Holds the text block of a type-tool record: a short type, six ints for scaling, character count,
 * placement and selection, a short line count, then one TextItem per line, all written back in the
 * same order by writeTo.
 */
package com.cytania.reader.ps6.obj.tti;

import com.cytania.uio.RandomAccessRO;

import java.io.DataOutput;
import java.io.IOException;

public class TextInfo
{
  short type;
  int scalingFactor;
  int charCount;
  int horizontalPlacement;
  int verticalPlacement;
  int selectStart;
  int selectEnd;
  short lineCount;
  TextItem[] textItems;

  public TextInfo(RandomAccessRO ro)
    throws IOException
  {
    this.type = ro.readShort();
    this.scalingFactor = ro.readInt();
    this.charCount = ro.readInt();
    this.horizontalPlacement = ro.readInt();
    this.verticalPlacement = ro.readInt();
    this.selectStart = ro.readInt();
    this.selectEnd = ro.readInt();
    this.lineCount = ro.readShort();
    // lineCount is a signed short, so a count with its top bit set reads as negative and is
    // rejected before the array is made.
    if (this.lineCount < 0)
      throw new IOException("Invalid line count: " + this.lineCount);
    // Each TextItem is 12 bytes, so with lineCount 3 the block takes 2 + 24 + 2 + 3 * 12 = 64
    // bytes.
    this.textItems = new TextItem[this.lineCount];
    for (int i = 0; i < this.textItems.length; i++)
      this.textItems[i] = new TextItem(ro);
  }

  void writeTo(DataOutput out)
    throws IOException
  {
    out.writeShort(this.type);
    out.writeInt(this.scalingFactor);
    out.writeInt(this.charCount);
    out.writeInt(this.horizontalPlacement);
    out.writeInt(this.verticalPlacement);
    out.writeInt(this.selectStart);
    out.writeInt(this.selectEnd);
    out.writeShort(this.lineCount);
    for (int i = 0; i < this.textItems.length; i++)
      this.textItems[i].writeTo(out);
  }

  public short getType()
  {
    return this.type;
  }

  public int getScalingFactor() {
    return this.scalingFactor;
  }

  public int getCharCount() {
    return this.charCount;
  }

  public int getHorizontalPlacement() {
    return this.horizontalPlacement;
  }

  public int getVerticalPlacement() {
    return this.verticalPlacement;
  }

  public int getSelectStart() {
    return this.selectStart;
  }

  public int getSelectEnd() {
    return this.selectEnd;
  }

  public short getLineCount() {
    return this.lineCount;
  }

  public TextItem[] getTextItems() {
    return this.textItems;
  }
}
