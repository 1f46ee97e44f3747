/*
 * Works out how many palette or bit-field mask bytes follow the headers from the bit depth,
 * compression and used-color count, then reads exactly that many bytes from offset 54.
 * createTabelle takes the source stream from the parameter block and always closes it, even when
 * reading fails.
 */
package com.cytania.reader.bmp;

import com.cytania.reader.IOParameterBlock;
import com.cytania.uio.RandomAccessInput;
import com.cytania.uio.io.IOutils;

import java.io.IOException;

class ColorTables {
    public static final int COLOR_TABLE_OFFSET = 54;
    /**
     * Built once at class load by XOR-ing each character with a repeating five-entry key; it
     * prefixes the message for an unsupported bit count.
     */
    private static final String errorPrefix;

    static {
        char[] chars = "".toCharArray();
        int[] key = {36, 1, 89, 1, 90};
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ key[i % 5]);
        }
        errorPrefix = new String(chars).intern();
    }

    public static byte[] createTabelle(BitmapInfoHeader bi, IOParameterBlock iop) throws IOException {
        RandomAccessInput rai = iop.getSourceStream();
        rai.setByteOrder(18761);
        try {
            return readColorTable(bi, rai);
        } finally {
            IOutils.closeStream(rai);
        }
    }

    public static int getColorTableLength(BitmapInfoHeader bi) {
        int bitCount = (int) bi.bitCount;
        switch (bitCount) {
            case 1:
                // A 1-bit image always has two entries, whatever clrUsed says.
                return bi.entryLength * 2;
            case 4:
            case 8:
                // This is 2 to the bitCount: 16 entries for 4 bits, 256 for 8; an 8-bit image with
                // clrUsed 20 and 4-byte entries gives 80 bytes.
                int maxColors = 2 << (bitCount - 1);
                if (bi.clrUsed > 0) {
                    return Math.min(bi.clrUsed, maxColors) * bi.entryLength;
                }
                return maxColors * bi.entryLength;
            case 16:
            case 32:
                // no color table, only the bit field masks
                int compression = bi.compression;
                // Compression 3 means three 4-byte masks; any other compression falls through to
                // the 24-bit case and yields 0.
                if (compression == 3) {
                    return 12;
                }
            case 24:
                // no color table
                return 0;
            default:
                // Bit counts other than 1, 4, 8, 16, 24 and 32 are rejected.
                throw new IllegalArgumentException(errorPrefix + bitCount);
        }
    }

    static byte[] readColorTable(BitmapInfoHeader bi, RandomAccessInput rai) throws IOException {
        byte[] colorTable = new byte[getColorTableLength(bi)];
        // A zero length skips both the seek and the read.
        if (colorTable.length > 0) {
            rai.seek(COLOR_TABLE_OFFSET);
            rai.readFully(colorTable);
        }
        return colorTable;
    }
}
