/*
 * Exposes the first three data bytes of the chunk as a new colour type, a new sample depth and a
 * fill method, reading them again on each call. Only the stream constructor calls fillData. The
 * bytes are returned without masking, so they come back signed.
 */
package com.cytania.reader.mng;

import com.cytania.reader.png.AbstractChunk;
import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

public class PROMchunk extends AbstractChunk {
    public final static String NAME;

    // NAME is kept XOR-encoded with a five-value key
    static {
        char[] chars = "".toCharArray();
        int i = 0;
        do {
            int key;
            switch (i % 5) {
                case 0:
                    key = 95;
                    break;
                case 1:
                    key = 111;
                    break;
                case 2:
                    key = 53;
                    break;
                case 3:
                    key = 16;
                    break;
                default:
                    key = 39;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        } while (i < chars.length);
        NAME = new String(chars).intern();
    }

    public PROMchunk(int type, byte[] buffer, long offset) {
          super(type, buffer, offset);
    }

    public PROMchunk (int type, RandomAccessInput ro, long chunkOffset, int dataOffset) throws IOException {
          super(type, ro, chunkOffset, dataOffset);
           fillData();
    }

    // chunk decoding
    public int getNewColorType() {
           // The byte is sign-extended, so 0x80 is returned as -128; data must hold at least three
           // bytes for all three getters.
           return data[0];
    }

    public int getNewSampleDepth() {
           return data[1];
    }

    public int getFIllMethod() {
           return data[2];
    }
}
