/*
 * A GIF colour table read in full at construction from the input's current position, three bytes
 * per entry. getColor packs one entry into an opaque ARGB int, and getComponent pulls out one byte
 * position across all entries.
 */
package com.cytania.reader.gif;

import java.io.DataInput;
import java.io.IOException;

class ColorMap {
    // color components, three bytes per entry
    byte[] table;
    int size;
    DataInput input;
    long offset;

    /**
     * Constructor
     *
     * @param input  input stream
     * @param offset offset of the color table
     * @param size   color map size
     * @throws IOException if IO Error occurs
     */
    public ColorMap(DataInput input, long offset, int size)
            throws IOException {
        this.size = size;
        this.input = input;
        this.offset = offset;
        // readFully fills all size * 3 bytes or throws.
        table = new byte[size * 3];
        input.readFully(table);
    }

    /**
     * @param index index of color
     * @return opaque color built from <code>table[index*3 + 2], table[index*3 + 1], table[index*3]</code>
     */
    public int getColor(int index) {
        // For index 2, base is 6, so bytes 6 to 8 are read; an index at or beyond size throws
        // ArrayIndexOutOfBoundsException.
        int base = index * 3;
        return 0xff000000 | (table[base + 2] & 0xff) << 16 | (table[base + 1] & 0xff) << 8
                | (table[base] & 0xff);
    }

    byte[] getComponent(int off) {
        boolean debug = GIFPage.debugFlag;
        byte[] chnl = new byte[size];
        for (int i = 0; i < chnl.length; i++) {
            if (debug) {
                break;
            }
            // off picks the byte within each entry (0 to 2); with off 1 the result holds table[1],
            // table[4], table[7] and so on.
            chnl[i] = table[off + i * 3];
        }
        return chnl;
    }
}
