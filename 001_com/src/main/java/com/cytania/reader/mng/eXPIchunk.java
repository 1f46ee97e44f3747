/*
 * Holds a chunk whose first two data bytes form a snapshot id and whose remaining bytes form a
 * snapshot name. The name is decoded on first request and cached in snapshotName.
 */
package com.cytania.reader.mng;

import com.cytania.reader.png.AbstractChunk;
import com.cytania.uio.RandomAccessRO;

import java.io.IOException;

public class eXPIchunk extends AbstractChunk {

    public static final String NAME;

    String snapshotName;

    static {
        // the chunk name is stored XOR-encoded with a five-value key
        char[] chars = "".toCharArray();
        int i = 0;
        do {
            int key;
            switch (i % 5) {
                case 0:
                    key = 17;
                    break;
                case 1:
                    key = 114;
                    break;
                case 2:
                    key = 122;
                    break;
                case 3:
                    key = 44;
                    break;
                default:
                    key = 124;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        } while (i < chars.length);
        NAME = new String(chars).intern();
    }

    public eXPIchunk(int size, byte[] typeName, long offset) {
        super(size, typeName, offset);
    }

    public eXPIchunk(int size, RandomAccessRO delegate, long offset, int typeCode) throws IOException {
        super(size, delegate, offset, typeCode);
        fillData();
    }

    /**
     * Combines data[0] and data[1] high byte first, so 00 07 gives 7.
     */
    public int getSnapshotId() {
        return (data[0] << 8) | data[1];
    }

    /**
     * Decodes all of data with the platform default charset and drops the first two characters, so
     * with a one-byte-per-character charset the name starts at data[2]. Fewer than two decoded
     * characters make substring throw StringIndexOutOfBoundsException.
     */
    public String getSnapshotName() {
        if (snapshotName == null) {
            snapshotName = (new String(data)).substring(2);
        }
        return snapshotName;
    }
}
