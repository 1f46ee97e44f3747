/*
 * Builds each segment given to this creator as a DQTMarker, without checking its bytes.
 */
package com.cytania.reader.marker;

import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

class DQTMarkerCreator extends MarkerFactory.MarkerCreator {
    @Override
    public Marker createMarker(RandomAccessInput in, long offset) throws IOException {
        return new DQTMarker(in, offset);
    }
}
