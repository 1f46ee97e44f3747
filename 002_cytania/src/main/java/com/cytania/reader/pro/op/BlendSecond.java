/*
 * Blend step whose process hands sample arrays s1 and s2 to the static BlendOp.blendSecond, with
 * no extra parameters.
 */
package com.cytania.reader.pro.op;

import com.cytania.reader.ColorInfo;

class BlendSecond extends BlendOperator {
  final BlendOp blendOp;

  BlendSecond(BlendOp blendOp, ColorInfo colorInfo) {
    super(colorInfo);
    this.blendOp = blendOp;
  }

  @Override
  protected float[] process(float[] s1, float[] s2) {
    return BlendOp.blendSecond(s1, s2);
  }
}
