package com.cytania.reader.mng;

import com.cytania.reader.png.AbstractChunk;
import com.cytania.uio.RandomAccessRO;

import java.io.IOException;

/**
 * DROP chunk class for MNG Specification (Chapter 4: Image management chunks)
 * <p/>
 */
public class DROPchunk extends AbstractChunk {
    public static final String NAME = "".intern();

    public DROPchunk(int length, RandomAccessRO in, long filePointer,
                     int chunkType) throws IOException {
        super(length, in, filePointer, chunkType);
        fillData();
    }

    public DROPchunk(int length, byte[] content, long filePointer) {
        super(length, content, filePointer);
    }

    /**
     * gets chunks count in this DROPchunk
     * @return chunks count in this DROPchunk
     */
    public int getCount() {
        return data.length >> 2;
    }

    /**
     * gets chunk name
     * @param i chunk number
     * @return chunk name
     */
    public byte[] getChunkName(int i) {
        byte[] name = new byte[4];
        int offset = i << 2;
        for (int k = 0; k < name.length; k++) {
            name[k] = data[offset + k];
        }
        return name;
    }
}
