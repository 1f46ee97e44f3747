/*
 * Contract for moving pixel samples from source arrays into destination byte bands, either by
 * extracting a single channel or by converting a whole sample. Implementations also expose a color
 * model, an RGB-output switch and a chosen destination channel.
 */
package com.cytania.reader.tiff;

import java.awt.image.ColorModel;

public interface PixelConverter {

  byte[] getChannel(byte[] srcBand, int sampleOffset, byte[] destBand, int destOffset, long channel);

  short[] getChannel(short[] srcBand, int sampleOffset, byte[] destBand, int destOffset, long channel);

  int[] convert(int[] srcBand, int index, byte[] destBand, int destOffset);

  byte[] convert(byte[] src, int sampleOffset, byte[] dest, int destOffset);

  /**
   * @return - ColorModel
   */
  ColorModel getColorModel();

  /**
   * set color space to RGB, if true
   */
  void setConvertToRGB(boolean convertToRGB);

  boolean isConvertToRGB();

  void setDestinationChannel(long channel);

  long getDestinationChannel();

}
