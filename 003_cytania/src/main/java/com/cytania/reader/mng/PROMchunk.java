package com.cytania.reader.mng;

import com.cytania.reader.png.AbstractChunk;
import com.cytania.uio.RandomAccessRO;

import java.io.IOException;

/**
 *    Promote the color (and alpha) sample depth of the current and subsequent objects:
 *    
 *    Byte count	Contents		Interpretation
 *    
 *      1       	Newcolortype	color type of promoted objects 
 *      
 *      1       	NewSampleDepth	sample depth of promoted objects 
 *      							
 *      1       	Filmethod		Fill method
 */
public class PROMchunk extends AbstractChunk {
    public static final String NAME;

    static {
        // NAME is stored encoded and decoded when the class is loaded
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 48;
                    break;
                case 1:
                    key = 93;
                    break;
                case 2:
                    key = 18;
                    break;
                case 3:
                    key = 63;
                    break;
                default:
                    key = 77;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        NAME = new String(chars).intern();
    }

    public PROMchunk(int size, byte[] data, long crc) {
        super(size, data, crc);
    }

    public PROMchunk(int size, RandomAccessRO in, long crc, int crcThreshold) throws IOException {
        super(size, in, crc, crcThreshold);
        fillData();
    }
    
    public int getNewColorType() {
        return data[0];
    }

    public int getNewSampleDepth() {
        return data[1];
    }
    
    public int getFIllMethod() {
        return data[2];
    }

}
