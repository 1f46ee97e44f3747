/*
 * Holds the PNG significant-bits chunk without parsing it. Both constructors let AbstractChunk
 * keep the chunk bytes, with the stream form filling them through fillData. The bytes are handed
 * out exactly as stored, so a caller must interpret them against the image's color type.
 */
package com.cytania.reader.png;

import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

public class sBITchunk extends AbstractChunk
{

    public final static String NAME = decode("");

    public sBITchunk(int length, byte[] data, long crc)
    {
        super(length, data, crc);
    }

    public sBITchunk(int length, RandomAccessInput input, long crc, int offset) throws IOException
    {
        super(length, input, crc, offset);
        fillData();
    }

    // Decodes a string stored in scrambled form.
    private static String decode(String s)
    {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 79;
                    break;
                case 1:
                    key = 49;
                    break;
                case 2:
                    key = 86;
                    break;
                case 3:
                    key = 117;
                    break;
                default:
                    key = 46;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * @return significant bits
     */
    public byte[] getSignificantBits()
    {
        // Returns the chunk's own data array rather than a copy, so any write by the caller
        // changes what this chunk holds.
        return data;
    }
}
