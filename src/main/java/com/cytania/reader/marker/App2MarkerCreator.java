/*
 * Reads the first 16 bytes at the offset and builds an ICCApp2 when ICCApp2.isICCApp2 accepts
 * them.
 */
package com.cytania.reader.marker;

import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

class App2MarkerCreator extends MarkerFactory.MarkerCreator {
    @Override
    public Marker createMarker(RandomAccessInput in, long offset) throws IOException {
        byte[] buff = new byte[16];
        in.seek(offset);
        in.readFully(buff);
        if (ICCApp2.isICCApp2(buff)) {
            return new ICCApp2(in, offset);
        }
        // Any other segment becomes a generic Marker.
        return new Marker(in, offset);
    }
}
