/*
 * Abstract base for bit readers: holds the shared byte and bit position, fill order and pending
 * bit, and declares the reading, rewinding, line-search and byte-alignment operations each
 * subclass must provide.
 */
package com.cytania.reader.tiff;

import java.io.EOFException;
import java.io.IOException;

abstract class AbstractBitReader {
    int bitOffset;
    int bytePosition;

    int fillOrder;
    int pendingBit;

    public AbstractBitReader(int fillOrder) {
        this.fillOrder = fillOrder;
    }

    protected abstract void moveBack(int cnt);

    protected abstract int nextLesserThan8Bits(int count)
            throws IOException;

    protected abstract int nextNBits(int count)
            throws IOException;

    protected abstract int findNextLine()
            throws IOException, EOFException;

    protected abstract void skipToByteBoundary()
            throws IOException;

}
