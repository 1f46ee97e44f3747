/*
 * Pairs a UUID list box with a data entry URL box, either given directly or parsed from this box's
 * data. When reading, one parameter block wraps rai and both children are parsed from it in
 * sequence, so the list box must come before the URL box. Writing emits the header and then the
 * two children in that same order, and the in-memory length is the sum of the children's lengths.
 */
package com.cytania.reader.jp2.box;

import com.cytania.reader.IOParameterBlock;

import java.io.DataOutput;
import java.io.IOException;

/**
 * The UUID Info box contains a UUID List box and a Data Entry URL box.
 */
public class UUIDInfoBox extends Box {

  UUIDListBox listBox;
  DataEntryURLBox urlBox;

  public UUIDInfoBox(UUIDListBox listBox, DataEntryURLBox urlBox) {
    super(listBox.getLength() + urlBox.getLength(), Signature.UUID_INFO);
    this.listBox = listBox;
    this.urlBox = urlBox;
  }

  public UUIDInfoBox(IOParameterBlock in) throws IOException {
    super(in);
  }

  public UUIDInfoBox(IOParameterBlock in, long max) throws IOException {
    super(in, max);
  }

  UUIDInfoBox(long offset, long length, byte[] sig, IOParameterBlock in) throws IOException {
    super(offset, length, sig, in);
  }

  @Override
  protected void checkSignature() throws IOException {
    assertEquals(Signature.UUID_INFO);
  }

  @Override
  protected void readData() throws IOException {
    IOParameterBlock param = new IOParameterBlock(rai);

    listBox = new UUIDListBox(param);
    urlBox = new DataEntryURLBox(param);
  }

  @Override
  public void writeBox(DataOutput out) throws IOException {
    writeHeader(out);
    listBox.writeBox(out);
    urlBox.writeBox(out);
  }
}
