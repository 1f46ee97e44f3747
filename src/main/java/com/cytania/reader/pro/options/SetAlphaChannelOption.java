/*
 * Holds a TiledImage and an integer alpha index in final fields, set once by the constructor, and
 * creates a new SetAlphaChannelUnit on each createUnit call.
 */
package com.cytania.reader.pro.options;

import com.cytania.reader.pro.image.TiledImage;
import com.cytania.reader.pro.units.IProcUnit;
import com.cytania.reader.pro.units.SetAlphaChannelUnit;

public class SetAlphaChannelOption extends IProcOption {
  public final TiledImage alphaImage;
  public final int alphaIndex;

  public SetAlphaChannelOption(TiledImage alphaImage, int alphaIndex) {
    this.alphaImage = alphaImage;
    this.alphaIndex = alphaIndex;
  }

  public IProcUnit createUnit() {
    return new SetAlphaChannelUnit();
  }
}
