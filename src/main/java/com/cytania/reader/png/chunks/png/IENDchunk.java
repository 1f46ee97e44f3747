/*
 * Represents the end marker chunk, which carries no payload. The no-argument constructor passes
 * null data to the superclass, and the input constructor fixes the length at zero, so callers
 * supply only the file position. TYPE is derived from NAME.
 */
package com.cytania.reader.png.chunks.png;

import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

public class IENDchunk extends PngChunk {
    public static final String NAME = decodeString("".toCharArray());
    public static final int TYPE = name2int(NAME);

    public IENDchunk() {
        super(TYPE, null);
    }

    public IENDchunk(RandomAccessInput in, long filePointer) throws IOException {
        // The length is always 0 because this chunk type has no data to read.
        super(TYPE, in, filePointer, 0);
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
            // The key depends on the index modulo 5; for example, index 4 takes the default key
            // 47. The char array is changed in place before interning.
            switch (i % 5) {
                case 0:
                    key = 43;
                    break;
                case 1:
                    key = 57;
                    break;
                case 2:
                    key = 13;
                    break;
                case 3:
                    key = 49;
                    break;
                default:
                    key = 47;
                    break;
            }
            buf[i] = (char) (buf[i] ^ key);
            i++;
        }
        return new String(buf).intern();
    }
}
