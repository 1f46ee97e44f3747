/*
 * Contract for turning a raw byte buffer into pixel values or a single channel, given a type code
 * and bits per pixel, with settings for RGB output, a destination channel and a color model.
 */
package com.cytania.reader.tiff;

import java.awt.image.ColorModel;

public interface PixelConverter {
    int[] convert(int[] pixel, int type, byte[] buf, int bitsPerPixel);
    byte[] convert(byte[] pixel, int type, byte[] buf, int bitsPerPixel);

    short[] getChannel(short[] d, int type, byte[] buf, int bitsPerPixel, long channel);
    byte[] getChannel(byte[] d, int type, byte[] buf, int bitsPerPixel, long channel);
    void setConvertToRGB(boolean convert);
    boolean isConvertToRGB();
    void setDestinationChannel(long channel);
    long getDestinationChannel();
    ColorModel getColorModel();
}
