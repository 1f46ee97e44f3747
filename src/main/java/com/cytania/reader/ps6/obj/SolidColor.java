/*
 * Reads an int version and then a Descriptor from the shared stream, and writes them back in that
 * order. The two constructors differ only in how the header is taken: the first reads signature
 * and key itself, while the second receives them from a caller that has already read them.
 */
package com.cytania.reader.ps6.obj;

import com.cytania.reader.IOParameterBlock;

import java.io.DataOutput;
import java.io.IOException;

public class SolidColor extends PsdObject {
  public final int version;
  public final Descriptor descriptor;

  public SolidColor(IOParameterBlock pb) throws IOException {
    super(pb);
    version = ro.readInt();
    descriptor = new Descriptor(ro);
  }

  public SolidColor(IOParameterBlock pb, String signature, String key) throws IOException {
    super(pb, signature, key);
    version = ro.readInt();
    descriptor = new Descriptor(ro);
  }

  protected void writeBody(DataOutput out) throws IOException {
    out.writeInt(version);
    descriptor.write(out);
  }
}
