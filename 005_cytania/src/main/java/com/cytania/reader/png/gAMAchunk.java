package com.cytania.reader.png;

import com.cytania.uio.RandomAccessRO;

import java.io.IOException;

/**
 * gAMA or Image gamma chunk.
 * It specifies gamma of the PNG data.
 * Typical value of the default gamma is 2.2.
 * <p>
 * PNG uses unsigned integers to store gamma.
 * Gamma is divided by 10^5 so that a gamma value of 45455 represents an actual
 * gamma of 0.45455.
 * This gives you a 0.00001 resolution in gamma value.
 */
public class gAMAchunk extends AbstractChunk {
    public static final String NAME = "".toString();

    /**
     * Default gamma value (1/2.2)
     */
    public static final int DEFAULT_GAMMA = 45455;

    int rawGamma;
    double gamma;

    public gAMAchunk(int type, byte[] data, long dataOffset) {
        super(type, data, dataOffset);
        rawGamma = readRawGamma(data);
        gamma = (double) rawGamma / 100000.0;
    }

    public gAMAchunk(int type, RandomAccessRO in, long filePosition, int length) throws IOException {
        super(type, in, filePosition, length);
        fillData();
        rawGamma = readRawGamma(data);
        gamma = (double) rawGamma / 100000.0;
    }

    private static int readRawGamma(byte[] data) {
        if (data == null || data.length < 4) {
            return DEFAULT_GAMMA;
        }
        return (data[0] & 0xFF) << 24 | (data[1] & 0xFF) << 16 | (data[2] & 0xFF) << 8 | (data[3] & 0xFF);
    }

    public double getGamma() {
        return gamma;
    }
}
