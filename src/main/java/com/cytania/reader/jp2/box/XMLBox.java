/*
 * Holds a box whose data area is raw XML bytes, built from an array or parsed from input, and
 * written back as the header followed by those bytes unchanged. getData returns the stored array
 * itself rather than a copy.
 */
package com.cytania.reader.jp2.box;

import com.cytania.reader.IOParameterBlock;

import java.io.ByteArrayOutputStream;
import java.io.DataOutput;
import java.io.IOException;

/**
 * The XML box contains XML formatted data.
 */
public class XMLBox extends Box {

  byte[] data;

  public XMLBox(byte[] data) {
    super(data.length, Signature.XML);
    this.data = data;
  }

  public XMLBox(IOParameterBlock in) throws IOException {
    super(in);
  }

  public XMLBox(IOParameterBlock in, long max) throws IOException {
    super(in, max);
  }

  XMLBox(long offset, long length, byte[] sig, IOParameterBlock in) throws IOException {
    super(offset, length, sig, in);
  }

  @Override
  protected void checkSignature() throws IOException {
    assertEquals(Signature.XML);
  }

  @Override
  protected void readData() throws IOException {
    // The whole data area is the XML payload.
    data = readBytes((int) getDataLength());
  }

  /**
   * A negative length, from a malformed box or the int cast, is rejected before any read.
   * Otherwise the bytes arrive in chunks of at most 8192, so 20000 bytes are read as 8192, 8192
   * and 3616.
   */
  private byte[] readBytes(int n) throws IOException {
    if (n < 0) {
      throw new IOException("Invalid box length: " + length);
    }
    ByteArrayOutputStream bout = new ByteArrayOutputStream(Math.min(n, 8192));
    int remaining = n;
    while (remaining > 0) {
      byte[] buf = new byte[Math.min(remaining, 8192)];
      rai.readFully(buf);
      bout.write(buf, 0, buf.length);
      remaining -= buf.length;
    }
    return bout.toByteArray();
  }

  @Override
  public void writeBox(DataOutput out) throws IOException {
    writeHeader(out);
    out.write(data);
  }

  public byte[] getData() {
    return data;
  }
}
