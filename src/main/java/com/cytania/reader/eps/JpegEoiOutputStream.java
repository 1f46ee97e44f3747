/*
 * Passes bytes through to the wrapped stream while watching for the JPEG end-of-image marker, the
 * byte pair 0xFF 0xD9.
 */
package com.cytania.reader.eps;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * OutputStream that throws an Exception on writes after the JPEG EOI marker
 */
class JpegEoiOutputStream extends FilterOutputStream {
    /**
     * Set once the marker has passed through; every later write throws.
     */
    boolean eoiFound;
    boolean lastWasFF;

    public JpegEoiOutputStream(OutputStream out) {
        super(out);
    }

    
    public void write(int i) throws IOException {
        if (eoiFound) throw new EoiReachedException();
        int b = i & 0xff;
        // The 0xD9 that completes the marker is still written, and only the bytes after it are
        // refused.
        if(lastWasFF) {
            if(b == 0xd9) {
                eoiFound = true;
            }
        }
        // Because each 0xFF sets lastWasFF again, a run such as FF FF D9 still matches.
        if(b == 0xff) {
            lastWasFF = true;
            if (EPSReader.flowFlag) {
                lastWasFF = false;
            }
        } else {
            lastWasFF = false;
        }
        super.write(i);
    }
}
