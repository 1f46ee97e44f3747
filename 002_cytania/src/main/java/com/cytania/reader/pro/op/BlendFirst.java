/*
 * Blend step that combines sample arrays s1 and s2 through the static BlendOp.blendFirst, passing
 * the inherited primaryParam and secondaryParam.
 */
package com.cytania.reader.pro.op;

import com.cytania.reader.ColorInfo;

class BlendFirst extends BlendOperator {
  final BlendOp blendOp;

  BlendFirst(BlendOp blendOp, ColorInfo colorInfo) {
    super(colorInfo);
    this.blendOp = blendOp;
  }

  @Override
  protected float[] process(float[] s1, float[] s2) {
    return BlendOp.blendFirst(s1, s2, primaryParam, secondaryParam);
  }
}
