/*
 * Holds one per-line text entry as an int character count and four shorts for orientation,
 * alignment, character and style, twelve bytes in all, written by writeTo in the order they are
 * read.
 */
package com.cytania.reader.ps6.obj.tti;

import com.cytania.uio.RandomAccessRO;

import java.io.DataOutput;
import java.io.IOException;

public class TextItem
{
  int characterCount;
  short orientation;
  short alignment;
  short character;
  short style;

  public TextItem(RandomAccessRO ro)
    throws IOException
  {
    // Read in exactly the order writeTo writes, so a parsed item is written back as the same
    // twelve bytes.
    this.characterCount = ro.readInt();
    this.orientation = ro.readShort();
    this.alignment = ro.readShort();
    this.character = ro.readShort();
    this.style = ro.readShort();
  }

  void writeTo(DataOutput out)
    throws IOException
  {
    out.writeInt(this.characterCount);
    out.writeShort(this.orientation);
    out.writeShort(this.alignment);
    out.writeShort(this.character);
    out.writeShort(this.style);
  }

  public int getCharacterCount() {
    return this.characterCount;
  }

  public short getOrientation() {
    return this.orientation;
  }

  public short getAlignment() {
    return this.alignment;
  }

  public short getCharacter() {
    return this.character;
  }

  public short getStyle() {
    return this.style;
  }
}
