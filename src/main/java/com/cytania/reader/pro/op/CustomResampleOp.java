/*
 * Resamples a tiled image at its own width and height with scale factors given by the caller.
 */
package com.cytania.reader.pro.op;

import com.cytania.java.geom.IDimension;
import com.cytania.reader.pro.filter.ResampleFilter;
import com.cytania.reader.pro.image.TiledImage;

public class CustomResampleOp extends ResampleOp {

  double scaleX2;
  double scaleY2;
  public CustomResampleOp(ResampleFilter filter, TiledImage source, double scaleX2, double scaleY2) {
    super(source, new IDimension(source.getImageBounds().width, source.getImageBounds().height), filter);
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
