/*
 * Bit reader over a stream that keeps a fixed-size window of it in the superclass byte array and
 * reads more whenever incr steps past the valid bytes.
 */
package com.cytania.reader.tiff;

import java.io.IOException;
import java.io.InputStream;

class InputStreamBitReader extends ByteArrayBitReader {
    InputStream input;
    int bytesValid;

    public InputStreamBitReader(int fillOrder, InputStream input, int bufferSize)
            throws IOException {
        super(fillOrder, new byte[bufferSize]);
        this.input = input;
        this.bytesValid = input.read(data, 0, data.length);
    }

    private void refillBuffer()
            throws IOException {
        // Moves the unread bytes to index 2, restarts reading there and fills the rest of the
        // array from the stream.
        int bytesLeft = bytesValid - bytePosition + 2;

        if (bytePosition < data.length - bytesLeft) {
            System.arraycopy(data, bytePosition, data, 2, bytesLeft);
        }

        bytePosition = 2;

        bytesValid = (bytesLeft + input.read(data, bytePosition + bytesLeft, data.length - (bytePosition + bytesLeft)));
    }

    @Override
    protected void incr() throws IOException {
        if (bytePosition++ >= bytesValid - 1)
            refillBuffer();
    }
}
