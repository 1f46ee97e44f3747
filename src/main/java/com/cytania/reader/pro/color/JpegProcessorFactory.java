/*
 * Builds a CmykColorProcessor configured by the JPEG_PROPS string from the options table.
 */
package com.cytania.reader.pro.color;

import com.cytania.java.util.Hashtable;
import com.cytania.reader.ColorInfo;

class JpegProcessorFactory extends YccConversionFactory {

  @Override
  int getSampleCount() {
    return 9;
  }

  @Override
  int getChannelCount() {
    return 4;
  }

  @Override
  ColorProcessor createProcessor(ColorInfo colorInfo, Hashtable info) {
    // info must be non-null; a missing entry passes null on to the processor.
    String jpegProps = (String) info.get(TileProcessorRegistry.JPEG_PROPS);
    return new CmykColorProcessor(colorInfo, jpegProps);
  }
}
