/*
 * Maps palette indices of 4, 8 or 16 bits per pixel to colors from a PlanarPixels palette. Output
 * can be packed RGB ints forced opaque, the low byte of that value, or one color component chosen
 * by a channel flag. An IndexColorModel over the palette's red, green and blue bytes is built up
 * front and serves as the color model when RGB conversion is off. On every path dataOffset is the
 * number of outputs and output starts at dest[0]; destOffset is a pixel position for 4-bit data
 * and a byte position otherwise. Any other depth throws IllegalArgumentException, except in the
 * raw-copy case.
 */
package com.cytania.reader.eps;

import java.awt.image.ColorModel;
import java.awt.image.IndexColorModel;

class IndexedPixelConverter extends EPSPixelConverterBase {
    int bitsPerPixel;
    PlanarPixels palette;
    IndexColorModel indexColorModel;

    public IndexedPixelConverter(int bitsPerPixel, PlanarPixels palette) {
        this.bitsPerPixel = bitsPerPixel;
        this.palette = palette;
        // The entry count comes from the length of the palette's blue array; IndexColorModel
        // itself rejects depths outside 1 to 16.
        indexColorModel = new IndexColorModel(bitsPerPixel, palette.blue.length, palette.redBytes, palette.greenBytes, palette.blueBytes);
    }

    /**
     * Reported as the channel used when RGB conversion is off; getChannel(byte[]...) treats a
     * request for it as a raw copy.
     */
    @Override
    protected long getOriginalChannel() {
        return 131072L;
    }

    public int[] convert(int[] dest, int destOffset, byte[] data, int dataOffset) {
        if (bitsPerPixel == 4) {
            // Each source byte holds two indices, high nibble first, so the loop writes two
            // outputs per step.
            for (int i = 0; i < dataOffset; i += 2) {
                // Example: destOffset 6 and i 2 read data[4], and a byte of 0xa3 yields indices 10
                // then 3.
                int n = (destOffset + i) / 2;
                // The top byte is forced to 0xff whatever getRgb returns there.
                dest[i] = 0xff000000 | palette.getRgb((data[n] >> 4) & 0xf);
                dest[i + 1] = 0xff000000 | palette.getRgb(data[n] & 0xf);
            }
        } else if (bitsPerPixel == 8) {
            for (int i = 0; i < dataOffset; i++) {
                int n = data[i + destOffset] & 0xff;
                dest[i] = 0xff000000 | palette.getRgb(n);
            }
        } else if (bitsPerPixel == 16) {
            for (int i = 0; i < dataOffset; i++) {
                // Only the first byte of each two-byte sample is used as the index, so indices
                // stay within 0 to 255.
                int n = data[i * 2 + destOffset] & 0xff;
                dest[i] = 0xff000000 | palette.getRgb(n);
            }
        } else throw new IllegalArgumentException(bitsPerPixel + "");
        return dest;
    }

    public byte[] convert(byte[] dest, int destOffset, byte[] data, int dataOffset) {
        if (bitsPerPixel == 4) {
            for (int i = 0; i < dataOffset; i += 2) {
                int n = (destOffset + i) / 2;
                // Only the low eight bits of each getRgb value are kept.
                dest[i] = (byte) (palette.getRgb((data[n] >> 4) & 0xf) & 0xff);
                dest[i + 1] = (byte) (palette.getRgb(data[n] & 0xf) & 0xff);
            }
        } else if (bitsPerPixel == 8) {
            for (int i = 0; i < dataOffset; i++) {
                int n = data[i + destOffset] & 0xff;
                dest[i] = (byte) (palette.getRgb(n) & 0xff);
            }
        } else if (bitsPerPixel == 16) {
            for (int i = 0; i < dataOffset; i++) {
                int n = data[i * 2 + destOffset] & 0xff;
                dest[i] = (byte) (palette.getRgb(n) & 0xff);
            }
        } else throw new IllegalArgumentException(bitsPerPixel + "");
        return dest;
    }

    public short[] getChannel(short[] dest, int destOffset, byte[] data, int dataOffset, long channel) {
        // Resolved once before the loop, so an unsupported flag throws before dest is touched.
        int idx = channelIndex(channel);
        if (bitsPerPixel == 4) {
            for (int i = 0; i < dataOffset; i += 2) {
                int n = (destOffset + i) / 2;
                // Each component value is masked to 0 to 255 before narrowing, so it stays
                // non-negative in the short array.
                dest[i] = (short) (palette.getChannel((data[n] >> 4) & 0xf, idx) & 0xff);
                dest[i + 1] = (short) (palette.getChannel(data[n] & 0xf, idx) & 0xff);
            }
        } else if (bitsPerPixel == 8) {
            for (int i = 0; i < dataOffset; i++) {
                int n = data[i + destOffset] & 0xff;
                dest[i] = (short) (palette.getChannel(n, idx) & 0xff);
            }
        } else if (bitsPerPixel == 16) {
            for (int i = 0; i < dataOffset; i++) {
                int n = data[i * 2 + destOffset] & 0xff;
                dest[i] = (short) (palette.getChannel(n, idx) & 0xff);
            }
        } else throw new IllegalArgumentException(bitsPerPixel + "");
        return dest;
    }

    public byte[] getChannel(byte[] dest, int destOffset, byte[] data, int dataOffset, long channel) {
        // The converter's own channel returns the stored index bytes unchanged: dataOffset bytes
        // from data[destOffset] into dest from index 0.
        if (channel == 131072L) {
            System.arraycopy(data, destOffset, dest, 0, dataOffset);
            return dest;
        }
        int idx = channelIndex(channel);
        if (bitsPerPixel == 4) {
            for (int i = 0; i < dataOffset; i += 2) {
                int n = (destOffset + i) / 2;
                dest[i] = (byte) (palette.getChannel((data[n] >> 4) & 0xf, idx) & 0xff);
                dest[i + 1] = (byte) (palette.getChannel(data[n] & 0xf, idx) & 0xff);
            }
        } else if (bitsPerPixel == 8) {
            for (int i = 0; i < dataOffset; i++) {
                int n = data[i + destOffset] & 0xff;
                dest[i] = (byte) (palette.getChannel(n, idx) & 0xff);
            }
        } else if (bitsPerPixel == 16) {
            for (int i = 0; i < dataOffset; i++) {
                int n = data[i * 2 + destOffset] & 0xff;
                dest[i] = (byte) (palette.getChannel(n, idx) & 0xff);
            }
        } else throw new IllegalArgumentException(bitsPerPixel + "");
        return dest;
    }

    @Override
    public ColorModel createColorModel() {
        // Palette lookups are expanded only when RGB output was requested; otherwise pixels stay
        // as indices read through indexColorModel.
        if (convertToRGB) return ColorModel.getRGBdefault();
        return indexColorModel;
    }
}
