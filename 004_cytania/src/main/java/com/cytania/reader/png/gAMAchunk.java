/*
 * Parses a PNG gAMA chunk, whose four big-endian bytes hold the gamma times 100000, and keeps both
 * the raw and the scaled value.
 */
package com.cytania.reader.png;

import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

/**
 * gAMA
 * Image Gamma
 * <p>
 * The gAMA chunk specifies the relationship between the image samples and the desired display output intensity.
 */
public class gAMAchunk extends AbstractChunk {

    /**
     * Value for 2.2
     */
    public static final int DEFAULT_GAMMA = 45455;
    public static final String NAME = "".intern();

    int rawGamma;
    double gamma;

    public gAMAchunk(int length, byte[] data, long offset) {
        super(length, data, offset);

        // At least four bytes must be present; 0x0000B18F is 45455, giving gamma 0.45455.
        rawGamma = (((data[0] & 0xFF) << 24) |
                ((data[1] & 0xFF) << 16) |
                ((data[2] & 0xFF) << 8) |
                (data[3] & 0xFF));
        gamma = rawGamma / 100000.0;
    }

    public gAMAchunk(int length, RandomAccessInput in, long offset, int check) throws IOException {
        super(length, in, offset, check);
        // fillData must run first, since this constructor gets a stream rather than the chunk
        // bytes.
        fillData();
        rawGamma = (((data[0] & 0xFF) << 24) |
                ((data[1] & 0xFF) << 16) |
                ((data[2] & 0xFF) << 8) |
                (data[3] & 0xFF));
        gamma = rawGamma / 100000.0;
    }

    public double getGamma() {
        return gamma;
    }
}
