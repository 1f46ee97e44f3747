/*
 * Holds one JPEG Huffman table, keyed by class Tc and destination Th, and derives the lookup
 * arrays used to encode and decode with it. The four-argument constructor copies BITS (code counts
 * per length 1..16) and HUFFVAL, then runs computeHuffSizes, computeHuffCodes,
 * computeEncodingTables and computeDecodingTables in that order, since each reads what the one
 * before filled. generateOptimalTable instead rebuilds BITS, HUFFVAL and length from the symbol
 * counts in freq, leaving the derived arrays as they were. writeTable emits Tc/Th, the 16 counts
 * and the symbols; getHuTab creates a HuTab from this table once and caches it.
 */
package com.cytania.reader.jpeg;

import com.cytania.java.util.Debug;

import java.io.DataOutput;
import java.io.IOException;

public class HuffmanTable {
    private static final String[] labels;
    static {
        // each label is stored XOR-encoded with a repeating five-value key
        String[] decoded = new String[6];
        {
            char[] chars = "".toCharArray();
            int index = 0;
            while (index < chars.length) {
                int slot = index % 5;
                int key = slot != 0 ? (slot != 1 ? (slot != 2 ? (slot != 3 ? 47 : 36) : 71) : 52) : 91;
                chars[index] = (char) (chars[index] ^ key);
                index++;
            }
            decoded[0] = new String(chars).intern();
        }
        {
            char[] chars = "".toCharArray();
            int index = 0;
            while (index < chars.length) {
                int slot = index % 5;
                int key = slot != 0 ? (slot != 1 ? (slot != 2 ? (slot != 3 ? 47 : 36) : 71) : 52) : 91;
                chars[index] = (char) (chars[index] ^ key);
                index++;
            }
            decoded[1] = new String(chars).intern();
        }
        {
            char[] chars = "".toCharArray();
            int index = 0;
            while (index < chars.length) {
                int slot = index % 5;
                int key = slot != 0 ? (slot != 1 ? (slot != 2 ? (slot != 3 ? 47 : 36) : 71) : 52) : 91;
                chars[index] = (char) (chars[index] ^ key);
                index++;
            }
            decoded[2] = new String(chars).intern();
        }
        {
            char[] chars = "".toCharArray();
            int index = 0;
            while (index < chars.length) {
                int slot = index % 5;
                int key = slot != 0 ? (slot != 1 ? (slot != 2 ? (slot != 3 ? 47 : 36) : 71) : 52) : 91;
                chars[index] = (char) (chars[index] ^ key);
                index++;
            }
            decoded[3] = new String(chars).intern();
        }
        {
            char[] chars = "".toCharArray();
            int index = 0;
            while (index < chars.length) {
                int slot = index % 5;
                int key = slot != 0 ? (slot != 1 ? (slot != 2 ? (slot != 3 ? 47 : 36) : 71) : 52) : 91;
                chars[index] = (char) (chars[index] ^ key);
                index++;
            }
            decoded[4] = new String(chars).intern();
        }
        {
            char[] chars = "".toCharArray();
            int index = 0;
            while (index < chars.length) {
                int slot = index % 5;
                int key = slot != 0 ? (slot != 1 ? (slot != 2 ? (slot != 3 ? 47 : 36) : 71) : 52) : 91;
                chars[index] = (char) (chars[index] ^ key);
                index++;
            }
            decoded[5] = new String(chars).intern();
        }
        labels = decoded;
    }

    public int Tc;

    public int Th;

    /**
     * Number of HUFFVAL entries in use; writeTable writes exactly this many symbols.
     */
    public int length; // HUFFVAL len

    /**
     * BITS[n] is the number of codes n bits long; index 0 is skipped by countValues and
     * writeTable.
     */
    public int[] BITS = new int[17];
    public int[] HUFFVAL = new int[256];
    public int[] VALPTR = new int[16 + 1];
    public int[] MINCODE = new int[16 + 1];
    /**
     * Only indexes 1..16 are filled; -1 means no code has that length.
     */
    public int[] MAXCODE = new int[16 + 2];

    public int[] HUFFSIZE = new int[256 + 1];
    public int[] HUFFCODE = new int[256 + 1];

    /**
     * Indexed by symbol value: the code and its bit length for that symbol, zero size if the
     * symbol has no code.
     */
    public int[] EHUFCO = new int[256 + 1];
    public int[] EHUFSI = new int[256 + 1];

    /**
     * Per-symbol occurrence counts; slot 256 is the dummy symbol, and generateOptimalTable
     * overwrites these counts while merging.
     */
    public long[] freq = new long[256 + 1];
    HuTab huTab;

    public HuffmanTable(int left, int right) {
        this.Tc = left;
        this.Th = right;
    }

