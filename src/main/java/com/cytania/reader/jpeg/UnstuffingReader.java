/*
 * Reads entropy-coded bytes from the owner's input, turning a stuffed 0xFF 0x00 pair into a single
 * 0xFF and treating any other byte after 0xFF as a marker. The single-byte read throws the marker
 * exception at once. The bulk read returns the bytes gathered so far and leaves the exception
 * pending, with the owner switched to markerState.
 */
package com.cytania.reader.jpeg;

import java.io.IOException;

class UnstuffingReader extends StreamReader {

    final JpegInputStream owner;

    UnstuffingReader(JpegInputStream owner) {
        super(owner);
        this.owner = owner;
    }

    @Override
    public int read() throws IOException {
        int b0 = owner.in.read();
        owner.position++;
        if (b0 < 0) {
            return -1;
        }
        if (b0 == 0xFF) {
            int b1 = owner.in.read();
            owner.position++;
            if (b1 == 0) {
                return b0;
            }
            throw owner.createException(b1);
        }
        return b0;
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        // Capped by the room left in b: length 10, off 4 and len 8 read at most 6 bytes.
        int length = Math.min(b.length - off, len);
        if (length == 0) {
            return 0;
        }
        int cnt = 0;
        for (int pos = 0; pos < length; pos++) {
            int b0 = -1;
            int b1 = -1;
            b0 = owner.in.read();
            if (b0 != 0xFF) {
                b[off + cnt++] = (byte) b0;
                continue;
            }

            b1 = owner.in.read();
            if (b1 == 0) {
                b[off + cnt++] = (byte) b0;
                continue;
            } else {
                owner.pendingException = owner.createException(b1);
                owner.currentState = owner.markerState;
                break;
            }
        }
        return cnt;
    }
}
