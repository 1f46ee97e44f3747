/*
 * Parses a snapshot naming chunk. The first two bytes are a big-endian identifier and the
 * remaining bytes hold the name. Both values are read from data on demand, and the name is cached
 * after its first use.
 */
package com.cytania.reader.mng;

import com.cytania.reader.png.AbstractChunk;
import com.cytania.uio.RandomAccessRO;

import java.io.IOException;

/**
 *    Associates a name with a snapshot.
 *    
 *    Byte count  	Contents   	Interpretation
 *    
 *      2 		eXPIid		snapshot identifier
 *      variable	Snapname	Name of the snapshot
 */
public class eXPIchunk extends AbstractChunk {
    public static final String NAME;
    /**
     * Lazily filled by getSnapshotName.
     */
    String snapshotName;

    static {
        // NAME is stored encoded and decoded when the class is loaded
        char[] chars = "".toCharArray();
        // Each character is XORed with the key chosen by its index modulo 5.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 58;
                    break;
                case 1:
                    key = 127;
                    break;
                case 2:
                    key = 108;
                    break;
                case 3:
                    key = 13;
                    break;
                default:
                    key = 28;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        NAME = new String(chars).intern();
    }

    public eXPIchunk(int size, byte[] data, long crc) {
        super(size, data, crc);
    }

    public eXPIchunk(int size, RandomAccessRO in, long crc, int crcThreshold) throws IOException {
        super(size, in, crc, crcThreshold);
        fillData();
    }
    
    /**
     * Combines the two leading bytes, so 0x01 0x00 gives 256. The payload needs at least two
     * bytes.
     */
    public int getSnapshotId() {
        return ((data[0] & 0xFF) << 8)|(data[1] & 0xFF);
    }

    /**
     * Decodes the whole payload with the default charset, then drops the first two characters to
     * remove the identifier. The result is cached.
     */
    public String getSnapshotName() {
        if(snapshotName == null) {
            snapshotName = new String(data).substring(2);
        }
        return snapshotName;
    }
}
