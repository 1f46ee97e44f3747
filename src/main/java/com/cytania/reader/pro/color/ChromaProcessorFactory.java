/*
 * Builds a ChromaProcessor from two RGBColor entries and an optional chroma type, all taken from
 * the info table.
 */
package com.cytania.reader.pro.color;

import com.cytania.java.util.Hashtable;
import com.cytania.reader.ColorInfo;

class ChromaProcessorFactory extends YccConversionFactory {

  @Override
  int getSampleCount() {
    return 9;
  }

  @Override
  int getChannelCount() {
    return 9;
  }

  @Override
  ColorProcessor createProcessor(ColorInfo colorInfo, Hashtable info) {
    RGBColor sourceColor = (RGBColor) info.get(TileProcessorRegistry.RGB_COLOR);
    RGBColor targetColor = (RGBColor) info.get(TileProcessorRegistry.RGB_COLOR2);

    Integer chromaTypeInfo = (Integer) info.get(TileProcessorRegistry.CHROMA_TYPE);
    // An absent CHROMA_TYPE entry means type 0. The info table must not be null, since it is read
    // without a check.
    int chromaType = chromaTypeInfo != null ? chromaTypeInfo : 0;
    return new ChromaProcessor(colorInfo, chromaType, sourceColor, targetColor);
  }
}
