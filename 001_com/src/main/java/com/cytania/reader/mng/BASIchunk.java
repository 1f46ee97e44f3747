/*
 * Parses a chunk body into image header fields and exposes them through getters. These are a
 * 32-bit width and height, five single-byte codes, then optional 16-bit red, green, blue and alpha
 * samples and a viewable flag. Both constructors end in parseData, and the stream one calls
 * fillData first because parseData reads the inherited data array. NAME is computed once, at class
 * load, by decode.
 */
package com.cytania.reader.mng;

import com.cytania.reader.png.AbstractChunk;
import com.cytania.uio.RandomAccessRO;

import java.io.IOException;

public class BASIchunk extends AbstractChunk {
    public static final String NAME = decode("");

    int width, height, colorDepth, colorType, compression, filterMethod, interlaceMethod;

    int redSample, greenSample, blueSample, alphaSample;
    boolean viewable;

    static final int[] channelCounts=new int[]{0,2,3,4,6};
    
    public BASIchunk(int length, byte[] l, long crc) {
        super(length, l, crc);
        parseData();
    }

    public BASIchunk(int length, RandomAccessRO rao, long crc, int l) throws IOException {
        super(length, rao, crc, l);
        fillData();
        parseData();
    }

    /**
     * The fixed part is 4 + 4 + 5 = 13 bytes. A body of 19 bytes adds the red, green and blue
     * samples, 21 adds alpha, and only exactly 22 adds the viewable flag.
     */
    private void parseData() {
        int pos = 0;
        // Bytes 0x00 0x00 0x01 0x40 give 256 + 64 = 320. The shifted terms never overlap, so
        // adding them gives the same result as OR-ing them.
        width = ((data[pos++] & 0xff) << 24) + ((data[pos++] & 0xff) << 16)
                + ((data[pos++] & 0xff) << 8) + (data[pos++] & 0xff);
        height = ((data[pos++] & 0xff) << 24) + ((data[pos++] & 0xff) << 16)
                + ((data[pos++] & 0xff) << 8) + (data[pos++] & 0xff);
        // The five codes are single bytes, masked so each lies in 0 to 255.
        colorDepth = (data[pos++] & 0xff);
        colorType = (data[pos++] & 0xff);
        compression = (data[pos++] & 0xff);
        filterMethod = (data[pos++] & 0xff);
        interlaceMethod = (data[pos++] & 0xff);

        if (data.length >= 19) {
            redSample = ((data[pos++] & 0xff) << 8) + (data[pos++] & 0xff);
            greenSample = ((data[pos++] & 0xff) << 8) + (data[pos++] & 0xff);
            blueSample = ((data[pos++] & 0xff) << 8) + (data[pos++] & 0xff);
        }

        // Alpha comes from bytes 19 and 20 when they are present; otherwise colorType picks a
        // default. For a non-indexed type at depth 8 the default is (1 << 8) - 1 = 255, and depth
        // 16 gives 65535.
        if (data.length >= 21) {
            alphaSample = ((data[pos++] & 0xff) << 8) + (data[pos++] & 0xff);
        } else if (colorType != 3) {
            // not indexed color: default to the maximum sample value
            alphaSample = (1 << colorDepth) - 1;
        } else {
            alphaSample = 5;
        }
        
        if (data.length == 22) {
            viewable = data[pos++] != 0;
        }
    }


    public int getColorType() {
        return colorType;
    }
    public int getCompression() {
        return compression;
    }
    public int getColorDepth() {
        return colorDepth;
    }
    public int getFilterMethod() {
        return filterMethod;
    }
    public int getHeight() {
        return height;
    }
    public int getInterlaceMethod() {
        return interlaceMethod;
    }
    public int getWidth() {
        return width;
    }
    public int getRedSample() {
        return redSample;
    }
    public int getGreenSample() {
        return greenSample;
    }
    public int getBlueSample() {
        return blueSample;
    }
    public int getAlphaSample() {
        return alphaSample;
    }
    public boolean isViewable() {
        return viewable;
    }

    // the chunk name is stored XOR-scrambled with a repeating five-value key
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            // The key for each character depends on its index modulo 5, so index 5 reuses the
            // first key.
            switch (i % 5) {
                case 0:
                    key = 98;
                    break;
                case 1:
                    key = 105;
                    break;
                case 2:
                    key = 94;
                    break;
                case 3:
                    key = 33;
                    break;
                default:
                    key = 29;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // Interning makes the result the shared instance for its content.
        return new String(chars).intern();
    }
}
