/*
 * Holds one decoded tile as packed bit rows and reads per-pixel channel values from them. getPixel
 * moves the row's ByteArray cursor with seek, then reads the channels in order from that spot,
 * each bitCounts[channel] bits wide.
 */
package com.cytania.reader.pro;

import com.cytania.uio.ByteArray;
import com.cytania.uio.ByteArrayIO;

public class DecoderTile {

    ByteArray[] arrays;
    int[] bitCounts;
    int bitsPerPixel;
    int width;
    int arrayCount;

    public DecoderTile(byte[][] arrays, int[] bitCounts, int bitsPerPixel, int width) {
        this.arrays = new ByteArray[arrays.length];
        for (int i = 0; i < arrays.length; i++) {
            this.arrays[i] = new ByteArray(arrays[i]);
        }
        this.bitCounts = bitCounts;
        this.bitsPerPixel = bitsPerPixel;
        this.width = width;
        this.arrayCount = arrays.length;
    }

    /**
     * Reuses the caller's pixel array when its length equals the channel count, otherwise
     * allocates one.
     */
    public int[] getPixel(int x, int y, int[] pixel) {
        if (pixel == null || pixel.length != bitCounts.length) {
            pixel = new int[bitCounts.length];
        }
        // one array per row; all samples of a pixel follow each other
        ByteArray bytes = arrays[y];
        seek(x, bytes);
        for (int channel = 0; channel < bitCounts.length; channel++) {
            pixel[channel] = ByteArrayIO.read(bytes, bitCounts[channel]);
        }
        return pixel;
    }

    protected void seek(int x, ByteArray bytes) {
        int r = 0;
        int d = 0;
        // Example: x = 3 at 12 bits per pixel gives bit 36, so byte 4, bit 4.
        int pos = x * bitsPerPixel;
        ByteArrayIO.seek(bytes, pos / 8, pos % 8);
    }
}
