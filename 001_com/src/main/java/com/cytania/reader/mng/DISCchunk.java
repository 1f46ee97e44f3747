package com.cytania.reader.mng;

import com.cytania.reader.png.AbstractChunk;
import com.cytania.uio.RandomAccessRO;

import java.io.IOException;

/**
 * DISC chunk class for MNG Specification (Chapter 4: Image management chunks)
 * <p/>
 * list of objectIds to be discarded
 */
public class DISCchunk extends AbstractChunk {
    public static final String NAME = "".intern();

    int[] objectIds;

    public DISCchunk(int length, RandomAccessRO in, long filePointer,
                     int chunkType) throws IOException {
        super(length, in, filePointer, chunkType);
        fillData();
        readObjectIds();
    }

    public DISCchunk(int length, byte[] content, long filePointer) {
        super(length, content, filePointer);
    }

    private void readObjectIds() {
        objectIds = new int[data.length / 2];
        for (int i = 0, k = 0; k < objectIds.length; k++) {
            objectIds[k] = ((data[i++] & 0xff) << 8) + (data[i++] & 0xff);
        }
    }

    /**
     * returns true if data.length == 0
     * @return true if there is no data
     */
    public boolean isEmpty() {
        return data.length == 0;
    }

    /**
     * gets i-th object id
     * @param i index
     * @return object id
     */
    public int getObjectId(int i) {
        return objectIds[i];
    }

    /**
     * gets number of objects to be discarded
     * @return number of objects to be discarded
     */
    public int getObjectCount() {
        return objectIds.length;
    }
}
