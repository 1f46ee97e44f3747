package com.cytania.reader.png.chunks.mng;

import com.cytania.reader.png.chunks.png.PngChunk;
import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

public class DISCchunk extends PngChunk {
    /** Chunk name as string */
    public static final String NAME;

    /** Chunk type */
    public static final int TYPE;

    int[] objectIds;

    static {
        // the chunk name is stored xor-encoded
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 27;
                    break;
                case 1:
                    key = 16;
                    break;
                case 2:
                    key = 90;
                    break;
                case 3:
                    key = 95;
                    break;
                default:
                    key = 6;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        NAME = new String(chars).intern();
        TYPE = name2int(NAME);
    }

    public DISCchunk(byte[] data) {
        super(TYPE, data);
    }

    public DISCchunk(RandomAccessInput in, long offset, int length) throws IOException {
        super(TYPE, in, offset, length);
    }

    @Override
    protected void init(){
        objectIds=new int[data.length/2];
        for (int i=0,p=0;i<objectIds.length;i++){
            objectIds[i]=((data[p++]&0xff) <<8)+(data[p++]&0xff);
        }
    }

    /**
     * Returns true if this chunk does not contain any data.
     *
     * @return true if the chunk data is empty
     */
    public boolean isEmpty(){
        if(data.length==0)
            return true;
        return false;
    }

    /**
     * Get ith object Id
     * @param i object Index
     * @return object Id
     */
    public int getObjectId(int i){
        return objectIds[i];
    }

    /**
     * Get number of objects
     * @return number of objects
     */
    public int getObjectCount(){
        return objectIds.length;
    }
}
