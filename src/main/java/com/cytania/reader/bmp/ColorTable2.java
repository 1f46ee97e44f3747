/*
 * Works out how many bytes a BMP color table takes from a BitmapInfoHeader, then reads that many
 * bytes from offset 54 of the source stream. createTabelle takes the stream from the parameter
 * block, sets little-endian order, reads the table and closes the stream in a finally block. For
 * 16 and 32 bits the table holds 12 bytes of bit-field masks only when compression is 3; at 24
 * bits there is none; for 1, 4 and 8 bits it is the entry count times entryLength.
 */
package com.cytania.reader.bmp;

import com.cytania.reader.IOParameterBlock;
import com.cytania.uio.RandomAccessInput;
import com.cytania.uio.io.IOutils;

import java.io.IOException;

class ColorTable2 {
    /**
     * 54 is the 14-byte file header plus a 40-byte info header, so the table is assumed to follow
     * that layout.
     */
    public static final int COLOR_TABLE_OFFSET = 54;
    private static final String errorPrefix;

    static {
        // decodes the obfuscated message text
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 94;
                    break;
                case 1:
                    key = 44;
                    break;
                case 2:
                    key = 65;
                    break;
                case 3:
                    key = 90;
                    break;
                default:
                    key = 1;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        errorPrefix = new String(chars).intern();
    }

    public static byte[] createTabelle(BitmapInfoHeader ih, IOParameterBlock ros2) throws IOException {
        RandomAccessInput ro = ros2.getSourceStream();
        // 0x4949: Intel (little-endian) byte order
        ro.setByteOrder(18761);
        try {
            return readColorTable(ih, ro);
        } finally {
            // The stream is closed even if reading fails, so callers cannot reuse it afterwards.
            IOutils.closeStream(ro);
        }
    }

    public static int getColorTableLength(BitmapInfoHeader info) {
        switch (info.bitCount) {
            case 16:
            case 32:
                // bit field masks
                if (info.compression == 3)
                    return 12;
                else
                    return 0;
            //no color table
            case 24:
                return 0;
            case 1:
                // 1-bit images always use two entries, and clrUsed is ignored.
                return 2 * info.entryLength;
            case 4:
            case 8:
                // 2 << (bitCount - 1) equals 2^bitCount. For example, 8 bits with clrUsed 0 and
                // entryLength 4 gives 256 * 4 = 1024 bytes.
                int colorsUsed = info.clrUsed > 0 ? info.clrUsed : (2 << (info.bitCount - 1));
                return colorsUsed * info.entryLength;
            default:
                // Any other bit count, such as 2, is rejected.
                throw new IllegalArgumentException(errorPrefix + info.bitCount);

        }
    }

    static byte[] readColorTable(BitmapInfoHeader info, RandomAccessInput ro) throws IOException {
        byte[] colorTable = new byte[getColorTableLength(info)];
        // A zero length skips the seek and read and returns an empty array.
        if (colorTable.length > 0) {
            ro.seek(COLOR_TABLE_OFFSET);
            ro.readFully(colorTable);
        }
        return colorTable;
    }
}
