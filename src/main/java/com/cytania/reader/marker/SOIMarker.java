/*
 * Start of image marker that never has a length or payload, so it reads and writes just FF D8.
 */
package com.cytania.reader.marker;

import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

/**
 * Start of image marker.
 */
public class SOIMarker extends Marker {

    public SOIMarker() {
        super(0xD8, 0);
    }

    public SOIMarker(RandomAccessInput in, long offset) throws IOException {
        super(in, offset);
    }

    @Override
    protected boolean isEmpty() {
        return true;
    }
}
