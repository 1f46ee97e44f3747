/*
 * Reads a fixed body after the common header: a short version, three ints X, Y and Z, an int
 * density and one byte, 19 bytes in all. writeBody emits the same fields in the same order and
 * widths.
 */
package com.cytania.reader.ps6.obj;

import com.cytania.reader.IOParameterBlock;

import java.io.DataOutput;
import java.io.IOException;

public class PhotoFilter extends PsdObject {
  public final short version;
  public final int X;
  public final int Y;
  public final int Z;
  public final int density;
  public final byte preserveLuminosity;

  public PhotoFilter(IOParameterBlock pb) throws IOException {
    super(pb);
    version = ro.readShort();
    X = ro.readInt();
    Y = ro.readInt();
    Z = ro.readInt();
    density = ro.readInt();
    // Kept as the raw byte rather than turned into a boolean, so write reproduces its exact value.
    preserveLuminosity = ro.readByte();
  }

  protected void writeBody(DataOutput out) throws IOException {
    out.writeShort(version);
    out.writeInt(X);
    out.writeInt(Y);
    out.writeInt(Z);
    out.writeInt(density);
    out.writeByte(preserveLuminosity);
  }

}
