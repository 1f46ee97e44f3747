/*
 * Signature for box types with no dedicated class; createBox always returns null, so no Box object
 * is built.
 */
package com.cytania.reader.jp2.box;

import com.cytania.reader.IOParameterBlock;

import java.io.IOException;

class UnknownBoxSignature extends Signature {
  UnknownBoxSignature(byte[] type) {
    super(type);
  }

  public Box createBox(long length, long offset, IOParameterBlock iopb) throws IOException {
    return null;
  }
}
