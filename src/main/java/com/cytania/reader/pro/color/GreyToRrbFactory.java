/*
 * Creates a GreyToRrbProcessor for the given ColorInfo, ignoring the info table, and reports 9
 * samples and 12 channels.
 */
package com.cytania.reader.pro.color;

import com.cytania.java.util.Hashtable;
import com.cytania.reader.ColorInfo;

class GreyToRrbFactory extends YccConversionFactory {

  @Override
  int getSampleCount() {
    return 9;
  }

  @Override
  int getChannelCount() {
    return 12;
  }

  @Override
  ColorProcessor createProcessor(ColorInfo colorInfo, Hashtable info) {
    return new GreyToRrbProcessor(colorInfo);
  }
}
