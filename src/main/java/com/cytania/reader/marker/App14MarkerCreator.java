/*
 * Builds each segment given to this creator as an App14, without checking its bytes.
 */
package com.cytania.reader.marker;

import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

class App14MarkerCreator extends MarkerFactory.MarkerCreator {
    @Override
    public Marker createMarker(RandomAccessInput in, long offset) throws IOException {
        return new App14(in, offset);
    }
}
