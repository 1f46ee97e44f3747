/*
 * Collects a bilevel image row by row into a byte array supplied by the caller, one bit per pixel
 * with the leftmost pixel in the high bit, and hands the filled array back as a stream.
 */
package com.cytania.reader.tiff;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

/**
 * Receives the decoded rows of a bilevel image as runs: each row starts white (bits 1) and the
 * black runs are cleared to 0.
 */
class BitOutputBuffer {
    final byte[] data;
    final int bitsPerRow;

    BitOutputBuffer(byte[] data, int bitsPerRow) {
        this.data = data;
        this.bitsPerRow = bitsPerRow;
    }

    /**
     * Writes row number row from its changing elements: the colour changes (white to black
     * first) at transitions[0..count-1]; pixels from columns on are left white.
     */
    void writeRow(int row, int[] transitions, int count, int columns) {
        int start = row * (bitsPerRow / 8);
        // A row that would end past the array is dropped silently, so surplus rows never write
        // outside it.
        if (start + bitsPerRow / 8 > data.length) {
            return;
        }
        for (int i = 0; i < bitsPerRow / 8; i++) {
            data[start + i] = (byte) 0xff;
        }
        // Changes are taken in pairs as black runs, and with an odd count the last black run
        // reaches columns; for transitions {3, 5}, byte 0 goes from 0xFF to 0xE7 once bits 0x10
        // and 0x08 are cleared.
        for (int k = 0; k + 1 <= count; k += 2) {
            int from = Math.max(0, transitions[k]);
            int to = Math.min(columns, k + 1 < count ? transitions[k + 1] : columns);
            for (int x = from; x < to; x++) {
                data[start + (x >> 3)] &= (byte) ~(0x80 >> (x & 7));
            }
        }
    }

    InputStream getInputStream() {
        return new ByteArrayInputStream(data);
    }
}
