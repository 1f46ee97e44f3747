/*
 * Holds a PNG gamma chunk. Both constructors read the first four data bytes as a big-endian
 * integer, which stores gamma times 100000. They keep that integer along with the double value
 * that getGamma returns.
 */
package com.cytania.reader.png;

import com.cytania.uio.RandomAccessRO;

import java.io.IOException;

/**
 * gAMA chunk
 */
public class gAMAchunk extends AbstractChunk
{
    public final static String NAME;

    /**
     * In the stored scale of gamma times 100000, this is a gamma of 0.45455.
     */
    public final static int DEFAULT_GAMMA = 45455;

    int rawGamma;

    double gamma;

    static
    {
        // decode the chunk name
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 47;
                    break;
                case 1:
                    key = 47;
                    break;
                case 2:
                    key = 57;
                    break;
                case 3:
                    key = 99;
                    break;
                default:
                    key = 36;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        NAME = new String(chars).intern();
    }

    public gAMAchunk(int globalOffset, byte[] data, long crc)
    {
        super(globalOffset, data, crc);
        // The data must hold at least four bytes or the array indexing throws; bytes 0 to 3 form
        // the value, most significant first.
        rawGamma = ((data[0] & 0xff) << 24) | ((data[1] & 0xff) << 16) | ((data[2] & 0xff) << 8) | (data[3] & 0xff);
        // Dividing by 100000.0 keeps the fraction, so 45455 becomes 0.45455.
        gamma = rawGamma / 100000.0;
    }

    public gAMAchunk(int size, RandomAccessRO raf, long crc, int offset)
            throws IOException
    {
        super(size, raf, crc, offset);
        // fillData runs before the gamma is parsed from data.
        fillData();
        rawGamma = ((data[0] & 0xff) << 24) | ((data[1] & 0xff) << 16) | ((data[2] & 0xff) << 8) | (data[3] & 0xff);
        gamma = rawGamma / 100000.0;
    }

    public double getGamma()
    {
        return gamma;
    }
}
