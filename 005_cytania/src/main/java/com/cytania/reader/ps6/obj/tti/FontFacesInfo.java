/*
 * Holds one font face entry of a type-tool record: a short mark, an int font type, three
 * length-prefixed strings read with TypeToolInfo.readString, a short script code and a counted
 * list of int design vectors. writeTo writes the same fields in the same order.
 */
package com.cytania.reader.ps6.obj.tti;

import com.cytania.uio.RandomAccessRO;

import java.io.DataOutput;
import java.io.IOException;

public class FontFacesInfo
{
  short mark;
  int fontType;
  String fontName;
  String familyName;
  String styleName;
  short script;
  int dvCount;
  int[] designVectors;

  public FontFacesInfo(RandomAccessRO ro)
    throws IOException
  {
    this.mark = ro.readShort();
    this.fontType = ro.readInt();
    this.fontName = TypeToolInfo.readString(ro);
    this.familyName = TypeToolInfo.readString(ro);
    this.styleName = TypeToolInfo.readString(ro);
    this.script = ro.readShort();
    this.dvCount = ro.readInt();
    // Checked before allocating, since a negative array size would throw
    // NegativeArraySizeException instead of a format error.
    if (this.dvCount < 0)
      throw new IOException("Invalid design vector count: " + this.dvCount);
    this.designVectors = new int[this.dvCount];
    ro.readFully(this.designVectors);
  }

  void writeTo(DataOutput out)
    throws IOException
  {
    out.writeShort(this.mark);
    out.writeInt(this.fontType);
    TypeToolInfo.writeString(this.fontName, out);
    TypeToolInfo.writeString(this.familyName, out);
    TypeToolInfo.writeString(this.styleName, out);
    out.writeShort(this.script);
    out.writeInt(this.dvCount);
    // Loops over the array rather than dvCount; after parsing the two are equal, so the written
    // count matches the ints that follow.
    for (int i = 0; i < this.designVectors.length; i++)
      out.writeInt(this.designVectors[i]);
  }

  public short getMark()
  {
    return this.mark;
  }

  public int getFontType() {
    return this.fontType;
  }

  public String getFontName() {
    return this.fontName;
  }

  public String getFamilyName() {
    return this.familyName;
  }

  public String getStyleName() {
    return this.styleName;
  }

  public short getScript() {
    return this.script;
  }

  public int getDvCount() {
    return this.dvCount;
  }

  public int[] getDesignVectors() {
    return this.designVectors;
  }
}
