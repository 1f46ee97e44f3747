package com.cytania.reader.jp2.box;

import com.cytania.reader.IOParameterBlock;

import java.io.DataOutput;
import java.io.IOException;

/**
 * The UUID List box contains a list of UUID values.
 * <p/>
 * NU (2 bytes): number of UUIDs in the list.
 * <p/>
 * UUID (16 bytes): value of each UUID.
 */
public class UUIDListBox extends Box {

  short count;
  byte[][] uuids;

  public UUIDListBox(short count, byte[][] uuids) {
    super(2 + 16 * count, Signature.UUID_LIST);
    this.count = count;
    this.uuids = uuids;
  }

  public UUIDListBox(IOParameterBlock in) throws IOException {
    super(in);
  }

  public UUIDListBox(IOParameterBlock in, long max) throws IOException {
    super(in, max);
  }

  UUIDListBox(long offset, long length, byte[] sig, IOParameterBlock in) throws IOException {
    super(offset, length, sig, in);
  }

  @Override
  protected void checkSignature() throws IOException {
    assertEquals(Signature.UUID_LIST);
  }

  @Override
  protected void readData() throws IOException {
    count = rai.readShort();
    // The count is treated as unsigned, so a stored value above 32767 still yields a positive
    // array size up to 65535.
    uuids = new byte[count & 0xFFFF][16];
    for (int i = 0; i < uuids.length; i++) {
      byte[] uuid = uuids[i];
      rai.readFully(uuid);
    }
  }

  @Override
  public void writeBox(DataOutput out) throws IOException {
    writeHeader(out);
    out.writeShort(count);

    // Writes uuids.length entries, not count, so both must agree for the output to be consistent.
    for (int i = 0; i < uuids.length; i++) {
      out.write(uuids[i]);
    }
  }
}
