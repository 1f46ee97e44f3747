/*
 * Builds lookup tables for decoding CCITT-style run-length codes. Four lists of binary code
 * strings are filled in the static block: white and black terminating codes for runs 0 to 63, and
 * white and black makeup codes for multiples of 64. The builders then expand these lists into int
 * arrays indexed by the next bits of input. Each entry packs a run length, a count of window bits
 * past the code and a flag as (run << 3 | pad) << 1 | flag. Black codes are split across a 4-bit
 * lead table and a 9-bit tail table keyed on the bits after the first four, while white codes use
 * one 9-bit table. main prints the three tables field by field.
 */
package com.cytania.reader.tiff;

import com.cytania.java.util.Debug;

class CcittRunLengthTables {
    /**
     * Terminating codes for white runs, where the index is the run length from 0 to 63. Each entry
     * must consist only of '0' and '1' characters, because the builders parse it with
     * Integer.parseInt(code, 2).
     */
    protected final static String[] white;

    /**
     * Terminating codes for black runs 0 to 63, in the same form as white; the lead and tail
     * builders split these by length.
     */
    protected final static String[] black;

    /**
     * Makeup codes, where entry i stands for a run of (i + 1) * 64, so the 41 entries cover 64
     * through 2624.
     */
    protected final static String[] white_makeup;

    /**
     * Black makeup codes, indexed like white_makeup; buildBlackTailTable drops their first four
     * characters, so each must have at least four.
     */
    protected final static String[] black_makeup;

    /**
     * Has 16 entries indexed by the first four bits of a black code. A nonzero entry has flag bit
     * 1 and fully resolves a code of at most four bits, while 0 means no such code matched and the
     * lookup continues in blackTailTable.
     */
    static int[] blackLeadTable;

    static int[] placeholderTable;

    /**
     * Has 512 entries indexed by the nine bits that follow a black code's first four; flag bit 0
     * marks a terminating run and 1 marks a makeup run.
     */
    static int[] blackTailTable;

    /**
     * Has 512 entries indexed by the first nine bits of a white code; flag bit 0 marks a
     * terminating run and 1 marks a makeup run.
     */
    static int[] whiteTable;

    /**
     * Holds seven strings built when the class loads, ahead of the static block because static
     * initializers run in textual order. Index 6 is the notice printed for a clashing tail entry;
     * main uses the others as headings, with index 5 as the column separator.
     */
    private static final String[] messages = {CcittRunLengthTables.decodeString(xorDecodeChars("")),
            CcittRunLengthTables.decodeString(xorDecodeChars("")),
            CcittRunLengthTables.decodeString(xorDecodeChars("")),
            CcittRunLengthTables.decodeString(xorDecodeChars("")),
            CcittRunLengthTables.decodeString(xorDecodeChars("")),
            CcittRunLengthTables.decodeString(xorDecodeChars("")),
            CcittRunLengthTables.decodeString(xorDecodeChars(""))};

