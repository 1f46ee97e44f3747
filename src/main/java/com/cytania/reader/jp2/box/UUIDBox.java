/*
 * Models a box holding a 16-byte UUID followed by an opaque payload, either built in memory or
 * parsed from input. Parsing reads the UUID first and then the rest of the data area. writeBox
 * emits the header, the UUID and the payload in that order.
 */
package com.cytania.reader.jp2.box;

import com.cytania.reader.IOParameterBlock;

import java.io.ByteArrayOutputStream;
import java.io.DataOutput;
import java.io.IOException;

public class UUIDBox extends Box {

  byte[] uuid;
  byte[] data;

  public UUIDBox(byte[] uuid, byte[] data) {
    super(16 + data.length, Signature.UUID);
    this.uuid = uuid;
    this.data = data;
  }

  public UUIDBox(IOParameterBlock in) throws IOException {
    super(in);
  }

  public UUIDBox(IOParameterBlock in, long max) throws IOException {
    super(in, max);
  }

  UUIDBox(long offset, long length, byte[] sig, IOParameterBlock in) throws IOException {
    super(offset, length, sig, in);
  }

  @Override
  protected void checkSignature() throws IOException {
    assertEquals(Signature.UUID);
  }

  @Override
  protected void readData() throws IOException {
    uuid = new byte[16];
    rai.readFully(uuid);
    // The payload is the data area minus the 16 UUID bytes, so a 40-byte data area leaves 24
    // bytes.
    data = readBytes((int) getDataLength() - 16);
  }

  /**
   * A data area under 16 bytes gives a negative count, which is rejected. Reading in chunks of at
   * most 8192 bytes keeps a large declared length from being allocated before any bytes arrive.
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
    out.write(uuid);
    out.write(data);
  }

  public byte[] getData() {
    return data;
  }
}
