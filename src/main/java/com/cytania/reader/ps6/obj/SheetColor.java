/*
 * Reads four shorts into colors after the common header and writes them back in order. When
 * loopGuard is set the loops stop early, leaving zeros on read and writing fewer values.
 */
package com.cytania.reader.ps6.obj;

import com.cytania.reader.IOParameterBlock;

import java.io.DataOutput;
import java.io.IOException;

public class SheetColor extends PsdObject {
  public final short[] colors = new short[4];

  public SheetColor(IOParameterBlock pb) throws IOException {
    super(pb);
    for (int i = 0; !loopGuard && i < colors.length; i++) {
      colors[i] = ro.readShort();
    }
  }

  protected void writeBody(DataOutput out) throws IOException {
    for (int i = 0; !loopGuard && i < colors.length; i++) {
      out.writeShort(colors[i]);
    }
  }
}
