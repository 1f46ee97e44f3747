/*
 * Holds a chunk whose entire payload is the name of the next datastream segment. The name is
 * turned into a String only when first requested and then reused.
 */
package com.cytania.reader.mng;

import com.cytania.reader.png.AbstractChunk;
import com.cytania.uio.RandomAccessRO;

import java.io.IOException;

/**
 *    Byte count  	Contents   		Interpretation
 *    
 *      variable	segmentname		Name of next datastream segment.
 */
public class SEEKchunk extends AbstractChunk {
    public static final String NAME;
    /**
     * Cache for getSegmentName; null until the first call.
     */
    String segmentName;

    static {
        // NAME is stored encoded and decoded when the class is loaded
        char[] chars = "".toCharArray();
        // Each character is XORed with one of five keys that repeat by position, so index 7 uses
        // the key for 7 % 5 = 2.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 103;
                    break;
                case 1:
                    key = 40;
                    break;
                case 2:
                    key = 91;
                    break;
                case 3:
                    key = 73;
                    break;
                default:
                    key = 16;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        NAME = new String(chars).intern();
    }

    public SEEKchunk(int size, byte[] data, long crc) {
        super(size, data, crc);
    }

    /**
     * The stream constructor calls fillData, so data is loaded before any getter reads it.
     */
    public SEEKchunk(int size, RandomAccessRO in, long crc, int crcThreshold) throws IOException {
        super(size, in, crc, crcThreshold);
        fillData();
    }
    
    /**
     * The whole data array is decoded with the platform default charset. The result is cached, so
     * later calls return the same String.
     */
    public String getSegmentName() {
        if(segmentName == null) {
            segmentName = new String(data);
        }
        return segmentName;
    }

}
