/*
 * Builds a palette of ARGB ints from raw bytes taken four at a time in alpha, red, green, blue
 * order.
 */
package com.cytania.reader.tga;

import java.io.ByteArrayInputStream;
import java.io.IOException;

class ColorTable32 extends ColorTable {

    ColorTable32(byte[] values) throws IOException {
        // Trailing bytes short of a full four-byte entry are ignored.
        colors = new int[values.length / 4];
        ByteArrayInputStream is = new ByteArrayInputStream(values);
        for (int i = 0; i < colors.length; i++) {
            int a = (is.read() & 0xff);
            int r = (is.read() & 0xff);
            int g = (is.read() & 0xff);
            int b = (is.read() & 0xff);
            // Bytes are placed as read, so 0x80, 0x10, 0x20, 0x30 give 0x80102030 with alpha taken
            // from the data.
            colors[i] = a << 24 | r << 16 | g << 8 | b;
        }
    }

}
