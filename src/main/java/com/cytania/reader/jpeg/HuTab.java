/*
 * Expands a HuffmanTable's code lists into a table indexed by the next peekBits stream bits, where
 * peekBits is the longest code length in use, at least 1.
 */
package com.cytania.reader.jpeg;

/**
 * Lookup table of a Huffman table: indexed by the next peekBits bits of the stream, it gives the length
 * of the code starting there and its symbol.
 */
class HuTab {
    final int peekBits;
    final int[] codeLengths;
    final int[] symbols;

    HuTab(HuffmanTable table) {
        int max = 1;
        for (int i = 1; i <= 16; i++) {
            if (table.BITS[i] != 0) {
                max = i;
            }
        }
        peekBits = max;
        codeLengths = new int[1 << max];
        symbols = new int[1 << max];
        for (int k = 0; k < table.codeCount; k++) {
            int size = table.HUFFSIZE[k];
            // A code of size bits, padded with max - size low bits, covers 1 << (max - size)
            // entries; with max 3, code 01 of size 2 starts at 2 and fills entries 2 and 3, while
            // entries no code covers keep length 0.
            int first = table.HUFFCODE[k] << (max - size);
            for (int n = 0, count = 1 << (max - size); n < count; n++) {
                codeLengths[first + n] = size;
                symbols[first + n] = table.HUFFVAL[k];
            }
        }
    }
}
