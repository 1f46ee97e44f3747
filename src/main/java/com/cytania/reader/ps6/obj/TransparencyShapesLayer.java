/*
 * Reads a single byte after the common header. On write it emits that byte followed by three zero
 * bytes, so the written body is always four bytes whatever followed the byte on input.
 */
package com.cytania.reader.ps6.obj;

import com.cytania.reader.IOParameterBlock;

import java.io.DataOutput;
import java.io.IOException;

public class TransparencyShapesLayer extends PsdObject {

  public TransparencyShapesLayer(IOParameterBlock pb) throws IOException {
    super(pb);
    tsly = ro.readByte();
  }

  protected void writeBody(DataOutput out) throws IOException {
    byte tsly = this.tsly;
    out.writeByte(tsly);
    out.writeByte(0);
    out.writeByte(0);
    out.writeByte(0);
  }

  public final byte tsly;
}
