/*
 * A JpegInputStream reading state that delivers a deferred error: either read method takes
 * owner.pendingException, clears it so it is thrown only once, and returns the owner to dataState
 * for later reads.
 */
package com.cytania.reader.jpeg;

import java.io.IOException;

class ErrorReader extends StreamReader {

    final JpegInputStream owner;

    ErrorReader(JpegInputStream owner) {
        super(owner);
        this.owner = owner;
    }

    @Override
    public int read() throws IOException {
        IOException e = owner.pendingException;
        owner.pendingException = null;
        owner.currentState = owner.dataState;
        throw e;
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        IOException e = owner.pendingException;
        owner.pendingException = null;
        owner.currentState = owner.dataState;
        throw e;
    }
}
