/*
 * Maps an alternative box signature to the same CDResolutionBox factory, building the box from the
 * given offset, length and input.
 */
package com.cytania.reader.jp2.box;

import com.cytania.reader.IOParameterBlock;

import java.io.IOException;

class CDResolutionBoxAltSignature extends Signature {

  CDResolutionBoxAltSignature(String sig) {
    super(sig);
  }

  @Override
  public Box createBox(long length, long offset, IOParameterBlock in) throws IOException {
    return new CDResolutionBox(offset, length, signature, in);
  }

}
