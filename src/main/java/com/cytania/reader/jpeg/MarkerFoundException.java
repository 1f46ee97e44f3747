/*
 * An IOException that carries the Marker found in entropy coded data, so the catcher can handle
 * the segment without reading the marker again.
 */
package com.cytania.reader.jpeg;

import com.cytania.reader.marker.Marker;

import java.io.IOException;

/**
 * Signals a marker segment met in the entropy coded data; the marker has been read.
 */
public class MarkerFoundException extends IOException {
    final Marker marker;

    public MarkerFoundException(Marker marker) {
        this.marker = marker;
    }

    public Marker getMarker() {
        return marker;
    }
}
