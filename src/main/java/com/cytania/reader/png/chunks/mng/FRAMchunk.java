package com.cytania.reader.png.chunks.mng;

import com.cytania.reader.png.chunks.png.PngChunk;
import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

public class FRAMchunk extends PngChunk {
    /** Chunk name as string */
    public static final String NAME;

    /** Chunk type */
    public static final int TYPE;

    /** Framing mode */
    public final int framingMode;

    /** Subframe name */
    public final String subfameName;

    public final int changeInterframeDelay;

    public final int changeTimeoutAndTermination;

    public final int changeLayerClippingBoundaries;

    public final int changeSyncIdList;

    /** Delay between frames */
    public final int interframeDelay;

    public final int timeout;

    public final boolean delta;
    public final int left;
    public final int right;
    public final int top;
    public final int bottom;

    /** Synchronization ids found after the clipping boundaries */
    int[] syncIds = new int[0];

    static {
        // the chunk name is stored xor-encoded
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 84;
                    break;
                case 1:
                    key = 120;
                    break;
                case 2:
                    key = 75;
                    break;
                case 3:
                    key = 94;
                    break;
                default:
                    key = 125;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        NAME = new String(chars).intern();
        TYPE = name2int(NAME);
    }

    public FRAMchunk(byte[] data) {
        super(TYPE, data);
        framingMode = readByte();
        // all fields after the framing mode are optional
        subfameName = data.length > 1 ? readString() : "";
        changeInterframeDelay = p.p < data.length ? readByte() : 0;
        changeTimeoutAndTermination = p.p < data.length ? readByte() : 0;
        changeLayerClippingBoundaries = p.p < data.length ? readByte() : 0;
        changeSyncIdList = p.p < data.length ? readByte() : 0;
        // each of the following fields is present only if its change flag is nonzero
        interframeDelay = changeInterframeDelay != 0 ? readInt() : 1;
        timeout = changeTimeoutAndTermination != 0 ? readInt() : Integer.MAX_VALUE;
        delta = changeLayerClippingBoundaries != 0 && readByte() != 0;
        left = changeLayerClippingBoundaries != 0 ? readInt() : 0;
        right = changeLayerClippingBoundaries != 0 ? readInt() : 0;
        top = changeLayerClippingBoundaries != 0 ? readInt() : 0;
        bottom = changeLayerClippingBoundaries != 0 ? readInt() : 0;
        syncIds = new int[(data.length - p.p) / 4];
        for (int i = 0; i < syncIds.length; i++) {
            syncIds[i] = readInt();
        }
    }

    public FRAMchunk(RandomAccessInput in, long offset, int length) throws IOException {
        super(TYPE, in, offset, length);
        framingMode = readByte();
        // all fields after the framing mode are optional
        subfameName = data.length > 1 ? readString() : "";
        changeInterframeDelay = p.p < data.length ? readByte() : 0;
        changeTimeoutAndTermination = p.p < data.length ? readByte() : 0;
        changeLayerClippingBoundaries = p.p < data.length ? readByte() : 0;
        changeSyncIdList = p.p < data.length ? readByte() : 0;
        // each of the following fields is present only if its change flag is nonzero
        interframeDelay = changeInterframeDelay != 0 ? readInt() : 1;
        timeout = changeTimeoutAndTermination != 0 ? readInt() : Integer.MAX_VALUE;
        delta = changeLayerClippingBoundaries != 0 && readByte() != 0;
        left = changeLayerClippingBoundaries != 0 ? readInt() : 0;
        right = changeLayerClippingBoundaries != 0 ? readInt() : 0;
        top = changeLayerClippingBoundaries != 0 ? readInt() : 0;
        bottom = changeLayerClippingBoundaries != 0 ? readInt() : 0;
        syncIds = new int[(data.length - p.p) / 4];
        for (int i = 0; i < syncIds.length; i++) {
            syncIds[i] = readInt();
        }
    }

    /**
     * Get sync Ids count
     * @return sync Ids count
     */
    public int getSyncIdCount() {
        return syncIds.length;
    }

    /**
     * Get synchronization id
     * @param i array index
     * @return synchronization id
     */
    public int getSyncId(int i) {
        return syncIds[i];
    }
}
