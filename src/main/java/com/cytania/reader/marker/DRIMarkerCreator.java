/*
 * Builds each segment given to this creator as a DRIMarker, without checking its bytes.
 */
package com.cytania.reader.marker;

import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

class DRIMarkerCreator extends MarkerFactory.MarkerCreator {
    @Override
    public Marker createMarker(RandomAccessInput in, long offset) throws IOException {
        return new DRIMarker(in, offset);
    }
}