    public HuffmanTable(int left, int right, int[] bits, int[] huffval) {
        this.Tc = left;
        this.Th = right;

        // Copies all 17 entries, so bits needs at least 17 elements and huffval at least as many
        // as BITS[1..16] sums to.
        for (int i = 0; i < BITS.length; i++) {
            BITS[i] = bits[i];
        }
        valueCount = countValues();
        // The 256 bound keeps the copy below within HUFFVAL.
        if (valueCount < 0 || valueCount > HUFFVAL.length) {
            throw new IllegalArgumentException("Invalid Huffman table: " + valueCount + " values");
        }

        for (int i = 0; i < valueCount; i++) {
            HUFFVAL[i] = huffval[i];
        }
        length = valueCount;
        computeHuffSizes();
        computeHuffCodes();
        computeEncodingTables();
        computeDecodingTables();
    }

    int valueCount;

    HuTab getHuTab() {
        if (huTab == null) {
            huTab = new HuTab(this);
        }
        return huTab;
    }

    /**
     * Write Table to given DataOutput
     */
    public void writeTable(DataOutput out) throws IOException {

        // Tc goes in the high nibble and Th in the low one; Tc=1, Th=0 gives 0x10.
        out.write((Tc << 4 & 0xF0) | (Th & 0xF));

        for (int i = 1; i < BITS.length; i++) {
            out.write(BITS[i]);
        }
        for (int i = 0; i < length; i++) {
            out.write(HUFFVAL[i]);
        }
    }

    int[] others = new int[256];
    int codeCount;

    /**
     * Generates the code size table HUFFSIZE from BITS.
     */
    final void computeHuffSizes() {
        // HUFFSIZE has 257 slots: up to 256 sizes plus the terminating zero.
        int total = countValues();
        if (total < 0 || total > HUFFSIZE.length - 1) {
            throw new IllegalArgumentException("Invalid Huffman table: " + total + " values");
        }
        int k = 0;
        int i = 1;
        int j = 1;

        // Writes length i once per code of that length; BITS[2]=1, BITS[3]=2 gives HUFFSIZE 2,3,3
        // then 0.
        while (true) {
            if (j > BITS[i]) {
                i++;
                j = 1;
                if (i > 16) {
                    break;
                }
            } else {
                HUFFSIZE[k++] = i;
                j++;
            }
        }

        codeCount = k;
        // The zero ends the loop in computeHuffCodes.
        HUFFSIZE[k] = 0;
    }

    /**
     * Generates the code table HUFFCODE from HUFFSIZE.
     */
    final void computeHuffCodes() {
        int k = 0;
        int code = 0;
        int si = HUFFSIZE[0];

        // Codes of one length are consecutive; moving to a longer length shifts the next code left
        // once per extra bit. Sizes 2,3,3 give 0 (00), then 1 shifts to 2 (010), then 3 (011).
        while (true) {
            HUFFCODE[k++] = code++;
            if (HUFFSIZE[k] == si) {
                continue;
            }
            if (HUFFSIZE[k] == 0) {
                return;
            }
            do {
                code <<= 1;
                si++;
            } while (HUFFSIZE[k] != si);
        }
    }

    /**
     * Orders the codes and code sizes by symbol value into EHUFCO and EHUFSI.
     */
    final void computeEncodingTables() {
        int k = 0;
        // Pairs the k-th symbol with the k-th code, so HUFFVAL must list symbols in the same size
        // order as HUFFSIZE.
        while (k < codeCount) {
            int i = HUFFVAL[k];
            EHUFCO[i] = HUFFCODE[k];
            EHUFSI[i] = HUFFSIZE[k++];
        }
    }

    /**
     * Builds the decoding tables MAXCODE, MINCODE and VALPTR, used to decode a
     * code by reading 1 bit at a time until the current bits match a code of
     * the current length.
     */
    // DECODING TABLE
    final void computeDecodingTables() {
        // j is the index in HUFFCODE and HUFFVAL of the first code of length i.
        int i = 1, j = 0;

        while (i <= 16) {

            if (BITS[i] == 0) {
                MAXCODE[i] = -1;
            } else {
                VALPTR[i] = j;
                MINCODE[i] = HUFFCODE[j];
                // With BITS[3]=2 and j=1: VALPTR=1, MINCODE=HUFFCODE[1]=2, j becomes 2,
                // MAXCODE=HUFFCODE[2]=3, then j=3 for the next length.
                j = j + BITS[i] - 1;
                MAXCODE[i] = HUFFCODE[j++];
            }

            i++;
        }

    }

    /**
     * Sums the code counts BITS[1..16].
     */
    private int countValues() {
        int result = 0;
        for (int i = 1; i <= 16; i++) {
            result += BITS[i];
        }
        return result;
    }

