/*
 * Declares a single factory method that builds a Box from a signature, type, length and parameter
 * block.
 */
package com.cytania.reader.jp2.box;

import com.cytania.reader.IOParameterBlock;

public interface BoxCreator {
  Box createBox(int signature, long type, long length, IOParameterBlock params);
}
