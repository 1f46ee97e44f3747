/*
 * Wraps the JDK zlib streams to inflate and deflate in-memory byte data, and packs short strings
 * into ints. Every decompress overload ends in a byte-at-a-time read loop that collects output in
 * a ByteArrayOutputStream. It returns whatever was gathered when the loop stops, or when an
 * IOException ends it; the exception goes only to Debug.print.
 */
package com.cytania.reader.png.chunks.png;

import com.cytania.java.util.Debug;
import com.cytania.uio.io.IOutils;
import com.cytania.uio.io.LimitedInputStream;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterInputStream;

class ZlibUtils {

    /**
     * Prefix of the exception message that string2int throws when more than four characters are
     * asked for.
     */
    private static String sizeErrorPrefix;

    static {
        char[] x = "".toCharArray();
        int i = 0;
        for (int len = x.length; i < len; i++)
            x[i] = (char) (x[i] ^ "g|\u001ack".charAt(i % 5));
        sizeErrorPrefix = new String(x).intern();
    }

    /**
     * Inflates only the range data[from, from+length) by wrapping that range as a stream.
     */
    public static byte[] decompress(byte[] data, int from, int length) {
        return decompress(new ByteArrayInputStream(data, from, length));
    }

    public static byte[] decompress(byte[] data) {
        return decompress(new ByteArrayInputStream(data));
    }

    /**
     * Extracts up to maximum "max" bytes from stream
     *
     * @param is  stream to extract data from
     * @param max max bytes to extract
     * @return data extracted
     */
    public static byte[] decompress(InputStream is, int max) {
        InputStream lis = new LimitedInputStream(is, max);
        return decompress(lis);
    }

    public static byte[] decompress(InputStream is) {
        InflaterInputStream iis = new InflaterInputStream(is);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] buf = new byte[1];
        try {
            while (iis.available() != 0) {
                if (iis.read(buf) < 0)
                    break;
                baos.write(buf);
                if (AbstractChunk.b)
                    break;
            }
        } catch (IOException x) {
            Debug.print(x);
        }
        byte[] data = baos.toByteArray();
        return data;
    }

    /**
     * Caps the output at max inflated bytes through the loop counter. A max of zero returns an
     * empty array, and a negative max makes the ByteArrayOutputStream constructor throw.
     */
    public static byte[] decompress(InflaterInputStream iis, int max) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream(max);
        byte[] buf = new byte[1];
        try {
            for (int i = 0; (i < max); i++) {
                if (iis.available() == 0) {
                    break;
                }
                if (iis.read(buf) < 0)
                    break;
                baos.write(buf);
                if (AbstractChunk.b)
                    break;
            }
        } catch (IOException x) {
            Debug.print(x);
        }
        byte[] data = baos.toByteArray();
        return data;
    }

    public static byte[] compress(byte[] data) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        FilterOutputStream dos = new DeflaterOutputStream(baos);
        try {
            dos.write(data);
        } catch (IOException x) {
            Debug.print(x);
        }
        // Closing finishes the deflate stream and writes its trailer into baos, so it must come
        // before toByteArray or the result is cut short.
        IOutils.closeStream(dos);
        byte[] data2 = baos.toByteArray();
        return data2;
    }

    /**
     * Fast String2Int.
     * <p/>
     * Cast string to int without checking limits and other stuff.
     */
    public static final int string2int(String str) {
        return string2int(str, 0, 4);
    }

    /**
     * Packs the chars big-endian, one per byte, so "IHDR" gives 0x49484452. The string must hold
     * at least from+length chars, or charAt throws.
     */
    public static final int string2int(String str, int from, int length) {
        if (length > 4)
            throw new RuntimeException(sizeErrorPrefix + length);

        int result = 0;
        for (int i = from, len = from + length; i < len; i++) {
            result = (result << 8) + str.charAt(i);
            if (AbstractChunk.b)
                break;
        }
        return result;
    }
}
