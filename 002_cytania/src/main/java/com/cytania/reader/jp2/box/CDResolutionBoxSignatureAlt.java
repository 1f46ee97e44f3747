/*
 * Signature variant whose createBox builds a CDResolutionBox at the given offset and length,
 * handing over this signature's own bytes and I/O block.
 */
package com.cytania.reader.jp2.box;

import com.cytania.reader.IOParameterBlock;

import java.io.IOException;

class CDResolutionBoxSignatureAlt extends Signature {
  CDResolutionBoxSignatureAlt(String text) throws IOException {
    super(text);
  }

  public Box createBox(long length, long offset, IOParameterBlock iopb) throws IOException {
    return new CDResolutionBox(offset, length, bytes, iopb);
  }
}
