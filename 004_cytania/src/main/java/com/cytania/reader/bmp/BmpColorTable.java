/*
 * Works out how many bytes of palette or bit-mask data a bitmap carries from its bit depth and
 * compression, then reads exactly that many bytes into a byte array. The file overload opens its
 * own input and closes it in a finally block, while the stream overload repositions the caller's
 * input and leaves it open. Depths of 16 and 32 bits only have a table under compression 3, and 24
 * bits never has one, so those cases return an empty array without touching the input.
 */
package com.cytania.reader.bmp;

import com.cytania.uio.RandomAccessInput;
import com.cytania.uio.UIOStreamBuilder;
import com.cytania.uio.io.IOutils;

import java.io.File;
import java.io.IOException;

class BmpColorTable {
    /**
     * Fixed position of 54 bytes from which createTabelle reads, whatever the header says.
     */
    public static final int COLOR_TABLE_OFFSET = 14 + 40;

    public static byte[] createTabelle(BitmapInfoHeader header, File file) throws IOException {
        RandomAccessInput input = new UIOStreamBuilder(file).setByteOrder(18761).create();
        try {
            return createTabelle(header, input);
        } finally {
            IOutils.closeStream(input);
        }
    }

    public static int getColorTableLength(BitmapInfoHeader header) {
        int length = 0;
        switch (header.bitsPerPixel) {
            case 1:
                // two palette entries
                length = 2 * header.entryLength;
                break;

            case 4:
            case 8:
                // colors used, or 2^bitsPerPixel entries if not given
                length = (header.colorsUsed > 0 && header.colorsUsed < (2 << header.bitsPerPixel - 1) ? header.colorsUsed : 2 << header.bitsPerPixel - 1) * header.entryLength;
                break;

            case 16:
            case 32:
                if (header.compression == 3) {
                    //the mask is three integers, r-g-b
                    length = 12;
                }
                break;
            case 24:
                break;
            default:
                // Any other depth, 2 included, is rejected here, which also stops createTabelle
                // before any read.
                throw new IllegalArgumentException(messagePrefix + header.bitsPerPixel);
        }
        return length;
    }

    public static byte[] createTabelle(BitmapInfoHeader header, RandomAccessInput input) throws IOException {
        byte[] colorTable = new byte[getColorTableLength(header)];
        if (colorTable.length > 0) {
            input.seek(COLOR_TABLE_OFFSET);
            input.readFully(colorTable);
        }
        return colorTable;
    }

    private static String messagePrefix;

    static {
        messagePrefix = "".intern();
    }
}
