package com.cytania.reader.pro.color;

import com.cytania.java.util.Hashtable;
import com.cytania.reader.ColorInfo;

/**
 * Base class for simple classes that are able to create ColorProcessors
 * 
 */
abstract class ColorProcessorFactory {
  /**
   * return the (initial) priority of this ColorProcessor
   */
  abstract int getPriority();

  /**
   * return the channel count of this ColorProcessor
   */
  abstract int getChannelCount();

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
