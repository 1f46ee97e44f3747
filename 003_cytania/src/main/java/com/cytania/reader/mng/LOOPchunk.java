/*
 * Decodes a loop-header payload: an unsigned nesting-level byte and a 32-bit iteration count, then
 * flags, a minimum and a maximum, each read only when the payload is long enough, then trailing
 * 32-bit signal numbers. Parsing runs once from the stream constructor after data is loaded. The
 * accessors return the results, and getTerminationCondition and isCacheable split the flags byte.
 */
package com.cytania.reader.mng;

import com.cytania.reader.png.AbstractChunk;
import com.cytania.uio.RandomAccessRO;

import java.io.IOException;

/**
 * MNG LOOP chunk
 */
public class LOOPchunk extends AbstractChunk {

    public static final String NAME = new String(decodeName("".toCharArray())).intern();

    /**
     * The four values 0 to 3 are what getTerminationCondition can return from the low two bits of
     * the flags byte; CACHEABLE is the bit that isCacheable tests.
     */
    public static final int DETERMINISTIC = 0;

    public static final int DECODER_DISCRETION = 1;

    public static final int USER_DISCRETION = 2;

    public static final int EXTERNAL_SIGNAL = 3;

    public static final int CACHEABLE = 4;

    int nestLevel;

    int iterationCount;

    /**
     * Holds the parsed flags byte. It is separate from the constructor parameter of the same name,
     * which goes only to the superclass.
     */
    int flags;

    int iterationsMin = 1;

    int iterationsMax = Integer.MAX_VALUE;

    int[] signalNumbers;

    // the chunk name is stored XOR-encoded
    private static char[] decodeName(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 54;
                    break;
                case 1:
                    key = 3;
                    break;
                case 2:
                    key = 85;
                    break;
                case 3:
                    key = 124;
                    break;
                default:
                    key = 122;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return chars;
    }

    public LOOPchunk(int length, byte[] data, long crc) {
        super(length, data, crc);
    }

    public LOOPchunk(int length, RandomAccessRO source, long crc, int flags) throws IOException {
        super(length, source, crc, flags);
        fillData();
        parseLoopHeader();
    }

    private void parseLoopHeader() {
        try {
            int index = 0;
            nestLevel = data[index++] & 0xff;
            iterationCount = ((data[index++] & 0xff) << 24) | ((data[index++] & 0xff) << 16) | ((data[index++] & 0xff) << 8) | (data[index++] & 0xff);
            // Each length test checks that the optional field is present: more than 5 bytes means
            // byte 5 holds flags, more than 9 means bytes 6 to 9 hold the minimum, and more than
            // 13 means bytes 10 to 13 hold the maximum.
            if (data.length > 5) {
                flags = data[index++];
            }
            if (data.length > 9) {
                iterationsMin = ((data[index++] & 0xff) << 24) | ((data[index++] & 0xff) << 16) | ((data[index++] & 0xff) << 8) | (data[index++] & 0xff);
            }
            if (data.length > 13) {
                iterationsMax = ((data[index++] & 0xff) << 24) | ((data[index++] & 0xff) << 16) | ((data[index++] & 0xff) << 8) | (data[index++] & 0xff);
            }

            // Signal numbers start at offset 14, so a 22-byte payload gives (22 - 14) / 4 = 2
            // signals; a shorter payload gives a negative quotient, which is clamped to 0.
            int count = (data.length - 14) / 4;
            if (count < 0) {
                count = 0;
            }
            signalNumbers = new int[count];
            for (int i = 0; i < signalNumbers.length; i++) {
                signalNumbers[i] = ((data[index++] & 0xff) << 24) | ((data[index++] & 0xff) << 16) | ((data[index++] & 0xff) << 8) | (data[index++] & 0xff);
            }
        } catch (Throwable e) {
            // Any failure, such as a payload under five bytes, prints the trace and keeps whatever
            // was parsed; if it happens before signalNumbers is allocated, that array stays null.
            e.printStackTrace();
        }
    }

    public int getNestLevel() {
        return nestLevel;
    }

    public int getIterationCount() {
        return iterationCount;
    }

    /**
     * Keeps the low two bits: flags 0x06 gives 2 (USER_DISCRETION), and isCacheable is true.
     */
    public int getTerminationCondition() {
        return (flags & 0x3);
    }

    public boolean isCacheable() {
        return ((flags & 4) != 0);
    }

    public int getIterationsMin() {
        return iterationsMin;
    }

    public int getIterationsMax() {
        return iterationsMax;
    }

    public int getSignalCount() {
        return signalNumbers.length;
    }

    public int getSignalNumber(int i) {
        return signalNumbers[i];
    }
}
