/*
 * Abstract base that holds shared decoder state: a bit buffer, a bit count, the width and a line
 * index. It declares the bit-level read primitives that subclasses must supply.
 */
package com.cytania.reader.tiff;

import java.io.EOFException;
import java.io.IOException;

abstract class FaxDecoderBase {
    int bitBuffer = 0;

    int bitCount = 0;

    int width;

    int lineIndex;

    public FaxDecoderBase(int width) {
        this.width = width;
    }

    protected abstract int findNextLine() throws IOException, EOFException;

    protected abstract int nextLesserThan8Bits(int max)
            throws IOException;

    protected abstract void moveBack(int bits);

    protected abstract int nextNBits(int bits) throws IOException;

    protected abstract void skipToByteBoundary() throws IOException;

}
