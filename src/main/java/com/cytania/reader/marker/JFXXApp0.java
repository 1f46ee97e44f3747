/*
 * Marks a JFXX thumbnail APP0 segment and tests raw bytes for one.
 */
package com.cytania.reader.marker;

import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

/**
 * JFIF extension APP0 marker (thumbnail segment).
 */
public class JFXXApp0 extends Marker {

    public JFXXApp0(RandomAccessInput in, long offset) throws IOException {
        super(in, offset);
    }

    /**
     * @return true if b holds an APP0 segment with the JFXX identifier at offset
     */
    public static boolean isJFXX(byte[] b, int offset) {
        // Bytes 2 and 3 of the segment are its length and are not checked; the identifier is JFXX
        // followed by a zero byte at offsets 4 to 8.
        return b.length >= offset + 9 && (b[offset] & 0xFF) == 0xFF && (b[offset + 1] & 0xFF) == 0xE0
                && b[offset + 4] == 'J' && b[offset + 5] == 'F' && b[offset + 6] == 'X' && b[offset + 7] == 'X'
                && b[offset + 8] == 0;
    }
}
