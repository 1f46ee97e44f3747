package com.cytania.reader.tiff;

class GrayScaleConverter extends ScaledConverter {
    int whiteIsZero;

    public GrayScaleConverter(int bpp, int byteOrder, int whiteIsZero, int max) {
        super(bpp, byteOrder, max);
        this.whiteIsZero = whiteIsZero;
    }

    public int[] convert(int[] dest, int offset, byte[] source, final int size) {
        if (whiteIsZero != 0) {
            for (int i = 0; i < size; i++) {
                int pixel = scale(source[offset + i] & 0xff);
                dest[i] = 0xff000000 | (pixel << 16) + (pixel << 8) + pixel;
            }
        }
        else {
            for (int i = 0; i < size; i++) {
                int pixel = scale(0xff - (source[offset + i] & 0xff));
                dest[i] = 0xff000000 | (pixel << 16) + (pixel << 8) + pixel;
            }
        }
        return dest;
    }

    /**
     * Extracts the given channel and scales it
     *
     * @param dest    destination array
     * @param offset  offset in source data
     * @param source  source data
     * @param size    number of pixels to convert
     * @param channel channel to extract
     */
    public byte[] getChannel(byte[] dest, int offset, byte[] source, final int size, long channel) {
        int min = offset + channelOffset(channel);
        for (int i = 0; i < size; i++) {
            dest[i] = (byte) scale(source[min + i * bpp] & 0xff);
        }
        return dest;
    }
}
