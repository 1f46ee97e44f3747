package com.cytania.reader.mng;

import com.cytania.reader.png.AbstractChunk;
import com.cytania.uio.RandomAccessRO;

import java.io.IOException;

/**
 *    Specifies how to terminate the display of the MNG datastream.
 *    
 *    Byte count	Contents			Interpretation
 *    
 *      1			Termination action	What to do at the end of the datastream
 *      							(see SHOW_LAST_FRAME, SHOW_NOTHING, SHOW_FIRST_FRAME, SHOW_REPEAT).
 *      
 *      1			Action after 		What to do after the last iteration (defaults to SHOW_NOTHING).
 *      			last iteration
 *      
 *      4			Delay				Delay between loop iterations.
 *      
 *      4			iteration_max		Maximum number of loop iterations (defaults to INFINITY).
 */
public class TERMchunk extends AbstractChunk {
    public static final String NAME;
    public static final int 
        SHOW_LAST_FRAME = 0,
        SHOW_NOTHING = 1,
        SHOW_FIRST_FRAME = 2,
        SHOW_REPEAT = 3,
        INFINITY = Integer.MAX_VALUE;

    static {
        // NAME is stored encoded and decoded when the class is loaded
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 103;
                    break;
                case 1:
                    key = 95;
                    break;
                case 2:
                    key = 24;
                    break;
                case 3:
                    key = 63;
                    break;
                default:
                    key = 55;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        NAME = new String(chars).intern();
    }

    public TERMchunk(int size, byte[] data, long crc) {
        super(size, data, crc);
    }

    public TERMchunk(int size, RandomAccessRO in, long crc, int crcThreshold) throws IOException {
        super(size, in, crc, crcThreshold);
        fillData();
    }
    
    public int getTerminatingAction() {
        return data[0];
    }
    
    public int getActionAfterIterations() {
        if(data.length > 1) {
            return data[1];
        }
        return SHOW_NOTHING;
    }
    
    public int getDelay() {
        if(data.length > 6) {
            int j = 2;
            return ((data[j++] & 0xFF) << 24)|((data[j++] & 0xFF) << 16)|((data[j++] & 0xFF) << 8)|(data[j++] & 0xFF);
        }
        return INFINITY;
    }
    
    //iteration_max [return max value (0x7FFFFFFF) is as good as infinity]
    public int getIterationMax() {
        if(data.length >= 10) {
            int j = 6;
            return ((data[j++] & 0xFF) << 24)|((data[j++] & 0xFF) << 16)|((data[j++] & 0xFF) << 8)|(data[j++] & 0xFF);
        }
        return INFINITY;
    }
}
