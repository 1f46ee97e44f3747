/*
 * Turns gray samples, optionally followed by an alpha byte, into ARGB ints, and copies bytes
 * unchanged on the byte paths. Here dataOffset acts as the number of pixels or bytes to produce
 * and destOffset as the starting position in data, while output always starts at dest[0]. The
 * inverted flag chooses whether samples are used as stored or subtracted from 255.
 */
package com.cytania.reader.eps;

import java.awt.image.ColorModel;

class GrayscalePixelConverter extends EPSPixelConverterBase {
    /**
     * Bytes per pixel: 2 means a gray byte followed by an alpha byte; any other value means a
     * single gray byte at full opacity.
     */
    protected int bpp;

    protected int byteOrder;

    int inverted;

    public GrayscalePixelConverter(int bpp, int byteOrder, int inverted) {
        this.bpp = bpp;
        this.byteOrder = byteOrder;
        this.inverted = inverted;
    }

    @Override
    protected long getOriginalChannel() {
        return 262144L;
    }

    public int[] convert(int[] dest, int destOffset, byte[] data, int dataOffset) {
        // A nonzero inverted takes samples as stored; zero routes them through grayToArgbInverted.
        if (inverted != 0) {
            for (int i = 0; i < dataOffset; i++) {
                // Example: with bpp 2 and destOffset 10, pixel 3 reads bytes 16 and 17.
                dest[i] = grayToArgb(data, destOffset + i * bpp);
            }
        } else {
            for (int i = 0; i < dataOffset; i++) {
                dest[i] = grayToArgbInverted(data, destOffset + i * bpp);
            }
        }
        return dest;
    }

    private int grayToArgbInverted(byte[] data, int offset) {
        // Gray 0x20 becomes 0xdf; the alpha byte is flipped the same way.
        int gray = 255 - (data[offset] & 255);
        if (bpp == 2) {
            int alpha = 255 - (data[offset + 1] & 255);
            return ((gray << 16) + (gray << 8) + gray) | (alpha << 24);
        } else {
            // Addition binds tighter than |, but the three shifted copies never overlap, so gray
            // 0x80 still gives 0xff808080.
            return 0xff000000 | (gray << 16) + (gray << 8) + gray;
        }
    }

    private int grayToArgb(byte[] data, int offset) {
        int gray = data[offset] & 255;
        if (bpp == 2) {
            int alpha = data[offset + 1] & 255;
            return ((gray << 16) + (gray << 8) + gray) | (alpha << 24);
        } else {
            return 0xff000000 | (gray << 16) + (gray << 8) + gray;
        }
    }

    public byte[] convert(byte[] dest, int destOffset, byte[] data, int dataOffset) {
        // A raw copy of dataOffset bytes with no gray conversion; getChannel below likewise
        // ignores its channel argument.
        System.arraycopy(data, destOffset, dest, 0, dataOffset);
        return dest;
    }

    public byte[] getChannel(byte[] dest, int destOffset, byte[] data, int dataOffset, long channel) {
        System.arraycopy(data, destOffset, dest, 0, dataOffset);
        return dest;
    }

    public short[] getChannel(short[] dest, int destOffset, byte[] data, int dataOffset, long destinationChannel) {
        // This converter does not support sixteen-bit channel output.
        throw new InternalError();
    }

    @Override
    public ColorModel createColorModel() {
        // Returned whether or not convertToRGB is set, since convert(int[]...) always produces
        // ARGB.
        return ColorModel.getRGBdefault();
    }
}
