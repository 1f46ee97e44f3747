package com.cytania.reader.mng;

import com.cytania.reader.png.AbstractChunk;
import com.cytania.uio.RandomAccessRO;

import java.io.IOException;

/**
 * IJNG chunk class for MNG Specification (Chapter 5: Additional JNG chunk)
 * "Stream containing JNG datastream data."
 * <p/>
 */
public class IJNGchunk extends AbstractChunk {
    public static final String NAME = "".intern();

    public IJNGchunk(int length, RandomAccessRO in, long filePointer,
                     int chunkType) throws IOException {
        super(length, in, filePointer, chunkType);
    }

    public IJNGchunk(int length, byte[] content, long filePointer) {
        super(length, content, filePointer);
    }
}
