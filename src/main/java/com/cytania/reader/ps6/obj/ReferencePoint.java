/*
 * Reads two 8-byte doubles, x then y, after the common header and writes them back in the same
 * order, making a 16-byte body.
 */
package com.cytania.reader.ps6.obj;

import com.cytania.reader.IOParameterBlock;

import java.io.DataOutput;
import java.io.IOException;

public class ReferencePoint extends PsdObject {
  public final double x;
  public final double y;

  public ReferencePoint(IOParameterBlock pb) throws IOException {
    super(pb);
    x = ro.readDouble();
    y = ro.readDouble();
  }

  protected void writeBody(DataOutput out) throws IOException {
    out.writeDouble(x);
    out.writeDouble(y);
  }
}
