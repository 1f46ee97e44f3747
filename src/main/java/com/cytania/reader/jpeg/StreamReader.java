/*
 * Base for the swappable read states of a JpegInputStream, each holding its owner and offering
 * InputStream-style reads.
 */
package com.cytania.reader.jpeg;

import java.io.IOException;

abstract class StreamReader {

    final JpegInputStream owner;

    StreamReader(JpegInputStream owner) {
        this.owner = owner;
    }

    public abstract int read() throws IOException;

    public abstract int read(byte[] b, int off, int len) throws IOException;
}
