/*
 * Creates a ReaderRequirementsBox for this signature, handing it the offset, length, signature
 * bytes and input block to parse from.
 */
package com.cytania.reader.jp2.box;

import com.cytania.reader.IOParameterBlock;

import java.io.IOException;

class ReaderRequirementsBoxSignature extends Signature {

  ReaderRequirementsBoxSignature(String sig) {
    super(sig);
  }

  @Override
  public Box createBox(long length, long offset, IOParameterBlock in) throws IOException {
    return new ReaderRequirementsBox(offset, length, signature, in);
  }

}
