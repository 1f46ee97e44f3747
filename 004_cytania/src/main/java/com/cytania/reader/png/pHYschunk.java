package com.cytania.reader.png;

import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

/**
 * Data size of pHYschunk chunk is 9 bytes
 */
public class pHYschunk extends AbstractChunk
{
    int pixelsPerUnitX;
    int pixelsPerUnitY;
    byte unitSpecifier;

    public final static String NAME = decode("");

    public pHYschunk(int length, byte[] data, long crc)
    {
        super(length, data, crc);
        parse();
    }

    public pHYschunk(int length, RandomAccessInput input, long crc, int offset) throws IOException
    {
        super(length, input, crc, offset);
        fillData();
        parse();
    }

    // Decodes a string stored in scrambled form.
    private static String decode(String s)
    {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 102;
                    break;
                case 1:
                    key = 55;
                    break;
                case 2:
                    key = 41;
                    break;
                case 3:
                    key = 126;
                    break;
                default:
                    key = 72;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    private void parse()
    {
        int i = 0;
        pixelsPerUnitX = (data[i++] & 0xff) << 24 | (data[i++] & 0xff) << 16 | (data[i++] & 0xff) << 8 | (data[i++] & 0xff);
        pixelsPerUnitY = (data[i++] & 0xff) << 24 | (data[i++] & 0xff) << 16 | (data[i++] & 0xff) << 8 | (data[i++] & 0xff);
        unitSpecifier = data[i++];
    }

    /**
     * Pixels per unit, X axis
     *
     * @return Pixels per unit, X axis
     */
    public int getPixelPerUnitX()
    {
        return pixelsPerUnitX;
    }

    /**
     * Pixels per unit, Y axis
     *
     * @return Pixels per unit, Y axis
     */
    public int getPixelPerUnitY()
    {
        return pixelsPerUnitY;
    }

    /**
     * Unit specifier
     *
     * @return Unit specifier
     */
    public byte getUnit()
    {
        return unitSpecifier;
    }
}
