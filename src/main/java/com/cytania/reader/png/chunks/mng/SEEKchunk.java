/*
 * Wraps a chunk whose entire data is treated as a segment name, which is converted to a String on
 * the first request and cached in segmentName for later calls.
 */
package com.cytania.reader.png.chunks.mng;

import com.cytania.reader.png.chunks.png.PngChunk;
import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

public class SEEKchunk extends PngChunk {
    public static final String NAME;
    public static final int TYPE;
    /**
     * Null until getSegmentName first runs; after that the same String is returned, so it does not
     * follow any later change to data.
     */
    String segmentName;

    static {
        // the chunk name is stored XOR-encoded
        char[] chars = "".toCharArray();
        // Same position-keyed XOR as the other chunk classes, with its own five keys cycling on i
        // modulo 5.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 16;
                    break;
                case 1:
                    key = 52;
                    break;
                case 2:
                    key = 109;
                    break;
                case 3:
                    key = 52;
                    break;
                default:
                    key = 118;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        NAME = new String(chars).intern();
        TYPE = name2int(NAME);
    }

    public SEEKchunk(byte[] data) {
        super(TYPE, data);
    }

    public SEEKchunk(RandomAccessInput ri, long fileOffset, int length)
            throws IOException {
        super(TYPE, ri, fileOffset, length);
    }

    /**
     * returns the segment name, built from the chunk data
     *
     * @return String
     */
    public String getSegmentName() {
        if (segmentName == null) {
            // No charset is given, so the platform default charset decodes the bytes; empty data
            // gives an empty string, which is non-null and so is not rebuilt on later calls.
            segmentName = new String(data);
        }
        return segmentName;
    }
}