    public void debug() {
        // Prints the six tables in a fixed order, each entry followed by a space.
        printArray(labels[2], HUFFCODE);
        printArray(labels[4], MAXCODE);
        printArray(labels[3], MINCODE);
        printArray(labels[5], HUFFVAL);
        printArray(labels[1], HUFFSIZE);
        printArray(labels[0], VALPTR);
    }

    private static void printArray(String label, int[] array) {
        for (int i = 0; i < array.length; i++) {
            Debug.print(array[i] + "", System.out);
            Debug.print(" ", System.out);
        }
    }

    /**
     * Builds an optimal table (BITS, HUFFVAL) from the symbol frequencies in
     * freq. MAX_VAL = 256 is a dummy symbol that reserves one code point; code
     * lengths are first counted up to CODESIZE and then limited to 16.
     */
    public void generateOptimalTable() {
        int i, j, k1, k2;
        long min1, min2;

        // hufftable[s] counts how many merges symbol s has been under, which becomes its code
        // length; others links each symbol to the next one in the same tree, with -1 ending the
        // chain.
        int[] hufftable = new int[MAX_VAL + 1];
        int[] codesize = new int[CODESIZE + 1];
        int[] others = new int[MAX_VAL + 1];

        for (i = 0; i <= MAX_VAL; i++) {
            others[i] = -1;
        }

        //dummy symbol
        freq[MAX_VAL] = 1;

        while (true) {
            // Frequency must > 0. To avoid returning same value, k1 != k2.
            min1 = 1000000000L;
            k1 = -1;
            // Smallest nonzero count; because of <=, ties go to the highest index.
            for (j = 0; j <= MAX_VAL; j++) {
                if (freq[j] > 0 && freq[j] <= min1) {
                    min1 = freq[j];
                    k1 = j;
                }
            }
            min2 = 1000000000L;
            k2 = -1;
            for (j = 0; j <= MAX_VAL; j++) {
                // Second smallest nonzero count, excluding k1.
                if (freq[j] > 0 && freq[j] <= min2 && j != k1) {
                    min2 = freq[j];
                    k2 = j;
                }
            }

            // Fewer than two trees with a nonzero count remain.
            if (k2 < 0) { // stop when only one tree is left
                break;
            }

            // Join two tree
            freq[k1] += freq[k2];
            // Zeroing k2 takes that tree out of later searches; its count now lives in k1.
            freq[k2] = 0;
            hufftable[k1]++;

            // Every symbol in k1's tree gets one more bit, then k2's chain is hung off the end of
            // k1's chain.
            while (others[k1] >= 0) {
                k1 = others[k1];
                hufftable[k1]++;
            }
            others[k1] = k2;

            hufftable[k2]++;
            // Likewise every symbol in k2's tree gets one more bit.
            while (others[k2] >= 0) {
                k2 = others[k2];
                hufftable[k2]++;
            }

        }

        // Count number of code with size 1..32
        for (i = 0; i <= MAX_VAL; i++) {
            // codesize[n] counts symbols whose code is n bits long, dummy included; its 33 slots
            // cover lengths up to 32.
            if (hufftable[i] > 0) {
                codesize[hufftable[i]]++;
            }
        }

        /*
         * Adjust codesize to limit code length to 16
         */
        for (i = CODESIZE; i > CODESIZE / 2; i--) {
            // Takes two codes of length i; one moves up to length i-1, and the shorter code at
            // length j becomes two codes at j+1. The changes (-2, +1, +2, -1) keep the code count
            // unchanged, and lengths 17..32 end at zero.
            while (codesize[i] > 0) {

                j = i - 2;
                while (codesize[j] == 0) {
                    j--;
                }

                codesize[i] -= 2;
                codesize[i - 1]++;
                codesize[j + 1] += 2;
                codesize[j]--;
            }
        }

        // Remove dummy code from the longest used length
        i = CODESIZE;
        // The dummy's code is removed from the longest length still in use.
        while (i > 0 && codesize[i] == 0) {
            i--;
        }
        codesize[i]--;

        // Copies lengths 0..16 only, which is enough after the limiting above.
        for (i = 0; i < BITS.length; i++) {
            BITS[i] = codesize[i];
        }

        // List the symbols ordered by code size
        k1 = 0;
        // Symbols go out by increasing hufftable length and ascending value within a length; j <
        // MAX_VAL leaves out the dummy.
        for (i = 1; i <= CODESIZE; i++) {
            for (j = 0; j < MAX_VAL; j++) {
                if (hufftable[j] == i) {
                    HUFFVAL[k1++] = j;
                }
            }
        }

        k2 = 0;
        // length becomes the total count in BITS[1..16].
        for (i = 1; i <= 16; i++) {
            k2 += BITS[i];
        }

        length = k2;
    }

    /**
     * Value of the dummy symbol and the size bound for the symbol arrays used here.
     */
    private static final int MAX_VAL = 256;

    /**
     * Longest code length counted before limiting to 16.
     */
    private static final int CODESIZE = 32;

}
