package com.cytania.reader.pro.op;

import com.cytania.reader.pro.filter.ResampleFilter;
import com.cytania.reader.pro.image.TiledImage;

public class CustomResampleOp extends ResampleOp {

  double scaleX2;
  double scaleY2;
  public CustomResampleOp(ResampleFilter filter, TiledImage source, double scaleX2, double scaleY2) {
    super(source, source.getImageBounds().size, filter);
    this.scaleX2 = scaleX2;
    this.scaleY2 = scaleY2;
  }

  @Override
  protected ResampleWeights createHorizontalResampler() {
    return new ResampleWeights(filter, scaleX2, scaleY2);
  }

  @Override
  protected ResampleWeights createVerticalResampler() {
    return new ResampleWeights(filter, scaleX2, scaleY2);
  }

}
