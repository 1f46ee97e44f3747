/*
 * Creates a JP2HeaderBox for this signature, handing it the offset, length, signature bytes and
 * input block to parse.
 */
package com.cytania.reader.jp2.box;

import com.cytania.reader.IOParameterBlock;

import java.io.IOException;

class JP2HeaderBoxSignature extends Signature {

  JP2HeaderBoxSignature(String sig) {
    super(sig);
  }

  @Override
  public Box createBox(long length, long offset, IOParameterBlock in) throws IOException {
    return new JP2HeaderBox(offset, length, signature, in);
  }

}
