package com.cytania.reader.mng;

import com.cytania.reader.png.AbstractChunk;
import com.cytania.uio.RandomAccessRO;

import java.io.IOException;

/**
 * IPNG chunk class for MNG Specification (Chapter 5: Additional IPNG chunk)
 * "Stream containing PNG chunks to be inserted into a PNG file."
 * <p/>
 */
public class IPNGchunk extends AbstractChunk {
    public static final String NAME = "".intern();

    public IPNGchunk(int length, RandomAccessRO in, long filePointer,
                     int chunkType) throws IOException {
        super(length, in, filePointer, chunkType);
    }

    public IPNGchunk(int length, byte[] content, long filePointer) {
        super(length, content, filePointer);
    }
}
