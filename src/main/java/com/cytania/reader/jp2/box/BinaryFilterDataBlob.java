/*
 * Exposes a BinaryFilterBox's data area as a blob that skips its first 16 bytes, so both the
 * length and the stream start past them.
 */
package com.cytania.reader.jp2.box;

import com.cytania.uio.io.RandomAccessInputStream;

import java.io.InputStream;

class BinaryFilterDataBlob extends JpBlob {

  final BinaryFilterBox box;

  BinaryFilterDataBlob(BinaryFilterBox box) {
    this.box = box;
  }

  @Override
  public long getLength() {
    return box.getDataLength() - 16;
  }

  @Override
  public InputStream getInputStream() {
    return new RandomAccessInputStream(box.rai, box.getDataStartOffset() + 16);
  }
}
