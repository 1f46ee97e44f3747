package com.cytania.reader.png.chunks.mng;

import com.cytania.reader.png.chunks.png.PngChunk;
import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

/**
 * Clipping boundaries chunk
 */
public class CLIPchunk extends PngChunk {
    public final static String NAME;
    public final static int TYPE;

    static {
        // the chunk name is stored XOR-encoded
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 90;
                    break;
                case 1:
                    key = 40;
                    break;
                case 2:
                    key = 14;
                    break;
                case 3:
                    key = 47;
                    break;
                default:
                    key = 41;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        NAME = new String(chars).intern();
        TYPE = name2int(NAME);
    }

    /* first object to clip
     */
    public final int firstObject;
    /* last object to clip
     */
    public final int lastObject;
    /*
     * Delta type also applies to the clipping boundaries. If DeltaType==0, any previous clipping is canceled and new boundaries are given by left, right, top, and bottom.
     */
    public final boolean delta;
    /*
     *
     * If DeltaType==1, then the new boundaries are logically computed by intersecting the specified boundaries with the current boundaries.
     */
    public final int left, right, top, bottom;  // boundaries in pixels

    public CLIPchunk(byte[] data) {
        super(TYPE, data);
        int idx = 0;
        firstObject = ((data[idx++] & 0xFF) << 8) | data[idx++] & 0xFF;
        lastObject = ((data[idx++] & 0xFF) << 8) | data[idx++] & 0xFF;
        delta = data[idx++] != 0;
        left = ((data[idx++] & 0xFF) << 24) | ((data[idx++] & 0xFF) << 16) | ((data[idx++] & 0xFF) << 8) | data[idx++] & 0xFF;
        right = ((data[idx++] & 0xFF) << 24) | ((data[idx++] & 0xFF) << 16) | ((data[idx++] & 0xFF) << 8) | data[idx++] & 0xFF;
        top = ((data[idx++] & 0xFF) << 24) | ((data[idx++] & 0xFF) << 16) | ((data[idx++] & 0xFF) << 8) | data[idx++] & 0xFF;
        bottom = ((data[idx++] & 0xFF) << 24) | ((data[idx++] & 0xFF) << 16) | ((data[idx++] & 0xFF) << 8) | data[idx++] & 0xFF;
    }

    public CLIPchunk(RandomAccessInput rai, long offset, int length) throws IOException {
        super(TYPE, rai, offset, length);
        int idx = 0;
        firstObject = ((data[idx++] & 0xFF) << 8) | data[idx++] & 0xFF;
        lastObject = ((data[idx++] & 0xFF) << 8) | data[idx++] & 0xFF;
        delta = data[idx++] != 0;
        left = ((data[idx++] & 0xFF) << 24) | ((data[idx++] & 0xFF) << 16) | ((data[idx++] & 0xFF) << 8) | data[idx++] & 0xFF;
        right = ((data[idx++] & 0xFF) << 24) | ((data[idx++] & 0xFF) << 16) | ((data[idx++] & 0xFF) << 8) | data[idx++] & 0xFF;
        top = ((data[idx++] & 0xFF) << 24) | ((data[idx++] & 0xFF) << 16) | ((data[idx++] & 0xFF) << 8) | data[idx++] & 0xFF;
        bottom = ((data[idx++] & 0xFF) << 24) | ((data[idx++] & 0xFF) << 16) | ((data[idx++] & 0xFF) << 8) | data[idx++] & 0xFF;
    }
}
