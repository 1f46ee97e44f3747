package com.cytania.reader.gif;

import java.io.DataInput;
import java.io.IOException;

class ColorTable2 {
    // color components, three bytes per entry
    byte[] rgb;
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
    public ColorTable2(DataInput input, long offset, int size)
            throws IOException {
        this.size = size;
        this.input = input;
        this.offset = offset;
        rgb = new byte[size * 3];
        input.readFully(rgb);
    }

    /**
     * @param index index of color
     * @return opaque color built from <code>rgb[index*3 + 2], rgb[index*3 + 1], rgb[index*3]</code>
     */
    public int getColor(int index) {
        int base = index * 3;
        return 0xff000000 | (rgb[base + 2] & 0xff) << 16 | (rgb[base + 1] & 0xff) << 8
                | (rgb[base] & 0xff);
    }

    byte[] channel(int off) {
        boolean debug = GIFPage.debugFlag;
        byte[] chnl = new byte[size];
        for (int i = 0; i < chnl.length; i++) {
            if (debug) {
                break;
            }
            chnl[i] = rgb[off + i * 3];
        }
        return chnl;
    }
}
