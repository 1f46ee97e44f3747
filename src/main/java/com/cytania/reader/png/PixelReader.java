package com.cytania.reader.png;

import java.awt.image.ColorModel;
import java.io.IOException;
import java.io.InputStream;

/**
 * Interface for different png/IDAT line readers
 * <p/>
 */
interface PixelReader
{

  /**
   * returns pixel from IDAT stream as integer value
   *
   * @return pixel as integer value
   * @throws java.io.IOException
   */
  int readPixel(InputStream zipping) throws IOException;

  /**
   * Reads pixels of one row from IDAT stream and
   * fills given buffer.
   *
   * @throws java.io.IOException
   */
  void readLine(InputStream zipping, byte[] buffer, int size, boolean reduce) throws IOException;

  /**
   * Reads pixels of one row from IDAT stream and
   * fills given buffer.
   *
   * @throws java.io.IOException
   */
  void readLine(InputStream zipping, int[] buffer, int size) throws IOException;

  void reset();

  ColorModel getColorModel();
}
