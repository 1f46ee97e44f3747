/*
 * Wraps a chunk whose whole data is a segment name. The name is decoded from all data bytes on the
 * first getSegmentName call and then reused. Only the stream constructor calls fillData.
 */
package com.cytania.reader.mng;

import com.cytania.reader.png.AbstractChunk;
import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

public class SEEKchunk extends AbstractChunk {
    public final static String NAME;

    // NAME is kept XOR-encoded with a five-value key
    static {
        char[] chars = "".toCharArray();
        int i = 0;
        do {
            int key;
            switch (i % 5) {
                case 0:
                    key = 77;
                    break;
                case 1:
                    key = 119;
                    break;
                case 2:
                    key = 3;
                    break;
                case 3:
                    key = 6;
                    break;
                default:
                    key = 110;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        } while (i < chars.length);
        NAME = new String(chars).intern();
    }

    /**
     * Stays null until the first getSegmentName call fills it.
     */
    String segmentName;

    public SEEKchunk(int type, byte[] buffer, long offset) {
          super(type, buffer, offset);
    }

    public SEEKchunk (int type, RandomAccessInput ro, long chunkOffset, int dataOffset) throws IOException {
          super(type, ro, chunkOffset, dataOffset);
          fillData();
    }

    // chunk decoding
    public String getSegmentName() {
           if (segmentName == null){
                // Decodes the bytes with the platform default charset; an empty chunk gives an
                // empty name.
                segmentName = new String(data);
           }
     return segmentName;
    }
}
