/*
 * Holds a signature built from raw bytes whose factory reads nothing and returns null instead of a
 * box.
 */
package com.cytania.reader.jp2.box;

import com.cytania.reader.IOParameterBlock;

import java.io.IOException;

class NullBoxSignature extends Signature {

  NullBoxSignature(byte[] signature) {
    super(signature);
  }

  @Override
  public Box createBox(long length, long offset, IOParameterBlock in) throws IOException {
    return null;
  }
}
