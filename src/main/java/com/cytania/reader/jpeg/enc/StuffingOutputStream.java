/*
 * Inserts a zero byte after every 0xFF so entropy coded data cannot be read as a marker;
 * FilterOutputStream's array writes go through write(int), so they are stuffed too.
 */
package com.cytania.reader.jpeg.enc;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes entropy coded data: every 0xFF byte is followed by a stuffed zero byte.
 */
class StuffingOutputStream extends FilterOutputStream {

    StuffingOutputStream(OutputStream out) {
        super(out);
    }

    @Override
    public void write(int b) throws IOException {
        out.write(b);
        if ((b & 0xFF) == 0xFF) {
            out.write(0);
        }
    }
}
