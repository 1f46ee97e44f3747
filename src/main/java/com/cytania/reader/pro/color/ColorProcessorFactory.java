package com.cytania.reader.pro.color;

import com.cytania.java.util.Hashtable;
import com.cytania.reader.ColorInfo;

/**
 * Base class for simple classes that are able to create ColorProcessors
 * 
 */
abstract class ColorProcessorFactory {
  /**
   * return the colour space the created ColorProcessor converts to
   */
  abstract int getSourceBits();

  /**
   * return the colour space the created ColorProcessor converts from
   */
  abstract int getTargetBits();

  /**
   * The shown subclasses return fixed constants and build a new processor on every createProcessor
   * call.
   */
  public ColorProcessorFactory() {
  }

  /**
   * create a ColorProcessor for the given input
   * 
   * @param info
   * @param props
   * 
   * @return the new ColorProcessor
   */
  abstract ColorProcessor createProcessor(ColorInfo info, Hashtable props);
}
