/*
 * Maps each one-sample pixel through a lookup table built in init from the owner's ColorInfo. Only
 * color space 1 is handled; any other makes init throw IllegalArgumentException.
 */
package com.cytania.reader.pro.color;

import com.cytania.reader.pro.image.TileInfo;

class GreyInvertPixelProcessor extends PixelProcessor {

  private int[] lookup;
  final GreyColorProcessor outer;

  GreyInvertPixelProcessor(GreyColorProcessor greyColorProcessor) {
    this.outer = greyColorProcessor;
  }

  @Override
  protected void init(TileInfo inputTileInfo, TileInfo outputTileInfo) {
    super.init(inputTileInfo, outputTileInfo);
    lookup = buildInvertLookup();
  }

  @Override
  protected void processPixel(int[] input, int[] output) {
    // input[0] must be 0 or 1, since the table has two entries.
    output[0] = lookup[input[0]];
  }

  private int[] buildInvertLookup() {
    int colorSpace = outer.colorInfo.colorSpace;
    switch (colorSpace) {
      case 1:
        // whiteIsZero decides which of the two codes maps to -1 and which to 0.
        if (outer.colorInfo.whiteIsZero) {
          return new int[]{-1, 0};
        } else {
          return new int[]{0, -1};
        }
      default:
        throw new IllegalArgumentException(String.valueOf(colorSpace));
    }
  }
}
