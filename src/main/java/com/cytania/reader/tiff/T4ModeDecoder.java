/*
 * Expands a byte-coded stream into 4-bit values written to a BitOutputStream until columns values
 * are reached. It tracks the last value so that runs and deltas build on it. The top two bits of
 * each input byte pick a run, three small deltas, two larger deltas or a literal.
 */
package com.cytania.reader.tiff;

import com.cytania.uio.io.BitOutputStream;

import java.io.IOException;
import java.io.InputStream;

class T4ModeDecoder {

    /**
     * Index 2 is the empty marker and is skipped, so its 0 entry is never added.
     */
    private final static int[] SMALL_DELTAS = {0, 1, 0, -1};

    /**
     * Index 4 likewise marks an empty slot.
     */
    private final static int[] LARGE_DELTAS = {0, 1, 2, 3, 0, -3, -2, -1};

    private final int columns;

    public T4ModeDecoder(int columns) {
        this.columns = columns;
    }

    void decode(InputStream in, BitOutputStream bitOutput) throws IOException {
        int last = 0;
        int x = 0;
        while (x < columns) {
            // At end of stream read returns -1, whose top bits match 0xC0, so the rest of the row
            // fills with literal 15.
            int b = in.read();

            // the two top bits select the kind of code in this byte
            switch (b & 0xC0) {
                case 0x00:
                    // repeat the last value b times
                    for (int i = 0; i < b; i++) {
                        bitOutput.write(last, 4);
                    }
                    x += b;
                    break;
                case 0x40:
                    // three 2-bit deltas, 2 means no value
                    int dx = (b >> 4) & 0x03;
                    if (dx != 2) {
                        last += SMALL_DELTAS[dx];
                        bitOutput.write(last, 4);
                        x++;
                    }

                    dx = (b >> 2) & 0x03;
                    if (dx != 2) {
                        last += SMALL_DELTAS[dx];
                        bitOutput.write(last, 4);
                        x++;
                    }

                    dx = b & 0x03;
                    if (dx != 2) {
                        last += SMALL_DELTAS[dx];
                        bitOutput.write(last, 4);
                        x++;
                    }
                    break;

                case 0x80:
                    // two 3-bit deltas, 4 means no value
                    dx = (b >> 3) & 0x07;
                    if (dx != 4) {
                        last += LARGE_DELTAS[dx];
                        bitOutput.write(last, 4);
                        x++;
                    }

                    dx = b & 0x07;
                    if (dx != 4) {
                        last += LARGE_DELTAS[dx];
                        bitOutput.write(last, 4);
                        x++;
                    }
                    break;

                case 0xC0:
                    // Only the low four bits form the literal; bits 4 and 5 are ignored.
                    last = b & 0x0F;
                    bitOutput.write(last, 4);
                    x++;
                    break;
            }
        }
    }
}
