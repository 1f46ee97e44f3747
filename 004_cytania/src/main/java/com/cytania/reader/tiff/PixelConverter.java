/*
 * Declares conversion of pixel data from byte, short or int arrays at a given offset into a byte
 * destination, plus a switch for RGB conversion, a destination channel and a ColorModel.
 */
package com.cytania.reader.tiff;

import java.awt.image.ColorModel;

public interface PixelConverter {

    public byte[] getChannel(byte[] input, int offset, byte[] dest, int destOffset, long channel);

    public short[] getChannel(short[] input, int offset, byte[] dest, int destOffset, long channel);

    public int[] convert(int[] input, int offset, byte[] dest, int destOffset);

    public byte[] convert(byte[] input, int offset, byte[] dest, int destOffset);

    public ColorModel getColorModel();

    public void setConvertToRGB(boolean value);

    public boolean isConvertToRGB();

    public void setDestinationChannel(long v);

    public long getDestinationChannel();
}
