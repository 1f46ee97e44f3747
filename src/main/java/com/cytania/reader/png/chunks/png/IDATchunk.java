/*
 * Represents an image data chunk that keeps no payload copy of its own. isCacheData reports false
 * and fillData does nothing. NAME is built from decodeString alone, and TYPE is derived from NAME.
 */
package com.cytania.reader.png.chunks.png;

import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

public class IDATchunk extends PngChunk {
    public static final String NAME = decodeString("".toCharArray());
    public static final int TYPE = name2int(IDATchunk.NAME);

    public IDATchunk(byte data[]) {
        super(TYPE, data);
    }

    public IDATchunk(RandomAccessInput in, long filePointer, int length)
            throws IOException {
        super(TYPE, in, filePointer, length);
    }

    public boolean isCacheData() {
        // Reporting false marks this chunk's payload as one not to be kept in memory.
        return false;
    }

    /**
     * Left empty so that the input constructor reads no payload into memory here.
     */
    protected void fillData() throws IOException {
    }

    /**
     * Decodes xor-encoded string.
     *
     * @param toDecode xor-encoded string
     * @return decoded string
     */
    private static String decodeString(char[] toDecode) {
        char[] buf = toDecode;
        int count = buf.length;
        int i = 0;
        while (i < count) {
            int key;
            // Each character is xor-ed with a key chosen by its index modulo 5; for example, index
            // 6 takes key 122.
            switch (i % 5) {
                case 0:
                    key = 42;
                    break;
                case 1:
                    key = 122;
                    break;
                case 2:
                    key = 16;
                    break;
                case 3:
                    key = 10;
                    break;
                default:
                    key = 3;
                    break;
            }
            buf[i] = (char) (buf[i] ^ key);
            i++;
        }
        return new String(buf).intern();
    }
}
