/*
 * Reads the raw color table bytes of a BMP image from its source stream. createTabelle sets
 * little-endian byte order, then readColorTable sizes the table with getColorTableLength and reads
 * that many bytes starting at the fixed offset COLOR_TABLE_OFFSET. The source stream is closed
 * afterwards, so callers must not reuse it.
 */
package com.cytania.reader.bmp;

import com.cytania.reader.IOParameterBlock;
import com.cytania.uio.RandomAccessInput;
import com.cytania.uio.io.IOutils;

import java.io.IOException;

/**
 * Reads the color table of a BMP file
 */
class ColorTableReader {
    public static final int COLOR_TABLE_OFFSET = 54;

    public static byte[] createTabelle(BitmapInfoHeader infoHeader, IOParameterBlock p) throws IOException {
        RandomAccessInput ras = p.getSourceStream();
        //'II' - little endian
        ras.setByteOrder(18761);
        // The finally block closes the stream whether the read succeeds or throws.
        try {
            return readColorTable(infoHeader, ras);
        } finally {
            IOutils.closeStream(ras);
        }
    }

    public static int getColorTableLength(BitmapInfoHeader infoHeader) {
        int len = 0;
        switch (infoHeader.bitCount) {
            case 1:
                len = 2 * infoHeader.entryLength;
                break;
            case 4:
            case 8:
                // Shift binds looser than minus, so this is 2 << (bitCount - 1), i.e. 16 colors
                // for 4 bits and 256 for 8.
                int maxColors = 2 << infoHeader.bitCount - 1;
                // A positive clrUsed caps the palette, e.g. bitCount 8, clrUsed 300, entryLength 4
                // gives min(300, 256) * 4 = 1024 bytes; zero or negative clrUsed uses the full
                // 256.
                len = infoHeader.clrUsed > 0 ? (Math.min(infoHeader.clrUsed, maxColors) * infoHeader.entryLength) : maxColors * infoHeader.entryLength;
                break;
            case 16:
            case 32:
                //bit fields: three 4-byte masks
                if (infoHeader.compression == 3) {
                    len = 3 * 4;
                }
                break;
            // 24-bit images carry no table, so the length stays 0.
            case 24:
                break;
            default:
                throw new IllegalArgumentException(Integer.toString(infoHeader.bitCount));
        }
        return len;
    }

    static byte[] readColorTable(BitmapInfoHeader infoHeader, RandomAccessInput ras) throws IOException {
        int len = getColorTableLength(infoHeader);
        byte[] data = new byte[len];
        // With a zero length nothing is read and an empty array is returned.
        if (data.length > 0) {
            ras.seek(COLOR_TABLE_OFFSET);
            ras.readFully(data);
        }
        return data;
    }
}
