/*
 * Decodes a frame-header payload: a mode byte, an optional zero-terminated name, four change
 * flags, then optional fields whose presence each flag controls, then any number of four-byte sync
 * ids. The stream constructor loads data and runs the parser once, and the getters only return the
 * stored fields. Fields keep their initial values until parsed. A payload that ends early stops
 * parsing at that point, and every field after it keeps its initial value.
 */
package com.cytania.reader.mng;

import com.cytania.reader.png.AbstractChunk;
import com.cytania.uio.RandomAccessRO;

import java.io.IOException;

/**
 * MNG FRAM chunk
 */
public class FRAMchunk extends AbstractChunk {

    public static final String NAME = new String(decodeName("".toCharArray())).intern();

    /**
     * The initial values, such as mode 1, delay 1 and timeout Integer.MAX_VALUE, are what the
     * getters report when the payload omits or cuts off the matching field.
     */
    int framingMode = 1;

    String subframeName = "";

    int changeInterframeDelay;

    int changeTimeoutAndTermination = 1;

    int changeLayerClippingBoundaries;

    int changeSyncIdList;

    int interframeDelay = 1;

    int timeout = Integer.MAX_VALUE;

    boolean delta;

    int left;

    int right;

    int top;

    int bottom;

    int[] syncIds = new int[0];

    // the chunk name is stored XOR-encoded
    private static char[] decodeName(char[] chars) {
        // XORs each char in place with one of five keys chosen by its index modulo 5.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 98;
                    break;
                case 1:
                    key = 40;
                    break;
                case 2:
                    key = 122;
                    break;
                case 3:
                    key = 73;
                    break;
                default:
                    key = 3;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return chars;
    }

    public FRAMchunk(int length, byte[] data, long crc) {
        super(length, data, crc);
    }

    public FRAMchunk(int length, RandomAccessRO source, long crc, int flags) throws IOException {
        super(length, source, crc, flags);
        fillData();
        parseFrameHeader();
    }

    private void parseFrameHeader() {
        try {
            int index = 0;
            // Read as a signed byte, without a mask.
            framingMode = data[index++];
            // subframe name (optional)
            for (int i = index; ; i++) {
                if (data[i] == 0) {
                    // When i equals index, the zero comes right after the mode byte and the name
                    // stays "".
                    if (i != index) {
                        byte[] bufferSubframeName = new byte[i - index];
                        for (int j = 0; j < bufferSubframeName.length; j++) {
                            bufferSubframeName[j] = data[index++];
                        }
                        // The bytes are decoded with the platform default charset; the payload 3,
                        // 'a', 'b', 0 gives the name "ab".
                        subframeName = new String(bufferSubframeName);
                    }
                    // Steps past the terminator so that index points at the first change flag; for
                    // 3, 'a', 'b', 0 it ends at 4.
                    index++;
                    break;
                }
            }

            changeInterframeDelay = data[index++];
            changeTimeoutAndTermination = data[index++];
            changeLayerClippingBoundaries = data[index++];
            changeSyncIdList = data[index++];

            // each of the following fields is present only if its change flag is nonzero
            if (changeInterframeDelay != 0) {
                interframeDelay =
                        ((data[index++] & 0xff) << 24)
                                | ((data[index++] & 0xff) << 16)
                                | ((data[index++] & 0xff) << 8)
                                | (data[index++] & 0xff);
            }
            if (changeTimeoutAndTermination != 0) {
                timeout =
                        ((data[index++] & 0xff) << 24)
                                | ((data[index++] & 0xff) << 16)
                                | ((data[index++] & 0xff) << 8)
                                | (data[index++] & 0xff);
            }

            // The clipping group takes 17 bytes: a delta byte, where any nonzero value means true,
            // then left, right, top and bottom as 32-bit ints.
            if (changeLayerClippingBoundaries != 0) {
                delta = data[index++] != 0;

                left =
                        ((data[index++] & 0xff) << 24)
                                | ((data[index++] & 0xff) << 16)
                                | ((data[index++] & 0xff) << 8)
                                | (data[index++] & 0xff);

                right =
                        ((data[index++] & 0xff) << 24)
                                | ((data[index++] & 0xff) << 16)
                                | ((data[index++] & 0xff) << 8)
                                | (data[index++] & 0xff);

                top =
                        ((data[index++] & 0xff) << 24)
                                | ((data[index++] & 0xff) << 16)
                                | ((data[index++] & 0xff) << 8)
                                | (data[index++] & 0xff);

                bottom =
                        ((data[index++] & 0xff) << 24)
                                | ((data[index++] & 0xff) << 16)
                                | ((data[index++] & 0xff) << 8)
                                | (data[index++] & 0xff);
            }

            // The bytes left after the header are split into four-byte ids, rounding down: 6
            // leftover bytes give one id and 2 bytes are dropped. For the payload 1, 0, 0, 0, 0,
            // 0, index is already 6, so there are no ids.
            int ids = (data.length - index) / 4;
            syncIds = new int[ids];
            try {
                for (int i = 0; i < ids; i++) {
                    syncIds[i] =
                            ((data[index++] & 0xff) << 24)
                                    | ((data[index++] & 0xff) << 16)
                                    | ((data[index++] & 0xff) << 8)
                                    | (data[index++] & 0xff);
                }

            } catch (ArrayIndexOutOfBoundsException e) {
            }
        } catch (ArrayIndexOutOfBoundsException e) {
        }
    }

    public int getFramingMode() {
        return framingMode;
    }

    public String getSubfameName() {
        return subframeName;
    }

    public int getChangeInterframeDelay() {
        return changeInterframeDelay;
    }

    public int getInterframeDelay() {
        return interframeDelay;
    }

    public int getChangeTimeoutAndTermination() {
        return changeTimeoutAndTermination;
    }

    public int getChangeLayerClippingBoundaries() {
        return changeLayerClippingBoundaries;
    }

    public int getChangeSyncIdList() {
        return changeSyncIdList;
    }

    public int getTimeout() {
        return timeout;
    }

    public boolean isDelta() {
        return delta;
    }

    public int getLeft() {
        return left;
    }

    public int getRight() {
        return right;
    }

    public int getTop() {
        return top;
    }

    public int getBottom() {
        return bottom;
    }

    public int getSyncIdCount() {
        return syncIds.length;
    }

    public int getSyncId(int i) {
        return syncIds[i];
    }
}
