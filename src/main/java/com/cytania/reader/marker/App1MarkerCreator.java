/*
 * Reads the first 12 bytes at the offset and builds an ExifApp1 when ExifApp1.isExif accepts them.
 */
package com.cytania.reader.marker;

import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

class App1MarkerCreator extends MarkerFactory.MarkerCreator {
    @Override
    public Marker createMarker(RandomAccessInput in, long offset) throws IOException {
        byte[] buff = new byte[12];
        in.seek(offset);
        in.readFully(buff);
        if (ExifApp1.isExif(buff)) {
            return new ExifApp1(in, offset);
        }
        // Every segment failing that test becomes an XmpApp1 with no check of its own.
        return new XmpApp1(in, offset);
    }
}
