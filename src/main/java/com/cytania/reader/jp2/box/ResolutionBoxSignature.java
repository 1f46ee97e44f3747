/*
 * Creates a ResolutionBox for this signature, handing it the offset, length, signature bytes and
 * input block to parse.
 */
package com.cytania.reader.jp2.box;

import com.cytania.reader.IOParameterBlock;

import java.io.IOException;

class ResolutionBoxSignature extends Signature {

  ResolutionBoxSignature(String sig) {
    super(sig);
  }

  @Override
  public Box createBox(long length, long offset, IOParameterBlock in) throws IOException {
    return new ResolutionBox(offset, length, signature, in);
  }

}
