/*
 * Wraps a chunk whose data is a packed list of four-byte chunk names. getCount tells how many
 * whole names fit, and getChunkName copies one of them out. Both constructors only pass TYPE and
 * the source to PngChunk.
 */
package com.cytania.reader.png.chunks.mng;

import com.cytania.reader.png.chunks.png.PngChunk;
import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

public class DROPchunk extends PngChunk {
    /** Chunk name as string */
    public static final String NAME;

    /** Chunk type */
    public static final int TYPE;

    static {
        // the chunk name is stored xor-encoded
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 43;
                    break;
                case 1:
                    key = 78;
                    break;
                case 2:
                    key = 43;
                    break;
                case 3:
                    key = 81;
                    break;
                default:
                    key = 68;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        NAME = new String(chars).intern();
        TYPE = name2int(NAME);
    }

    public DROPchunk(byte[] data) {
        super(TYPE, data);
    }

    public DROPchunk(RandomAccessInput in, long offset, int length) throws IOException {
        super(TYPE, in, offset, length);
    }

    /**
     * Shifting right by 2 divides by 4 and drops any trailing partial group, so 10 data bytes give
     * 2.
     */
    public int getCount(){
        return data.length>>2;
    }

    /**
     * Entry i starts at byte i*4, so i = 2 copies bytes 8 to 11 into a new array. i must be below
     * getCount() or the read runs past the end of data.
     */
    public byte[] getChunkName(int i){
        byte[] bb=new byte[4];
        int off=i<<2;
        for (int j = 0; j < bb.length; j++) {
            bb[j]=data[off+j];

        }
        return bb;
    }
}
