/*
 * Creates an IndexedToRgbProcessor for the given ColorInfo, ignoring the info table, and reports 9
 * samples and 13 channels.
 */
package com.cytania.reader.pro.color;

import com.cytania.java.util.Hashtable;
import com.cytania.reader.ColorInfo;

class IndexedToRgbFactory extends YccConversionFactory {

  @Override
  ColorProcessor createProcessor(ColorInfo colorInfo, Hashtable info) {
    return new IndexedToRgbProcessor(colorInfo);
  }

  @Override
  int getSampleCount() {
    return 9;
  }

  @Override
  int getChannelCount() {
    return 13;
  }
}
