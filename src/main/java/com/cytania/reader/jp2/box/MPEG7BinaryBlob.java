/*
 * Exposes an MPEG-7 binary box's whole data region as a blob read from the owner's source.
 */
package com.cytania.reader.jp2.box;

import com.cytania.uio.io.RandomAccessInputStream;

import java.io.InputStream;

class MPEG7BinaryBlob extends JpBlob {

  private final MPEG7_BinaryBox owner;

  MPEG7BinaryBlob(MPEG7_BinaryBox owner) {
    this.owner = owner;
  }

  public long getLength() {
    return owner.getDataLength();
  }

  /**
   * Each call opens a new stream positioned at the data start over the owner's shared source.
   */
  public InputStream getInputStream() {
    return new RandomAccessInputStream(owner.rai, owner.getDataStartOffset());
  }
}