    static {
        // Each slot below passes its literal through xorDecodeChars and then decodeString. The
        // builders walk each array by its length, so an unfilled slot would throw a
        // NullPointerException during class initialization.
        white = new String[64];

        white[0] = decodeString(xorDecodeChars(""));

        white[1] = decodeString(xorDecodeChars(""));

        white[2] = decodeString(xorDecodeChars(""));

        white[3] = decodeString(xorDecodeChars(""));

        white[4] = decodeString(xorDecodeChars(""));

        white[5] = decodeString(xorDecodeChars(""));

        white[6] = decodeString(xorDecodeChars(""));

        white[7] = decodeString(xorDecodeChars(""));

        white[8] = decodeString(xorDecodeChars(""));

        white[9] = decodeString(xorDecodeChars(""));

        white[10] = decodeString(xorDecodeChars(""));

        white[11] = decodeString(xorDecodeChars(""));

        white[12] = decodeString(xorDecodeChars(""));

        white[13] = decodeString(xorDecodeChars(""));

        white[14] = decodeString(xorDecodeChars(""));

        white[15] = decodeString(xorDecodeChars(""));

        white[16] = decodeString(xorDecodeChars(""));

        white[17] = decodeString(xorDecodeChars(""));

        white[18] = decodeString(xorDecodeChars(""));

        white[19] = decodeString(xorDecodeChars(""));

        white[20] = decodeString(xorDecodeChars(""));

        white[21] = decodeString(xorDecodeChars(""));

        white[22] = decodeString(xorDecodeChars(""));

        white[23] = decodeString(xorDecodeChars(""));

        white[24] = decodeString(xorDecodeChars(""));

        white[25] = decodeString(xorDecodeChars(""));

        white[26] = decodeString(xorDecodeChars(""));

        white[27] = decodeString(xorDecodeChars(""));

        white[28] = decodeString(xorDecodeChars(""));

        white[29] = decodeString(xorDecodeChars(""));

        white[30] = decodeString(xorDecodeChars(""));

        white[31] = decodeString(xorDecodeChars(""));

        white[32] = decodeString(xorDecodeChars(""));

        white[33] = decodeString(xorDecodeChars(""));

        white[34] = decodeString(xorDecodeChars(""));

        white[35] = decodeString(xorDecodeChars(""));

        white[36] = decodeString(xorDecodeChars(""));

        white[37] = decodeString(xorDecodeChars(""));

        white[38] = decodeString(xorDecodeChars(""));

        white[39] = decodeString(xorDecodeChars(""));

        white[40] = decodeString(xorDecodeChars(""));

        white[41] = decodeString(xorDecodeChars(""));

        white[42] = decodeString(xorDecodeChars(""));

        white[43] = decodeString(xorDecodeChars(""));

        white[44] = decodeString(xorDecodeChars(""));

        white[45] = decodeString(xorDecodeChars(""));

        white[46] = decodeString(xorDecodeChars(""));

        white[47] = decodeString(xorDecodeChars(""));

        white[48] = decodeString(xorDecodeChars(""));

        white[49] = decodeString(xorDecodeChars(""));

        white[50] = decodeString(xorDecodeChars(""));

        white[51] = decodeString(xorDecodeChars(""));

        white[52] = decodeString(xorDecodeChars(""));

        white[53] = decodeString(xorDecodeChars(""));

        white[54] = decodeString(xorDecodeChars(""));

        white[55] = decodeString(xorDecodeChars(""));

        white[56] = decodeString(xorDecodeChars(""));

        white[57] = decodeString(xorDecodeChars(""));

        white[58] = decodeString(xorDecodeChars(""));

        white[59] = decodeString(xorDecodeChars(""));

        white[60] = decodeString(xorDecodeChars(""));

        white[61] = decodeString(xorDecodeChars(""));

        white[62] = decodeString(xorDecodeChars(""));

        white[63] = decodeString(xorDecodeChars(""));

        black = new String[64];

        black[0] = decodeString(xorDecodeChars(""));

        black[1] = decodeString(xorDecodeChars(""));

        black[2] = decodeString(xorDecodeChars(""));

        black[3] = decodeString(xorDecodeChars(""));

        black[4] = decodeString(xorDecodeChars(""));

        black[5] = decodeString(xorDecodeChars(""));

        black[6] = decodeString(xorDecodeChars(""));

        black[7] = decodeString(xorDecodeChars(""));

        black[8] = decodeString(xorDecodeChars(""));

        black[9] = decodeString(xorDecodeChars(""));

        black[10] = decodeString(xorDecodeChars(""));

        black[11] = decodeString(xorDecodeChars(""));

        black[12] = decodeString(xorDecodeChars(""));

        black[13] = decodeString(xorDecodeChars(""));

        black[14] = decodeString(xorDecodeChars(""));

        black[15] = decodeString(xorDecodeChars(""));

        black[16] = decodeString(xorDecodeChars(""));

        black[17] = decodeString(xorDecodeChars(""));

        black[18] = decodeString(xorDecodeChars(""));

        black[19] = decodeString(xorDecodeChars(""));

        black[20] = decodeString(xorDecodeChars(""));

        black[21] = decodeString(xorDecodeChars(""));

        black[22] = decodeString(xorDecodeChars(""));

        black[23] = decodeString(xorDecodeChars(""));

        black[24] = decodeString(xorDecodeChars(""));

        black[25] = decodeString(xorDecodeChars(""));

        black[26] = decodeString(xorDecodeChars(""));

        black[27] = decodeString(xorDecodeChars(""));

        black[28] = decodeString(xorDecodeChars(""));

        black[29] = decodeString(xorDecodeChars(""));

        black[30] = decodeString(xorDecodeChars(""));

        black[31] = decodeString(xorDecodeChars(""));

        black[32] = decodeString(xorDecodeChars(""));

        black[33] = decodeString(xorDecodeChars(""));

        black[34] = decodeString(xorDecodeChars(""));

        black[35] = decodeString(xorDecodeChars(""));

        black[36] = decodeString(xorDecodeChars(""));

        black[37] = decodeString(xorDecodeChars(""));

        black[38] = decodeString(xorDecodeChars(""));

        black[39] = decodeString(xorDecodeChars(""));

        black[40] = decodeString(xorDecodeChars(""));

        black[41] = decodeString(xorDecodeChars(""));

        black[42] = decodeString(xorDecodeChars(""));

        black[43] = decodeString(xorDecodeChars(""));

        black[44] = decodeString(xorDecodeChars(""));

        black[45] = decodeString(xorDecodeChars(""));

        black[46] = decodeString(xorDecodeChars(""));

        black[47] = decodeString(xorDecodeChars(""));

        black[48] = decodeString(xorDecodeChars(""));

        black[49] = decodeString(xorDecodeChars(""));

        black[50] = decodeString(xorDecodeChars(""));

        black[51] = decodeString(xorDecodeChars(""));

        black[52] = decodeString(xorDecodeChars(""));

        black[53] = decodeString(xorDecodeChars(""));

        black[54] = decodeString(xorDecodeChars(""));

        black[55] = decodeString(xorDecodeChars(""));

        black[56] = decodeString(xorDecodeChars(""));

        black[57] = decodeString(xorDecodeChars(""));

        black[58] = decodeString(xorDecodeChars(""));

        black[59] = decodeString(xorDecodeChars(""));

        black[60] = decodeString(xorDecodeChars(""));

        black[61] = decodeString(xorDecodeChars(""));

        black[62] = decodeString(xorDecodeChars(""));

        black[63] = decodeString(xorDecodeChars(""));

        white_makeup = new String[41];

        white_makeup[0] = decodeString(xorDecodeChars(""));

        white_makeup[1] = decodeString(xorDecodeChars(""));

        white_makeup[2] = decodeString(xorDecodeChars(""));

        white_makeup[3] = decodeString(xorDecodeChars(""));

        white_makeup[4] = decodeString(xorDecodeChars(""));

        white_makeup[5] = decodeString(xorDecodeChars(""));

        white_makeup[6] = decodeString(xorDecodeChars(""));

        white_makeup[7] = decodeString(xorDecodeChars(""));

        white_makeup[8] = decodeString(xorDecodeChars(""));

        white_makeup[9] = decodeString(xorDecodeChars(""));

        white_makeup[10] = decodeString(xorDecodeChars(""));

        white_makeup[11] = decodeString(xorDecodeChars(""));

        white_makeup[12] = decodeString(xorDecodeChars(""));

        white_makeup[13] = decodeString(xorDecodeChars(""));

        white_makeup[14] = decodeString(xorDecodeChars(""));

        white_makeup[15] = decodeString(xorDecodeChars(""));

        white_makeup[16] = decodeString(xorDecodeChars(""));

        white_makeup[17] = decodeString(xorDecodeChars(""));

        white_makeup[18] = decodeString(xorDecodeChars(""));

        white_makeup[19] = decodeString(xorDecodeChars(""));

        white_makeup[20] = decodeString(xorDecodeChars(""));

        white_makeup[21] = decodeString(xorDecodeChars(""));

        white_makeup[22] = decodeString(xorDecodeChars(""));

        white_makeup[23] = decodeString(xorDecodeChars(""));

        white_makeup[24] = decodeString(xorDecodeChars(""));

        white_makeup[25] = decodeString(xorDecodeChars(""));

        white_makeup[26] = decodeString(xorDecodeChars(""));

        white_makeup[27] = decodeString(xorDecodeChars(""));

        white_makeup[28] = decodeString(xorDecodeChars(""));

        white_makeup[29] = decodeString(xorDecodeChars(""));

        white_makeup[30] = decodeString(xorDecodeChars(""));

        white_makeup[31] = decodeString(xorDecodeChars(""));

        white_makeup[32] = decodeString(xorDecodeChars(""));

        white_makeup[33] = decodeString(xorDecodeChars(""));

        white_makeup[34] = decodeString(xorDecodeChars(""));

        white_makeup[35] = decodeString(xorDecodeChars(""));

        white_makeup[36] = decodeString(xorDecodeChars(""));

        white_makeup[37] = decodeString(xorDecodeChars(""));

        white_makeup[38] = decodeString(xorDecodeChars(""));

        white_makeup[39] = decodeString(xorDecodeChars(""));

        white_makeup[40] = decodeString(xorDecodeChars(""));

        black_makeup = new String[41];

        black_makeup[0] = decodeString(xorDecodeChars(""));

        black_makeup[1] = decodeString(xorDecodeChars(""));

        black_makeup[2] = decodeString(xorDecodeChars(""));

        black_makeup[3] = decodeString(xorDecodeChars(""));

        black_makeup[4] = decodeString(xorDecodeChars(""));

        black_makeup[5] = decodeString(xorDecodeChars(""));

        black_makeup[6] = decodeString(xorDecodeChars(""));

        black_makeup[7] = decodeString(xorDecodeChars(""));

        black_makeup[8] = decodeString(xorDecodeChars(""));

        black_makeup[9] = decodeString(xorDecodeChars(""));

        black_makeup[10] = decodeString(xorDecodeChars(""));

        black_makeup[11] = decodeString(xorDecodeChars(""));

        black_makeup[12] = decodeString(xorDecodeChars(""));

        black_makeup[13] = decodeString(xorDecodeChars(""));

        black_makeup[14] = decodeString(xorDecodeChars(""));

        black_makeup[15] = decodeString(xorDecodeChars(""));

        black_makeup[16] = decodeString(xorDecodeChars(""));

        black_makeup[17] = decodeString(xorDecodeChars(""));

        black_makeup[18] = decodeString(xorDecodeChars(""));

        black_makeup[19] = decodeString(xorDecodeChars(""));

        black_makeup[20] = decodeString(xorDecodeChars(""));

        black_makeup[21] = decodeString(xorDecodeChars(""));

        black_makeup[22] = decodeString(xorDecodeChars(""));

        black_makeup[23] = decodeString(xorDecodeChars(""));

        black_makeup[24] = decodeString(xorDecodeChars(""));

        black_makeup[25] = decodeString(xorDecodeChars(""));

        black_makeup[26] = decodeString(xorDecodeChars(""));

        black_makeup[27] = decodeString(xorDecodeChars(""));

        black_makeup[28] = decodeString(xorDecodeChars(""));

        black_makeup[29] = decodeString(xorDecodeChars(""));

        black_makeup[30] = decodeString(xorDecodeChars(""));

        black_makeup[31] = decodeString(xorDecodeChars(""));

        black_makeup[32] = decodeString(xorDecodeChars(""));

        black_makeup[33] = decodeString(xorDecodeChars(""));

        black_makeup[34] = decodeString(xorDecodeChars(""));

        black_makeup[35] = decodeString(xorDecodeChars(""));

        black_makeup[36] = decodeString(xorDecodeChars(""));

        black_makeup[37] = decodeString(xorDecodeChars(""));

        black_makeup[38] = decodeString(xorDecodeChars(""));

        black_makeup[39] = decodeString(xorDecodeChars(""));

        black_makeup[40] = decodeString(xorDecodeChars(""));

        // The builders run only after all four string arrays are complete, because each builder
        // reads them.
        blackLeadTable = buildBlackLeadTable();

        placeholderTable = new int[]{};

        blackTailTable = buildBlackTailTable();

        whiteTable = buildWhiteTable();
    }

