package com.cytania.reader.marker;

import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

/**
 * Comment marker; the comment bytes are its data.
 */
public class COMMarker extends Marker {

    public COMMarker(RandomAccessInput in, long offset) throws IOException {
        super(in, offset);
    }
}
