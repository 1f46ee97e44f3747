/*
 * Ignores the info table: every call returns a new InvertProcessor for the given ColorInfo,
 * whatever sample and channel counts are reported.
 */
package com.cytania.reader.pro.color;

import com.cytania.java.util.Hashtable;
import com.cytania.reader.ColorInfo;

/**
 * Default color processor factory, implements invert only.
 */
class DefaultProcessorFactory extends YccConversionFactory {


  @Override
  int getSampleCount() {
    return 3;
  }

  @Override
  int getChannelCount() {
    return 9;
  }

  @Override
  ColorProcessor createProcessor(ColorInfo colorInfo, Hashtable info) {
    return new InvertProcessor(colorInfo);
  }


}