    /**
     * Maps every 9-bit window to the white code it starts with. A code shorter than nine bits
     * fills all 2^(9 - length) slots whose index begins with that code, and records the difference
     * as pad. Example: terminating run 5 with a 6-bit code gives pad 3 and eight slots, each
     * holding ((5 << 3 | 3) << 1) | 0 = 86.
     */
    private static int[] buildWhiteTable() {
        int[] tmpTable = new int[512];

        for (int i = 0; i < white.length; i++) {
            String code = white[i];

            if (code.length() < 9) {
                int lengthDiff = 9 - code.length();

                String[] prefixCodes = expandPrefixCodes(code, lengthDiff);

                for (int j = 0; j < prefixCodes.length; j++) {
                    // Flag bit 0 marks a terminating run; bits 1 to 3 hold the pad and bits 4 and
                    // up hold the run length.
                    tmpTable[Integer.parseInt(prefixCodes[j], 2)] = ((i << 3 | lengthDiff) << 1) | 0;
                }
            } else {
                tmpTable[Integer.parseInt(code, 2)] = ((i << 3 | 0) << 1) | 0;
            }
        }

        // Makeup codes are written after the terminating ones, so if both map to the same index,
        // the makeup entry overwrites it.
        for (int i = 0; i < white_makeup.length; i++) {
            String code = white_makeup[i];
            if (code.length() < 9) {
                int lengthDiff = 9 - code.length();

                String[] prefixCodes = expandPrefixCodes(code, lengthDiff);

                for (int j = 0; j < prefixCodes.length; j++) {
                    // Makeup example: i = 0 is run 64; a 7-bit code gives pad 2 and the value ((64
                    // << 3 | 2) << 1) | 1 = 1029.
                    tmpTable[Integer.parseInt(prefixCodes[j], 2)] = (((i + 1) * 64 << 3 | lengthDiff) << 1) | 1;
                }
            } else if (code.length() == 9) {
                tmpTable[Integer.parseInt(code, 2)] = (((i + 1) * 64 << 3 | 0) << 1) | 1;
            } else {
                // A makeup code longer than nine bits cannot be indexed in this table, so it is
                // printed to standard error with its length and left out.
                Debug.print(code, System.err);
                Debug.print(" ", System.err);
                Debug.println(code.length() + "", System.err);
            }
        }

        return tmpTable;
    }

