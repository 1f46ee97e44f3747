/*
 * Decodes one ThunderScan row from a byte stream into 4-bit pixels on a bit stream. A running
 * pixel value, last, is repeated, moved by small deltas or replaced, depending on the top two bits
 * of each code byte. The row always gets exactly columns nibbles, with zeros if the input ends
 * early, plus one padding nibble when columns is odd.
 */
package com.cytania.reader.tiff;

import com.cytania.uio.io.BitOutputStream;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes one row of ThunderScan compressed 4-bit pixels. Each code byte holds in its top two
 * bits the kind: 0 a run of the last pixel (count in the low 6 bits), 1 three 2-bit deltas,
 * 2 two 3-bit deltas (a delta code that means "no pixel" is skipped), 3 a raw pixel (low 4 bits).
 */
class ThunderDecoder {
    /**
     * Marker for "no pixel" in the delta tables; Integer.MIN_VALUE cannot be confused with a real
     * delta, which lies between -3 and 3.
     */
    private static final int SKIP = Integer.MIN_VALUE;
    private static final int[] TWO_BIT_DELTAS = {0, 1, SKIP, -1};
    private static final int[] THREE_BIT_DELTAS = {0, 1, 2, 3, SKIP, -3, -2, -1};

    final int columns;

    ThunderDecoder(int columns) {
        this.columns = columns;
    }

    /**
     * Decodes the pixels of one row from in and writes them 4 bits each, the row padded to a byte.
     */
    void decode(InputStream in, BitOutputStream out) throws IOException {
        int last = 0;
        int n = 0;
        while (n < columns) {
            int code = in.read();
            if (code < 0) {
                break;
            }
            // read returns 0..255 here, so code >> 6 is always 0..3.
            switch (code >> 6) {
                case 0:
                    // The run length is 0..63; a length of 0 writes nothing, and a run longer than
                    // the rest of the row is cut at columns.
                    for (int i = code & 0x3f; i > 0 && n < columns; i--, n++) {
                        out.write(last, 4);
                    }
                    break;
                case 1:
                    // Shifts 4, 2, 0 take the three 2-bit fields high first: code 0x46 gives
                    // fields 0, 1, 2, so with last = 0 it writes 0, then 1, and skips the third.
                    for (int shift = 4; shift >= 0 && n < columns; shift -= 2) {
                        int d = TWO_BIT_DELTAS[(code >> shift) & 3];
                        if (d != SKIP) {
                            // Masking wraps the value inside 0..15: 15 + 1 becomes 0, and 0 - 1
                            // becomes 15.
                            last = (last + d) & 15;
                            out.write(last, 4);
                            n++;
                        }
                    }
                    break;
                case 2:
                    // Shifts 3 and 0 take the two 3-bit fields, upper first; bits 6 and 7 are the
                    // kind and are not read again.
                    for (int shift = 3; shift >= 0 && n < columns; shift -= 3) {
                        int d = THREE_BIT_DELTAS[(code >> shift) & 7];
                        if (d != SKIP) {
                            last = (last + d) & 15;
                            out.write(last, 4);
                            n++;
                        }
                    }
                    break;
                default:
                    // Only the low 4 bits are used; bits 4 and 5 of a raw code are ignored.
                    last = code & 15;
                    out.write(last, 4);
                    n++;
                    break;
            }
        }
        // Input that ends before the row is full leaves zero pixels for the rest.
        for (; n < columns; n++) {
            out.write(0, 4);
        }
        // An odd column count leaves half a byte; one extra nibble closes it, e.g. 5 columns give
        // 6 nibbles, which is 3 bytes.
        if ((columns & 1) != 0) {
            out.write(0, 4);
        }
    }
}
