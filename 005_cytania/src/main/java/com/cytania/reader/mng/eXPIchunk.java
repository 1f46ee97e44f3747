/*
 * Wraps a chunk whose payload is a two-byte identifier followed by a name. Built from a source, it
 * reads the payload at once; built from an array, it uses the caller's array. The name is decoded
 * only on first request.
 */
package com.cytania.reader.mng;

import com.cytania.reader.png.AbstractChunk;
import com.cytania.uio.RandomAccessRO;

import java.io.IOException;

/**
 * eXPI - Snapshot Identification
 */
public class eXPIchunk extends AbstractChunk {
    /**
     * decode runs once at class load, and its result is stored here.
     */
    public static final String NAME = decode("");

    /**
     * Cached name text, null until getSnapshotName first runs.
     */
    String snapshotName;

    public eXPIchunk(int type, byte[] data, long checksum) {
        super(type, data, checksum);
    }

    public eXPIchunk(int type, RandomAccessRO source, long filePointer, int dataLength) throws IOException {
        super(type, source, filePointer, dataLength);
        // The payload and stored checksum are read now so that the getters can index data.
        fillData();
    }

    /**
     *
     * @return Snapshot_id(s)
     */
    public int getSnapshotId() {
        return (data[0] << 8 | data[1]);
    }

    public String getSnapshotName() {
        if (snapshotName == null) {
            // Decodes the whole payload with the platform default charset, then drops the first
            // two characters, which with a single-byte charset are the two identifier bytes.
            snapshotName = new String(data).substring(2);
        }
        return snapshotName;
    }

    // string constants are stored XOR-encoded
    private static String decode(String s) {
        // Each character is XORed with one of five keys, picked by its index modulo 5, and the
        // result is interned so equal constants share one instance.
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 122;
                    break;
                case 1:
                    key = 33;
                    break;
                case 2:
                    key = 37;
                    break;
                case 3:
                    key = 94;
                    break;
                default:
                    key = 105;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
