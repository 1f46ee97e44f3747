/*
 * Turns 16-bit grey samples, stored low byte first with a byte stride of bpp per pixel, into
 * opaque grey ARGB ints or scaled bytes through the inherited scale, or into raw 16-bit shorts.
 */
package com.cytania.reader.tiff;

class Gray16Converter extends Rgb16Converter {

    public Gray16Converter(int bpp, int byteOrder, int maxValue) {
        super(bpp, byteOrder, maxValue);
    }

    public int[] convert(int[] dest, int offset, byte[] source, final int size) {
        byte a = (byte) 0xff;
        for (int i = 0; i < size; i++) {
            int ind = offset + i * bpp;
            // The low byte is at ind and the high byte at ind+1, so the bytes 0x34,0x12 give
            // 0x1234 before scaling.
            int pixel = scale(((source[ind + 1] & 0xff) << 8) + (source[ind] & 0xff));
            dest[i] = ((a & 0xff) << 24) | ((pixel << 16) + (pixel << 8) + pixel);
        }
        return dest;
    }

    /**
     * There is one grey sample per pixel, so the channel argument is ignored.
     */
    public byte[] getChannel(byte[] dest, int offset, byte[] source, final int size, long channel) {
        for (int i = 0; i < size; i++) {
            int min = offset + i * bpp;
            dest[i] = (byte) (scale(((source[min + 1] & 0xff) << 8) + (source[min] & 0xff)));
        }
        return dest;
    }

    public short[] getChannel(short[] dest, int offset, byte[] source, final int size, long channel) {
        for (int i = 0; i < size; i++) {
            int min = offset + i * bpp;
            // The raw value is kept without scaling, and the channel argument is unused as above.
            dest[i] = (short) (((source[min + 1] & 0xff) << 8) + (source[min] & 0xff));
        }
        return dest;
    }

}
