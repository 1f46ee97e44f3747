/*
 * Parses an effects-layer object body as two ints followed by a Descriptor read from the same
 * stream position; with no writeBody override, writing copies the raw body bytes.
 */
package com.cytania.reader.ps6.obj;

import com.cytania.uio.RandomAccessRO;

import java.io.IOException;

public class ObjectBasedEffectsLayer extends PsdObject
{
  int version;
  int dataVersion;
  Descriptor descriptor;

  public ObjectBasedEffectsLayer(RandomAccessRO ro) throws IOException
  {
    super(ro);
  }

  protected void readBody() throws IOException
  {
    this.version = this.ro.readInt();
    this.dataVersion = this.ro.readInt();
    this.descriptor = new Descriptor(this.ro);
  }
}
