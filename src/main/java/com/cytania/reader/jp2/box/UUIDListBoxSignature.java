/*
 * Creates a UUIDListBox when its signature is seen, passing on the offset, length, signature bytes
 * and input block.
 */
package com.cytania.reader.jp2.box;

import com.cytania.reader.IOParameterBlock;

import java.io.IOException;

class UUIDListBoxSignature extends Signature {

  UUIDListBoxSignature(String sig) {
    super(sig);
  }

  @Override
  public Box createBox(long length, long offset, IOParameterBlock in) throws IOException {
    return new UUIDListBox(offset, length, signature, in);
  }

}
