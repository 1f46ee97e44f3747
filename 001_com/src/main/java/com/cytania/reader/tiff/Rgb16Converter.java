/*
 * Converts pixels of three little-endian 16-bit samples (red, green, blue) to ARGB, scaling each
 * sample to 0-255 against maxValue.
 */
package com.cytania.reader.tiff;

class Rgb16Converter extends RgbChannelConverter {

    int maxValue;

    public Rgb16Converter(int bpp, int byteOrder, int maxValue) {
        super(bpp, byteOrder);
        this.maxValue = maxValue;
    }

    public int[] convert(int[] dest, int offset, byte[] source, final int size) {
        byte a = (byte) 0xff;
        for (int i = 0; i < size; i++) {
            int ind = offset + i * bpp;
            // With a stride above eight bytes, byte ind+9 is read as alpha, which is the high byte
            // of a fourth sample; otherwise alpha stays 0xff.
            if (bpp > 8) {
                a = source[ind + 9];
            }
            int r = scale(((source[ind + 1] & 0xff) << 8) | (source[ind] & 0xff));
            int g = scale(((source[ind + 3] & 0xff) << 8) | (source[ind + 2] & 0xff));
            int b = scale(((source[ind + 5] & 0xff) << 8) | (source[ind + 4] & 0xff));

            dest[i] = ((a & 0xff) << 24) | ((r << 16) + (g << 8) + b);
        }
        return dest;
    }

    int scale(int value) {
        // Linear map with clamping: with maxValue 65535, an input of 32768 gives 8355840/65535,
        // which is 127. A maxValue of zero throws ArithmeticException.
        int res = value * 255 / maxValue;
        if (res < 0)
            res = 0;
        if (res > 255)
            res = 255;
        return res;
    }
}