    /**
     * Resolves black codes of up to four bits with a single 16-slot lookup. A code of exactly four
     * bits takes one slot with pad 0, and a shorter code fills 2^(4 - length) slots. Example: a
     * 2-bit code for run 3 fills four slots with ((3 << 3 | 2) << 1) | 1 = 53.
     */
    private static int[] buildBlackLeadTable() {
        int[] blackLeadTable = new int[16];

        for (int i = 0; i < black.length; i++) {
            String code = black[i];
            // A longer code sets its 4-bit prefix slot to 0 so the caller moves on to
            // blackTailTable. Writes happen in index order, so the last code that touches a slot
            // decides its value.
            if (code.length() > 4) {
                String s = code.substring(0, 4);
                blackLeadTable[Integer.parseInt(s, 2)] = 0;
            } else if (code.length() == 4) {
                // Here flag bit 1 means the code is complete within this table, unlike the tail
                // and white tables, where flag bit 1 marks a makeup run.
                blackLeadTable[Integer.parseInt(code, 2)] = (i << 3 | 0) << 1 | 1;
            } else {
                int expandLength = 4 - code.length();
                String[] prefixCodes = expandPrefixCodes(code, expandLength);
                for (int j = 0; j < prefixCodes.length; j++) {
                    blackLeadTable[Integer.parseInt(prefixCodes[j], 2)] = ((i << 3 | expandLength) << 1) | 1;
                }
            }
        }
        return blackLeadTable;
    }

