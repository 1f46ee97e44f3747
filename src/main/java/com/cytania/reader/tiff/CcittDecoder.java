/*
 * Turns compressed bilevel bits from a BitReader into rows of a BitOutputBuffer. Each line is
 * decoded into codingLine as a list of changing elements and written with writeRow. swapLines then
 * makes it referenceLine, the line that the next two-dimensional line refers to. Before
 * decodeImage the caller must set columns, rows, both line arrays, output and input, because the
 * constructor sets only compression and fill order. Any compression other than 2 or 3 is decoded
 * as T.6.
 */
package com.cytania.reader.tiff;

import java.io.EOFException;
import java.io.IOException;

/**
 * Decodes CCITT bilevel data: modified Huffman run lengths (compression 2), T.4 (3, one- or
 * two-dimensional lines behind EOL codes) and T.6 (4, two-dimensional). The code words are
 * looked up in the FaxCodeTables; rows go to the output with white as 1.
 */
class CcittDecoder {
    final int compression;
    final int fillOrder;
    int columns;
    int rows;
    int bitsPerRow;
    /** T4Options: bit 0 set if lines may be coded two-dimensionally */
    int t4Options;
    /** changing elements of the line being decoded and of the line above it */
    int[] codingLine;
    int[] referenceLine;
    int codingCount;
    int referenceCount;
    BitOutputBuffer output;
    BitReader input;

    CcittDecoder(int compression, int fillOrder) {
        this.compression = compression;
        this.fillOrder = fillOrder;
    }

    void setInput(BitReader input) {
        this.input = input;
    }

    void decodeImage() throws IOException {
        if (compression == 2) {
            decodeRle();
        } else if (compression == 3) {
            decodeT4();
        } else {
            decodeT6();
        }
    }

    /** modified Huffman: one-dimensional lines, each starting on a byte boundary */
    void decodeRle() throws IOException {
        for (int row = 0; row < rows; row++) {
            decode1D();
            output.writeRow(row, codingLine, codingCount, columns);
            input.skipToByteBoundary();
        }
    }

    /** T.4: every line behind an EOL code; with 2D coding a tag bit tells 1D (1) from 2D (0) */
    void decodeT4() throws IOException {
        boolean twoD = (t4Options & 1) != 0;
        input.previousBit = twoD ? 1 : 0;
        resetReference();
        for (int row = 0; row < rows; row++) {
            int tag;
            try {
                tag = input.findNextLine();
            } catch (EOFException e) {
                return;
            }
            if (!twoD || tag == 1) {
                decode1D();
            } else {
                decode2D();
            }
            output.writeRow(row, codingLine, codingCount, columns);
            swapLines();
        }
    }

    /** T.6: two-dimensional lines, the first one referring to an all white line */
    void decodeT6() throws IOException {
        resetReference();
        for (int row = 0; row < rows; row++) {
            decode2D();
            output.writeRow(row, codingLine, codingCount, columns);
            swapLines();
        }
    }

    private void resetReference() {
        referenceCount = 0;
        // With a count of 0 the reference line has no changes, so the first 2D line finds b1 and
        // b2 at columns.
        referenceLine[0] = columns;
    }

    private void swapLines() {
        // Only the array references swap, and nothing is copied; the old reference array is
        // overwritten by the next line.
        int[] t = referenceLine;
        referenceLine = codingLine;
        codingLine = t;
        referenceCount = codingCount;
    }

    private void addChange(int position) {
        if (codingCount < codingLine.length) {
            codingLine[codingCount++] = position;
        }
    }

    void decode1D() throws IOException {
        codingCount = 0;
        int x = 0;
        boolean white = true;
        while (x < columns) {
            int run = white ? whiteRun() : blackRun();
            if (run < 0) {
                break;
            }
            // Runs are clipped at columns, and a change exactly at columns is not recorded: with
            // 10 columns and runs white 3, black 2, white 5, the line holds {3, 5}.
            x = Math.min(columns, x + run);
            if (x < columns) {
                addChange(x);
            }
            white = !white;
        }
    }

