/*
 * Inflates zlib-deflated bytes for the chunk classes and turns chunk names of up to four
 * characters into ints. The array and size-limited overloads all feed the InputStream overload,
 * which drains a new InflaterInputStream one byte at a time into a growing buffer. The
 * InflaterInputStream overload instead stops after a given count, so a caller can pull data piece
 * by piece from one stream.
 */
package com.cytania.reader.png;

import com.cytania.uio.io.LimitedInputStream;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.InflaterInputStream;

/**
 * <p/>
 * Utility class
 */
class PngUtil
{
    /**
     * decompresses deflated data
     *
     * @throws java.io.IOException
     */
    public static byte[] decompress(byte[] data, int offset, int size) throws IOException
    {
        // Reads only the bytes from offset up to offset + size - 1, so a chunk body with fields in
        // front can be inflated without copying.
        return decompress(new ByteArrayInputStream(data, offset, size));
    }

    /**
     * decompresses deflated data
     *
     * @throws java.io.IOException
     */
    public static byte[] decompress(byte[] data) throws IOException
    {
        return decompress(new ByteArrayInputStream(data));
    }

    /**
     * decompresses deflated data
     *
     * @throws java.io.IOException
     */
    public static byte[] decompress(InputStream in, int size) throws IOException
    {
        LimitedInputStream is = new LimitedInputStream(in, size);
        return decompress(is);
    }

    /**
     * decompresses deflated data
     *
     * @throws java.io.IOException
     */
    public static byte[] decompress(InputStream in) throws IOException
    {
        InflaterInputStream zipStream = new InflaterInputStream(in);
        ByteArrayOutputStream bufferOS = new ByteArrayOutputStream();
        byte[] b = new byte[1];
        // InflaterInputStream reports 0 from available once the end of the deflated data is
        // reached, which ends the loop. The -1 check covers a read that hits the end first.
        while (zipStream.available() != 0) {
            if (zipStream.read(b) == -1)
                break;
            bufferOS.write(b);
        }
        return bufferOS.toByteArray();
    }

    /**
     * decompresses at most size bytes of deflated data
     *
     * @throws java.io.IOException
     */
    public static byte[] decompress(InflaterInputStream in, int size) throws IOException
    {
        ByteArrayOutputStream bufferOS = new ByteArrayOutputStream(size);
        byte[] b = new byte[1];
        // The caller's stream is used as is, so each call continues where the last one stopped.
        // Fewer than size bytes come back when the data ends early.
        for (int i = 0; i < size && in.available() != 0; i++) {
            if (in.read(b) == -1)
                break;
            bufferOS.write(b);
        }
        return bufferOS.toByteArray();
    }

    private static String errorMessage = decode("");

    // Decodes a string stored in scrambled form.
    private static String decode(String s)
    {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 46;
                    break;
                case 1:
                    key = 2;
                    break;
                case 2:
                    key = 126;
                    break;
                case 3:
                    key = 100;
                    break;
                default:
                    key = 3;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * Construct int value from 4 character String (PNG tag name)
     *
     * @param s 4 character String
     */
    public static final int string2int(String s)
    {
        return string2int(s, 0, 4);
    }

    /**
     * Construct int value from String (PNG tag name)
     *
     * @param s 4 character String
     */
    public static final int string2int(String s, int start, int length)
    {
        // An int holds only four 8-bit characters, so a longer length is rejected, with that
        // length appended to the message.
        if (length > 4)
            throw new RuntimeException(errorMessage + length);
        int ret = 0;
        int off = start + length;
        for (int i = start; i < off; i++)
            ret = (ret << 8) + s.charAt(i);
        return ret;
    }
}