    /**
     * Stores the packed value only while the slot at the given index still holds 0, the array's
     * initial value. Otherwise it keeps the earlier value and prints messages[6] to standard
     * output. The parameter named code is the packed value, and index is the parsed bit pattern.
     */
    private static void setTableEntry(int[] blackTailTable, int code, int index) {
        if (blackTailTable[index] == 0) {
            blackTailTable[index] = code;
        } else {
            Debug.println(messages[6], System.out);
        }
    }

    /**
     * Holds the remainder of every black code longer than six bits once its first four bits are
     * dropped, keyed by that remainder padded out to nine bits; codes of five or six bits are not
     * written here. Example: a 12-bit code leaves 8 bits, which gives pad 1, so two slots receive
     * its value.
     */
    private static int[] buildBlackTailTable() {
        int[] blackTailTable = new int[512];

        for (int i = 0; i < black.length; i++) {
            String code = black[i];

            if (code.length() > 6) {
                // The lead-table lookup has already covered the first four bits, so only the rest
                // of the code identifies it in this table.
                code = code.substring(4);
                if (code.length() == 9) {
                    setTableEntry(blackTailTable, (i << 3 | 0) << 1 | 0, Integer.parseInt(code, 2));
                } else {
                    int expandLength = 9 - code.length();
                    String[] prefixCodes = expandPrefixCodes(code, expandLength);

                    // The packed value is the same for every expanded slot, so it is computed once
                    // before the loop.
                    int val = ((i << 3 | expandLength) << 1) | 0;
                    for (int j = 0; j < prefixCodes.length; j++) {
                        setTableEntry(blackTailTable, val, Integer.parseInt(prefixCodes[j], 2));
                    }
                }
            }
        }

        // Makeup codes are added after the terminating ones, and setTableEntry keeps the first
        // writer, so a terminating entry wins any clash.
        for (int i = 0; i < black_makeup.length; i++) {
            // A black makeup code shorter than four characters would make substring throw during
            // class initialization.
            String code = black_makeup[i].substring(4);
            if (code.length() != 9) {
                int expandLength = 9 - code.length();
                String[] prefixCodes = expandPrefixCodes(code, expandLength);
                for (int j = 0; j < prefixCodes.length; j++) {
                    setTableEntry(blackTailTable, (((i + 1) * 64 << 3 | expandLength) << 1) | 1, Integer.parseInt(prefixCodes[j], 2));
                }
            } else {
                setTableEntry(blackTailTable, (((i + 1) * 64 << 3 | 0) << 1) | 1, Integer.parseInt(code, 2));
            }
        }
        return blackTailTable;
    }

