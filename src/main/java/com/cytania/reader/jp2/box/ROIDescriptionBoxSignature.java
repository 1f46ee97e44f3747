/*
 * Creates a ROI_DescriptionBox for this signature, handing it the offset, length, signature bytes
 * and input block to parse.
 */
package com.cytania.reader.jp2.box;

import com.cytania.reader.IOParameterBlock;

import java.io.IOException;

class ROIDescriptionBoxSignature extends Signature {

  ROIDescriptionBoxSignature(String sig) {
    super(sig);
  }

  @Override
  public Box createBox(long length, long offset, IOParameterBlock in) throws IOException {
    return new ROI_DescriptionBox(offset, length, signature, in);
  }

}
