/*
 * Wraps an ENDL chunk. The stream constructor loads the chunk bytes and then reads the nest level
 * from the first byte. The byte-array constructor only calls super, so nestLevel stays 0.
 */
package com.cytania.reader.mng;

import com.cytania.reader.png.AbstractChunk;
import com.cytania.uio.RandomAccessRO;

import java.io.IOException;

/**
 * ENDL chunk class for MNG Specification
 * <p/>
 * ends <code>nest_level<code> 's loop
 */
public class ENDLchunk extends AbstractChunk {
    public static final String NAME = "".intern();

    int nestLevel;

    public ENDLchunk(int length, RandomAccessRO in, long filePointer,
                     int chunkType) throws IOException {
        super(length, in, filePointer, chunkType);
        fillData();
        // This must run after fillData, since readNestLevel reads the data array that fillData
        // fills.
        readNestLevel();
    }

    public ENDLchunk(int length, byte[] content, long filePointer) {
        super(length, content, filePointer);
    }

    private void readNestLevel() {
        nestLevel = data[0];
    }

    public int getNestLevel() {
        return nestLevel;
    }
}