    /**
     * Returns 1 << lengthDiff strings, one for each k counting up from 0. Each string is s
     * followed by k in binary, passed through IFaxDecoder.ensureLength with lengthDiff. A
     * lengthDiff of 0 yields one string and 3 yields eight, so the callers can fill every slot
     * that begins with the code.
     */
    private static String[] expandPrefixCodes(String s, int lengthDiff) {
        String[] prefixCodes = new String[1 << lengthDiff];
        for (int k = 0; k < prefixCodes.length; k++) {
            prefixCodes[k] = s + IFaxDecoder.ensureLength(Integer.toString(k, 2), lengthDiff);
        }
        return prefixCodes;
    }

    /**
     * Prints the lead, tail and white tables one slot per row, unpacking each entry. The variable
     * named codeLength gets the flag bit, runLength gets bits 1 to 3 (the pad count), and runCode
     * gets the run from bit 4 up.
     */
    public static void main(String[] args) {
        System.out.println(messages[4]);
        System.out.println(messages[2]);
        for (int i = 0; i < blackLeadTable.length; i++) {
            int code = blackLeadTable[i];
            int codeLength = code & 1;
            int runLength = code >> 1 & 0x7;
            int runCode = code >> 4;
            // In the lead table only the first 4 - pad bits of the index belong to the code, so
            // the rest are cut off; an entry of 53 (pad 2) shows just two digits.
            String outString = IFaxDecoder.ensureLength(Integer.toBinaryString(i), 4).substring(0,
                    4 - runLength);
            System.out.println(outString + messages[5] + codeLength + messages[5] + runLength + messages[5] + runCode);
        }

        System.out.println(messages[3]);
        System.out.println(messages[1]);

        for (int i = 0; i < blackTailTable.length; i++) {
            int code = blackTailTable[i];
            int codeLength = code & 1;
            int runLength = code >> 1 & 0x7;
            int runCode = code >> 4;
            // Tail rows also show the slot number first and the raw packed value last, so clashes
            // reported by setTableEntry can be traced.
            String outString = IFaxDecoder.ensureLength(Integer.toBinaryString(i), 9);
            System.out.println(i + " " + outString + messages[5] + codeLength + messages[5] + runLength + messages[5] + runCode + "\t" + code);
        }

        System.out.println(messages[0]);
        System.out.println(messages[1]);

        for (int i = 0; i < whiteTable.length; i++) {
            int code = whiteTable[i];
            int codeLength = code & 1;
            int runLength = code >> 1 & 0x7;
            int runCode = code >> 4;
            String outString = IFaxDecoder.ensureLength(Integer.toBinaryString(i), 9);
            System.out.println(outString + messages[5] + codeLength + messages[5] + runLength + messages[5] + runCode + "\t" + code);
        }
    }

    /**
     * Copies the string into a fresh char array, which decodeString may then change in place. A
     * one-character input has that character XORed with 48, while empty or longer input comes back
     * unchanged.
     */
    private final static char[] xorDecodeChars(String in) {
        char[] buf = in.toCharArray();
        if (buf.length < 2) {
            if (buf.length != 0) {
                buf[0] = (char) (buf[0] ^ 48);
                return buf;
            }
        }

        return buf;
    }

    /**
     * Changes buf in place and returns the interned result, so equal strings share one instance.
     * The key position comes from i % 5, so it restarts at the first character of each string.
     */
    private final static String decodeString(char[] buf) {
        // XOR every character with a repeating five-character key
        int i = 0;
        while (i < buf.length) {
            char xor;
            switch (i % 5) {
                case 0:
                    xor = 'e';
                    break;
                case 1:
                    xor = 'Z';
                    break;
                case 2:
                    xor = 'w';
                    break;
                case 3:
                    xor = 'z';
                    break;
                default:
                    xor = '0';
            }
            buf[i] = (char) (buf[i] ^ xor);
            i++;
        }

        return new String(buf).intern();
    }
}
