/*
 * Chooses how a grey image is turned into binary: a ThresholdColorProcessor by default, or an
 * ErrorDiffusionColorProcessor when the options give the LS type together with a threshold and a
 * width.
 */
package com.cytania.reader.pro.color;

import com.cytania.java.util.Hashtable;
import com.cytania.reader.ColorInfo;

class GreyToBinaryFactory extends YccConversionFactory {

  @Override
  int getSampleCount() {
    return 1;
  }

  @Override
  int getChannelCount() {
    return 12;
  }

  @Override
  ColorProcessor createProcessor(ColorInfo colorInfo, Hashtable info) {
    if (info != null) {
      Object type = info.get(TileProcessorRegistry.GREY_TO_BINARY_TYPE_KEY);
      Object threshold = info.get(TileProcessorRegistry.THRESHOLD);
      Object errorDifusionWidth = info.get(TileProcessorRegistry.WIDTH);
      // A null table or any missing entry falls back to plain thresholding.
      if (type == null || threshold == null || errorDifusionWidth == null) {
        return new ThresholdColorProcessor(colorInfo);
      }
      // Compared by reference, so the exact constant object must be stored under the type key.
      if (type == TileProcessorRegistry.GREY_TO_BINARY_TYPE_LS) {
        // threshold and width must be Integers, or the casts throw ClassCastException.
        int t = (Integer) threshold;
        int w = (Integer) errorDifusionWidth;
        return new ErrorDiffusionColorProcessor(colorInfo, w, t);
      }
    }
    return new ThresholdColorProcessor(colorInfo);
  }
}
