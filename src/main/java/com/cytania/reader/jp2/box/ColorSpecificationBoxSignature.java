/*
 * Creates a ColorSpecificationBox for this signature, handing it the offset, length, signature
 * bytes and input block to parse from.
 */
package com.cytania.reader.jp2.box;

import com.cytania.reader.IOParameterBlock;

import java.io.IOException;

class ColorSpecificationBoxSignature extends Signature {

  ColorSpecificationBoxSignature(String sig) {
    super(sig);
  }

  @Override
  public Box createBox(long length, long offset, IOParameterBlock in) throws IOException {
    return new ColorSpecificationBox(offset, length, signature, in);
  }

}
