/*
 * Returns a new ComplementColorProcessor for the given colour info on every call, ignoring the
 * options table.
 */
package com.cytania.reader.pro.color;

import com.cytania.java.util.Hashtable;
import com.cytania.reader.ColorInfo;

class PassThroughProcessorFactory extends YccConversionFactory {

  @Override
  int getSampleCount() {
    return 9;
  }

  @Override
  int getChannelCount() {
    return 3;
  }

  @Override
  ColorProcessor createProcessor(ColorInfo colorInfo, Hashtable info) {
    return new ComplementColorProcessor(colorInfo);
  }

}
