/*
 * Parses eight chromaticity values from 32 bytes of chunk data, read from a RandomAccessInput or
 * supplied as an array: white point, red, green and blue, each as an x and a y. Each value is a
 * big-endian 32-bit int taken in that fixed order and exposed through plain getters.
 */
package com.cytania.reader.png;

import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

public class cHRMchunk extends AbstractChunk {
    public static final String NAME = "".intern();

    public static final int DEFAULT_WHITE_POINT_X = 31270;
    public static final int DEFAULT_WHITE_POINT_Y = 32900;
    public static final int DEFAULT_RED_X = 64000;
    public static final int DEFAULT_RED_Y = 33000;
    public static final int DEFAULT_GREEN_X = 30000;
    public static final int DEFAULT_GREEN_Y = 60000;
    public static final int DEFAULT_BLUE_X = 15000;
    public static final int DEFAULT_BLUE_Y = 6000;

    int whitePointX;
    int whitePointY;
    int redX;
    int redY;
    int greenX;
    int greenY;
    int blueX;
    int blueY;

    public cHRMchunk(int type, RandomAccessInput src, long crc, int length) throws IOException {
        super(type, src, crc, length);
        // fillData runs before parseValues, which reads the inherited data field.
        fillData();
        parseValues();
    }

    public cHRMchunk(int type, byte[] values, long crc) {
        super(type, values, crc);
        parseValues();
    }

    /**
     * Reads four bytes per value, most significant first, advancing i by 32 in total; data shorter
     * than 32 bytes makes an array index throw.
     */
    private void parseValues() {
        int i = 0;
        // Bytes 00 00 7A 26 give 0x7A26 = 31270; a first byte of 0x80 or more yields a negative
        // int.
        whitePointX = ((data[i++] & 0xff) << 24) | ((data[i++] & 0xff) << 16) | ((data[i++] & 0xff) << 8) | (data[i++] & 0xff);
        whitePointY = ((data[i++] & 0xff) << 24) | ((data[i++] & 0xff) << 16) | ((data[i++] & 0xff) << 8) | (data[i++] & 0xff);
        redX = ((data[i++] & 0xff) << 24) | ((data[i++] & 0xff) << 16) | ((data[i++] & 0xff) << 8) | (data[i++] & 0xff);
        redY = ((data[i++] & 0xff) << 24) | ((data[i++] & 0xff) << 16) | ((data[i++] & 0xff) << 8) | (data[i++] & 0xff);
        greenX = ((data[i++] & 0xff) << 24) | ((data[i++] & 0xff) << 16) | ((data[i++] & 0xff) << 8) | (data[i++] & 0xff);
        greenY = ((data[i++] & 0xff) << 24) | ((data[i++] & 0xff) << 16) | ((data[i++] & 0xff) << 8) | (data[i++] & 0xff);
        blueX = ((data[i++] & 0xff) << 24) | ((data[i++] & 0xff) << 16) | ((data[i++] & 0xff) << 8) | (data[i++] & 0xff);
        blueY = ((data[i++] & 0xff) << 24) | ((data[i++] & 0xff) << 16) | ((data[i++] & 0xff) << 8) | (data[i++] & 0xff);
    }

    /**
     * Getters return the integers exactly as parsed, without scaling.
     */
    public int getBlueX() {
        return blueX;
    }

    public int getBlueY() {
        return blueY;
    }

    public int getGreenX() {
        return greenX;
    }

    public int getGreenY() {
        return greenY;
    }

    public int getRedX() {
        return redX;
    }

    public int getRedY() {
        return redY;
    }

    public int getWhitePointX() {
        return whitePointX;
    }

    public int getWhitePointY() {
        return whitePointY;
    }
}
