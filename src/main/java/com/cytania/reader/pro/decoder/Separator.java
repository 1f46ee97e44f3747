/*
 * Splits interleaved pixel data into one array per channel, writing each call's pixels from the
 * start of row dstRow in the target arrays. Byte-aligned 8- and 16-bit samples, the two packed
 * 16-bit 5-5-5-1 layouts and arbitrary bit-packed channel widths each have their own static
 * method, and none of them keeps state.
 */
package com.cytania.reader.pro.decoder;

/**
 * Splits rows of interleaved pixels into one sample array per channel. The target index of pixel i
 * is dstRow * dstWidth + i.
 */
public class Separator {

    /**
     * 8-bit samples.
     *
     * @param pixelSize bits per pixel (a multiple of 8)
     * @param srcPixel  first pixel to take from src
     * @param count     number of pixels (fewer if src ends before)
     */
    public static void separateChannels8(int pixelSize, int spp, byte[] src, byte[][] dst, int srcPixel, int count, int dstRow, int dstWidth) {
        int stride = pixelSize / 8;
        // The pixel count is clipped to what src still holds; for example, a 30-byte src with
        // 3-byte pixels and srcPixel 8 leaves 2 pixels, whatever count says.
        int n = Math.min(count, src.length / stride - srcPixel);
        int d = dstRow * dstWidth;
        for (int i = 0; i < n; i++) {
            int s = (srcPixel + i) * stride;
            for (int c = 0; c < spp; c++) {
                // Channel c is the c-th byte of the pixel, so spp must not exceed the number of
                // bytes per pixel.
                dst[c][d + i] = src[s + c];
            }
        }
    }

    /**
     * 16-bit samples in the given byte order.
     */
    public static void separateChannels16(int pixelSize, int spp, byte[] src, short[][] dst, int srcPixel, int count, int dstRow, int dstWidth, boolean bigEndian) {
        int stride = pixelSize / 8;
        int n = Math.min(count, src.length / stride - srcPixel);
        int d = dstRow * dstWidth;
        for (int i = 0; i < n; i++) {
            int s = (srcPixel + i) * stride;
            for (int c = 0; c < spp; c++) {
                int b0 = src[s + 2 * c] & 0xff;
                int b1 = src[s + 2 * c + 1] & 0xff;
                // Each sample takes the two bytes at 2 * c; the bytes 0x12 and 0x34 give 0x1234
                // big-endian and 0x3412 little-endian.
                dst[c][d + i] = (short) (bigEndian ? b0 << 8 | b1 : b1 << 8 | b0);
            }
        }
    }

    /**
     * 16-bit little-endian pixels A1 R5 G5 B5; channels alpha, red, green, blue (without alpha
     * for 3 samples).
     *
     * @param srcOffset byte offset of the first pixel
     */
    public static void separateChannels1555(int pixelSize, int spp, byte[] src, byte[][] dst, int srcOffset, int count, int dstRow, int dstWidth) {
        int n = Math.min(count, (src.length - srcOffset) / 2);
        int d = dstRow * dstWidth;
        // With alpha present, the colour channels move up one array index so that dst[0] can take
        // the alpha bit.
        int c0 = spp > 3 ? 1 : 0;
        for (int i = 0; i < n; i++) {
            // Assembles the pixel little-endian; for example, bytes 0x1F and 0x80 give 0x801F,
            // which is alpha 1, red 0, green 0 and blue 31.
            int v = (src[srcOffset + 2 * i] & 0xff) | (src[srcOffset + 2 * i + 1] & 0xff) << 8;
            if (spp > 3) {
                dst[0][d + i] = (byte) (v >> 15 & 1);
            }
            // The colour values stay in the 5-bit range 0..31 and are not scaled to 8 bits.
            dst[c0][d + i] = (byte) (v >> 10 & 31);
            dst[c0 + 1][d + i] = (byte) (v >> 5 & 31);
            dst[c0 + 2][d + i] = (byte) (v & 31);
        }
    }

    /**
     * 16-bit little-endian pixels R5 G5 B5 A1; channels red, green, blue, alpha (without alpha
     * for 3 samples).
     *
     * @param srcOffset byte offset of the first pixel
     */
    public static void separateChannels5551(int pixelSize, int spp, byte[] src, byte[][] dst, int srcOffset, int count, int dstRow, int dstWidth) {
        int n = Math.min(count, (src.length - srcOffset) / 2);
        int d = dstRow * dstWidth;
        for (int i = 0; i < n; i++) {
            int v = (src[srcOffset + 2 * i] & 0xff) | (src[srcOffset + 2 * i + 1] & 0xff) << 8;
            // Red is in the top five bits and alpha in the lowest bit, the reverse of the order in
            // separateChannels1555.
            dst[0][d + i] = (byte) (v >> 11 & 31);
            dst[1][d + i] = (byte) (v >> 6 & 31);
            dst[2][d + i] = (byte) (v >> 1 & 31);
            if (spp > 3) {
                dst[3][d + i] = (byte) (v & 1);
            }
        }
    }

    /**
     * Samples of any size packed most significant bit first; channels of up to 8 bits give byte
     * arrays, wider ones short arrays.
     *
     * @param bigEndian samples wider than 8 bits are read with their high byte first
     */
    public static Object[] separateChannels(int[] channelBits, byte[] row, boolean bigEndian) {
        int pixelBits = 0;
        for (int i = 0; i < channelBits.length; i++) {
            pixelBits += channelBits[i];
        }
        // Only whole pixels are counted; for example, a 3-byte row with 10-bit pixels gives 2
        // pixels, and the last 4 bits are ignored.
        int n = row.length * 8 / pixelBits;
        Object[] result = new Object[channelBits.length];
        for (int c = 0; c < channelBits.length; c++) {
            // Channels wider than 8 bits get short arrays, so callers must cast each result
            // according to its channel's width.
            result[c] = channelBits[c] > 8 ? (Object) new short[n] : new byte[n];
        }
        // bit is a running position across the whole row and is never reset per pixel, so a sample
        // may straddle a byte boundary.
        long bit = 0;
        for (int i = 0; i < n; i++) {
            for (int c = 0; c < channelBits.length; c++) {
                int bits = channelBits[c];
                int v = 0;
                for (int k = 0; k < bits; k++, bit++) {
                    // Takes bit 7 - (bit mod 8) of the current byte, which reads most significant
                    // bit first, and appends it to v.
                    v = v << 1 | (row[(int) (bit >> 3)] >> (7 - (int) (bit & 7)) & 1);
                }
                if (bits > 8) {
                    // Only samples of exactly 16 bits are byte-swapped for little-endian; other
                    // widths above 8 keep the bit order as read.
                    if (!bigEndian && bits == 16) {
                        v = (v & 0xff) << 8 | v >> 8;
                    }
                    ((short[]) result[c])[i] = (short) v;
                } else {
                    ((byte[]) result[c])[i] = (byte) v;
                }
            }
        }
        return result;
    }
}
