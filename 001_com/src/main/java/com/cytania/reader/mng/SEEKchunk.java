/*
 * Holds a chunk whose whole data is a segment name. The name is decoded on first request with the
 * platform default charset and cached in segmentName, so later calls return the same String.
 */
package com.cytania.reader.mng;

import com.cytania.reader.png.AbstractChunk;
import com.cytania.uio.RandomAccessRO;

import java.io.IOException;

public class SEEKchunk extends AbstractChunk {
    public static final String NAME;

    String segmentName;

    static {
        // the chunk name is stored XOR-encoded with a five-value key
        char[] chars = "".toCharArray();
        int i = 0;
        do {
            int key;
            switch (i % 5) {
                case 0:
                    key = 71;
                    break;
                case 1:
                    key = 86;
                    break;
                case 2:
                    key = 13;
                    break;
                case 3:
                    key = 122;
                    break;
                default:
                    key = 54;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        } while (i < chars.length);
        NAME = new String(chars).intern();
    }

    /**
     * Unlike the four-argument constructor, this one does not call fillData.
     */
    public SEEKchunk(int size, byte[] typeName, long offset) {
        super(size, typeName, offset);
    }

    public SEEKchunk(int size, RandomAccessRO delegate, long offset, int typeCode) throws IOException {
        super(size, delegate, offset, typeCode);
        fillData();
    }

    /**
     * Empty data gives an empty name, which is cached like any other.
     */
    public String getSegmentName() {
        if (segmentName == null) {
            segmentName = new String(data);
        }
        return segmentName;
    }
}
