/*
 * Holds a hIST chunk exactly as AbstractChunk stores it; neither constructor parses anything, and
 * unlike the other chunk types here, the stream constructor does not call fillData.
 */
package com.cytania.reader.png;

import com.cytania.uio.RandomAccessRO;

import java.io.IOException;

/**
 * hIST
 */
public class hISTchunk extends AbstractChunk {
    public static final String NAME = "".toString();

    public hISTchunk(int type, byte[] data, long dataOffset) {
        super(type, data, dataOffset);
    }

    public hISTchunk(int type, RandomAccessRO in, long filePosition, int length) throws IOException {
        super(type, in, filePosition, length);
    }
}
