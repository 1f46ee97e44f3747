/*
 * Precomputes three lookup tables once in the static initialiser, so the bit readers can index
 * them instead of shifting bit by bit.
 */
package com.cytania.reader.tiff;

/**
 * Bit helper tables of the bit readers: byte bit reversal (fill order 2) and the masks of the
 * low and of the high n bits of a byte.
 */
class BitTables {
    /** the byte with its bit order reversed */
    static final int[] flipTable = new int[256];
    /** table1[n]: the low n bits of a byte */
    static final int[] table1 = new int[9];
    /** table2[n]: the high n bits of a byte */
    static final int[] table2 = new int[9];

    static {
        for (int i = 0; i < 256; i++) {
            int r = 0;
            for (int b = 0; b < 8; b++) {
                // Bit b moves to position 7 - b, so flipTable[0x01] is 0x80 and flipTable[0x03] is
                // 0xC0; in the loop below, table2[3] comes out as 0xE0.
                r |= ((i >> b) & 1) << (7 - b);
            }
            flipTable[i] = r;
        }
        for (int n = 0; n <= 8; n++) {
            table1[n] = (1 << n) - 1;
            table2[n] = (0xff << (8 - n)) & 0xff;
        }
    }
}
