/*
 * Creates a DataEntryURLBox for this signature, handing it the offset, length, signature bytes and
 * input block to parse.
 */
package com.cytania.reader.jp2.box;

import com.cytania.reader.IOParameterBlock;

import java.io.IOException;

class DataEntryURLBoxSignature extends Signature {

  DataEntryURLBoxSignature(String sig) {
    super(sig);
  }

  @Override
  public Box createBox(long length, long offset, IOParameterBlock in) throws IOException {
    return new DataEntryURLBox(offset, length, signature, in);
  }

}
