/*
 * Handles interleaved little-endian 16-bit RGB(A) pixels at a byte stride of bpp, reporting the
 * default ARGB colour model. It builds ARGB ints from the high byte of each sample and extracts a
 * single channel as high bytes or full shorts; byte-array conversion is not supported.
 */
package com.cytania.reader.tiff;

import java.awt.image.ColorModel;

class RgbChannelConverter extends ChannelConverter {
    protected int byteOrder;
    protected int bpp;

    public RgbChannelConverter(int bpp, int byteOrder) {
        this.bpp = bpp;
        this.byteOrder = byteOrder;
    }

    protected long getOriginalChannel() {
        return 7L;
    }

    protected ColorModel createColorModel() {
        return ColorModel.getRGBdefault();
    }

    public int[] convert(int[] dest, int offset, byte[] source, final int size) {
        byte a = (byte) 0xff;
        for (int i = 0; i < size; i++) {
            int ind = offset + i * bpp;
            if (bpp > 8) {
                a = source[ind + 9];
            }
            // Bytes ind+1, ind+3 and ind+5 are the high bytes of red, green and blue, so each
            // keeps its top eight bits without scaling. When the stride exceeds eight bytes, alpha
            // comes from ind+9.
            dest[i] = ((a & 0xff) << 24) | (((source[ind + 1] & 0xff) << 16) + ((source[ind + 3] & 0xff) << 8) + (source[ind + 5] & 0xff));
        }
        return dest;
    }

    public byte[] convert(byte[] dest, int offset, byte[] source, int size) {
        // Byte-array output is not available for this converter, and any call to it fails.
        throw new InternalError();
    }

    public byte[] getChannel(byte[] dest, int offset, byte[] source, final int size, long channel) {
        // The channelOffset result is doubled for two-byte samples, and the +1 selects the high
        // byte of the chosen little-endian sample.
        int min = offset + channelOffset(channel) * 2 + 1;

        for (int i = 0; i < size; i++) {
            int ind = min + i * bpp;
            dest[i] = (byte) (source[ind] & 0xff);
        }
        return dest;
    }

    public short[] getChannel(short[] dest, int offset, byte[] source, final int size, long channel) {
        // No +1 here, so both bytes of the sample are read and combined low byte first.
        int min = offset + channelOffset(channel) * 2;

        for (int i = 0; i < size; i++) {
            int ind = min + i * bpp;
            dest[i] = (short) (((source[ind + 1] & 0xff) << 8) + (source[ind] & 0xff));
        }
        return dest;
    }

    public ColorModel getColorModel() {
        return ColorModel.getRGBdefault();
    }
}
