/*
 * Exposes a binary filter box's payload as a blob, reading from the owner's random-access source
 * instead of copying the bytes.
 */
package com.cytania.reader.jp2.box;

import com.cytania.uio.io.RandomAccessInputStream;

import java.io.InputStream;

/**
 * Data of a binary filter box without its first 16 bytes.
 */
class BinaryFilterBlob extends JpBlob {

  private final BinaryFilterBox owner;

  BinaryFilterBlob(BinaryFilterBox owner) {
    this.owner = owner;
  }

  public long getLength() {
    // Length and stream start skip the same 16 bytes, so a 100-byte data region gives 84 bytes.
    return owner.getDataLength() - 16;
  }

  public InputStream getInputStream() {
    return new RandomAccessInputStream(owner.rai, owner.getDataStartOffset() + 16);
  }

}
