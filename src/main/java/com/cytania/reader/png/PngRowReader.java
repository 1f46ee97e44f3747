package com.cytania.reader.png;

import java.awt.image.ColorModel;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads PNG row data.
 */
interface PngRowReader
{
  /**
   * Reads one row into target byte array
   *
   * @param in     input stream to read raw row data from
   * @param target array to store parsed row data
   * @param ntc    neighbour sample predicator (number of taps to corresponding
   *               component to left pixel) used to unfilter row
   * @param first  indicates if this row is first in image data
   * @throws java.io.IOException error while reading input stream
   */
  public void readLine(InputStream in, byte[] target, int ntc, boolean first) throws IOException;

  /**
   * Reads one row into target int array
   *
   * @param in     input stream to read raw row data from
   * @param target array to store parsed row data
   * @param first  third row parameter
   * @throws java.io.IOException error while reading input stream
   */
  public void readLine(InputStream in, int[] target, int first) throws IOException;

  /**
   * Resets baseline (previous line) and buffers.
   */
  public void reset();

  /**
   * Reads indexed pixel
   *
   * @param in input stream to read pixel from
   * @return indexed pixel
   * @throws java.io.IOException if pixel can't be read from stream
   */
  public int readPixel(InputStream in) throws IOException;

  /**
   * Color model for rowdata
   *
   * @return rowdata color model
   */
  public ColorModel getColorModel();
}
