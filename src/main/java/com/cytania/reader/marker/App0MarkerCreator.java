/*
 * Chooses the object for a segment at the offset by reading its first 12 bytes: JFIFApp0 or
 * JFXXApp0 when its check accepts them, otherwise a plain Marker.
 */
package com.cytania.reader.marker;

import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

class App0MarkerCreator extends MarkerFactory.MarkerCreator {
    @Override
    public Marker createMarker(RandomAccessInput in, long offset) throws IOException {
        byte[] buff = new byte[12];
        in.seek(offset);
        in.readFully(buff);
        // JFIF is tested before JFXX, so bytes passing both become JFIFApp0.
        if (JFIFApp0.isJFIF(buff, 0)) {
            return new JFIFApp0(in, offset);
        } else if (JFXXApp0.isJFXX(buff, 0)) {
            return new JFXXApp0(in, offset);
        }
        return new Marker(in, offset);
    }
}