    void decode2D() throws IOException {
        codingCount = 0;
        // a0 starts at -1, left of the first pixel, so that a reference change at column 0 still
        // counts as lying right of a0.
        int a0 = -1;
        boolean white = true;
        while (a0 < columns) {
            int k = firstChangeAfter(a0, white);
            int b1 = k < referenceCount ? referenceLine[k] : columns;
            int b2 = k + 1 < referenceCount ? referenceLine[k + 1] : columns;
            int peek = bits(7);
            int entry = FaxCodeTables.twoDTable[peek];
            // A twoDTable entry holds a valid flag in bit 0, the number of peeked bits to give
            // back in bits 1 to 3, and the mode above them; an invalid code gives back all seven
            // bits and ends the line.
            if ((entry & 1) == 0) {
                input.moveBack(7);
                break;
            }
            input.moveBack((entry >> 1) & 7);
            int mode = entry >> 4;
            int start = Math.max(a0, 0);
            if (mode == 0) {
                // Pass mode: a0 jumps to b2, the colour stays the same and no change is recorded.
                a0 = b2;
            } else if (mode == 1) {
                int r1 = white ? whiteRun() : blackRun();
                int r2 = white ? blackRun() : whiteRun();
                if (r1 < 0 || r2 < 0) {
                    break;
                }
                // Horizontal mode: two runs measured from a0 (from 0 at the start of the line)
                // record two changes, so the colour is unchanged afterwards.
                int a1 = Math.min(columns, start + r1);
                int a2 = Math.min(columns, a1 + r2);
                addChange(a1);
                addChange(a2);
                a0 = a2;
            } else if (mode >= 2 && mode <= 8) {
                int[] delta = {0, 1, 2, 3, -1, -2, -3};
                // Modes 2 to 8 place a1 at b1 plus 0, 1, 2, 3, -1, -2 or -3, clipped to
                // 0..columns; for example b1 = 40 with mode 6 gives 39.
                int a1 = Math.max(0, Math.min(columns, b1 + delta[mode - 2]));
                addChange(a1);
                a0 = a1;
                white = !white;
            } else {
                break;
            }
            // A step that leaves a0 left of where it began ends the line instead of looping.
            if (a0 < start) {
                break;
            }
        }
        // Changes clipped onto columns are dropped, which matches decode1D, which never records a
        // change at columns.
        while (codingCount > 0 && codingLine[codingCount - 1] >= columns) {
            codingCount--;
        }
    }

    /**
     * Index of the first changing element of the reference line right of a0 whose colour is the
     * opposite of the current colour (even indexes start black runs).
     */
    private int firstChangeAfter(int a0, boolean white) {
        int k = white ? 0 : 1;
        // Stepping by two keeps the parity of the starting index, and so the colour of the change
        // being searched for.
        while (k < referenceCount && referenceLine[k] <= a0) {
            k += 2;
        }
        return k;
    }

    private int bits(int n) throws IOException {
        return n <= 8 ? input.nextLesserThan8Bits(n) : input.nextNBits(n);
    }

    /** length of the next white run (make-up codes added), -1 at an invalid code */
    int whiteRun() throws IOException {
        int total = 0;
        while (true) {
            int value = bits(9);
            int entry;
            // When the top seven of the nine bits are zero, the nine bits go back and thirteen are
            // read; their low nine bits index blackLongTable.
            if (value >> 2 == 0) {
                input.moveBack(9);
                entry = FaxCodeTables.blackLongTable[bits(13) & 511];
            } else {
                entry = FaxCodeTables.whiteTable[value];
            }
            if (entry == 0) {
                return -1;
            }
            // An entry gives back its unused bits from bits 1 to 3 and adds its run from bits 4
            // and up; with bit 0 set another code follows, so a run-64 entry with bit 0 set
            // followed by a run-5 entry yields 69.
            input.moveBack((entry >> 1) & 7);
            total += entry >> 4;
            if ((entry & 1) == 0) {
                return total;
            }
        }
    }

    /** length of the next black run (make-up codes added), -1 at an invalid code */
    int blackRun() throws IOException {
        int total = 0;
        while (true) {
            int value = bits(4);
            int entry;
            // A zero four-bit prefix continues with nine more bits in blackLongTable, using the
            // same entry layout and loop as whiteRun.
            if (value == 0) {
                entry = FaxCodeTables.blackLongTable[bits(9)];
                if (entry == 0) {
                    return -1;
                }
                input.moveBack((entry >> 1) & 7);
                total += entry >> 4;
                if ((entry & 1) == 0) {
                    return total;
                }
            } else if (value == 1) {
                // Prefix 1 reads two more bits into emptyTable, where bit 0 counts the bits to
                // give back and the rest is the run.
                int next = bits(2);
                entry = FaxCodeTables.emptyTable[next];
                input.moveBack(entry & 1);
                return total + (entry >> 1);
            } else {
                // Any other prefix is a short code found directly by its four bits, and it always
                // ends the run.
                entry = FaxCodeTables.blackShortTable[value];
                input.moveBack((entry >> 1) & 7);
                return total + (entry >> 4);
            }
        }
    }
}
