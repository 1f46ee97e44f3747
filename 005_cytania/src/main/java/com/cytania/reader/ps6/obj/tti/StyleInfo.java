/*
 * Holds one style entry of a type-tool record, read and written field by field in a layout that
 * depends on the version passed in by the caller.
 */
package com.cytania.reader.ps6.obj.tti;

import com.cytania.uio.RandomAccessRO;

import java.io.DataOutput;
import java.io.IOException;

public class StyleInfo
{
  short mark;
  short faceMark;
  int size;
  int tracking;
  int kerning;
  int leading;
  int baseShift;
  byte autoKern;
  byte extra;
  byte rotate;
  /**
   * The font version given by the caller, not read from this entry; it decides whether the extra
   * byte is part of the layout.
   */
  int version;

  public StyleInfo(int version, RandomAccessRO ro)
    throws IOException
  {
    this.version = version;
    this.mark = ro.readShort();
    this.faceMark = ro.readShort();
    this.size = ro.readInt();
    this.tracking = ro.readInt();
    this.kerning = ro.readInt();
    this.leading = ro.readInt();
    this.baseShift = ro.readInt();
    this.autoKern = ro.readByte();
    // For version 5 or lower the entry is 27 bytes (two shorts, five ints, three bytes); above 5
    // the extra byte is absent and the entry is 26 bytes.
    if (version <= 5) {
      this.extra = ro.readByte();
    }
    this.rotate = ro.readByte();
  }

  public void write(DataOutput out) throws IOException
  {
    out.writeShort(this.mark);
    out.writeShort(this.faceMark);
    out.writeInt(this.size);
    out.writeInt(this.tracking);
    out.writeInt(this.kerning);
    out.writeInt(this.leading);
    out.writeInt(this.baseShift);
    out.writeByte(this.autoKern);
    if (this.version <= 5)
      out.writeByte(this.extra);
    out.writeByte(this.rotate);
  }

  public short getMark() {
    return this.mark;
  }

  public short getFaceMark() {
    return this.faceMark;
  }

  public int getSize() {
    return this.size;
  }

  public int getTracking() {
    return this.tracking;
  }

  public int getKerning() {
    return this.kerning;
  }

  public int getLeading() {
    return this.leading;
  }

  public int getBaseShift() {
    return this.baseShift;
  }

  public byte getAutoKern() {
    return this.autoKern;
  }

  public byte getRotate() {
    return this.rotate;
  }
}
