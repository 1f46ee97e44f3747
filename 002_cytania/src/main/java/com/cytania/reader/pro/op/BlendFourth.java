/*
 * Blend step whose process hands sample arrays s1 and s2 to the static BlendOp.blendFourth, with
 * no extra parameters.
 */
package com.cytania.reader.pro.op;

import com.cytania.reader.ColorInfo;

class BlendFourth extends BlendOperator {
  final BlendOp blendOp;

  BlendFourth(BlendOp blendOp, ColorInfo colorInfo) {
    super(colorInfo);
    this.blendOp = blendOp;
  }

  @Override
  protected float[] process(float[] s1, float[] s2) {
    return BlendOp.blendFourth(s1, s2);
  }
}
