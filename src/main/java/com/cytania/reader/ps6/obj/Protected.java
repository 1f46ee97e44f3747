/*
 * Reads one int of flags and splits out bits 0, 1 and 2; only flags is written back, and the other
 * fields are derived from it.
 */
package com.cytania.reader.ps6.obj;

import com.cytania.reader.IOParameterBlock;

import java.io.DataOutput;
import java.io.IOException;

public class Protected extends PsdObject {
  final int flags;
  public final int transparency;
  public final int composite;
  public final int position;

  public Protected(IOParameterBlock pb) throws IOException {
    super(pb);
    flags = ro.readInt();
    // Each derived field keeps the masked bit at its own weight rather than 0 or 1: flags 7 gives
    // transparency 1, composite 2 and position 4.
    transparency = flags & 1;
    composite = flags & 2;
    position = flags & 4;
  }

  protected void writeBody(DataOutput out) throws IOException {
    out.writeInt(flags);
  }
}
