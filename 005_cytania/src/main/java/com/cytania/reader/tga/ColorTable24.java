/*
 * Builds a palette of opaque ARGB ints from raw bytes taken three at a time as red, green and
 * blue.
 */
package com.cytania.reader.tga;

import java.io.ByteArrayInputStream;
import java.io.IOException;

class ColorTable24 extends ColorTable {

    ColorTable24(byte[] values) throws IOException {
        // Integer division drops any trailing one or two bytes that do not make a full entry.
        colors = new int[values.length / 3];
        ByteArrayInputStream is = new ByteArrayInputStream(values);
        for (int i = 0; i < colors.length; i++) {
            int r = (is.read() & 0xff);
            int g = (is.read() & 0xff);
            int b = (is.read() & 0xff);
            // Alpha is forced to 0xFF, so bytes 0x10, 0x20, 0x30 give 0xFF102030.
            colors[i] = 0xFF000000 | (r << 16) | (g << 8) | b;
        }
    }
}
