package com.cytania.reader.png;

import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

/**
 * hIST
 * Palette Histogram
 * <p>
 * The hIST chunk gives the approximate usage frequency of each color in the PLTE chunk.
 */
public class hISTchunk extends AbstractChunk {

    public static final String NAME = "".intern();

    public hISTchunk(int length, byte[] type, long offset) {
        super(length, type, offset);

    }

    /**
     * creates hISTchunk using provided data
     */
    public hISTchunk(int length, RandomAccessInput in, long offset, int check) throws IOException {
        super(length, in, offset, check);
    }
}
