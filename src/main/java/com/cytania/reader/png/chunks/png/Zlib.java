/*
 * Inflates and deflates byte arrays through the java.util.zip streams, and packs up to four
 * characters into an int. Each decompress overload that takes an array, or a stream with a
 * compressed-byte limit, wraps its input and passes it to the single-stream overload. That
 * overload inflates one byte at a time into a growing buffer. I/O errors are printed through Debug
 * rather than thrown, so callers get whatever bytes were produced before the failure.
 */
package com.cytania.reader.png.chunks.png;

import com.cytania.java.util.Debug;
import com.cytania.uio.io.IOutils;
import com.cytania.uio.io.LimitedInputStream;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterInputStream;

class Zlib {
    /**
     * Built once when the class loads; it is used only as the text that starts the exception
     * message in string2int.
     */
    private static final String messagePrefix = decode("");

    /**
     * XORs each character with one of five fixed keys, chosen by its position modulo five, and
     * returns the interned result.
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 69;
                    break;
                case 1:
                    key = 66;
                    break;
                case 2:
                    key = 116;
                    break;
                case 3:
                    key = 76;
                    break;
                default:
                    key = 110;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public static byte[] decompress(byte[] arr, int offset, int length) {
        InputStream in = new ByteArrayInputStream(arr, offset, length);
        return decompress(in);
    }

    public static byte[] decompress(byte[] arr) {
        InputStream in = new ByteArrayInputStream(arr);
        return decompress(in);
    }

    /**
     * Uncompress at most the given number of bytes of compressed input.
     *
     * @param in           compressed data
     * @param expectedSize number of compressed bytes to read from in
     * @return uncompressed data
     */
    public static byte[] decompress(InputStream in, int expectedSize) {
        // Caps the compressed bytes the inflater may pull from in at expectedSize, even if in
        // holds more.
        LimitedInputStream lin = new LimitedInputStream(in, expectedSize);
        return decompress(lin);
    }

    /**
     * Uncompress an Compress object (Inflater) with no output limitation.
     *
     * @param in compressed data
     * @return uncompressed data
     */
    public static byte[] decompress(InputStream in) {
        InflaterInputStream iin = new InflaterInputStream(in);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] tmp = new byte[1];
        try {
            // The loop ends when available() reports 0, which InflaterInputStream does once the
            // end of the compressed data is reached, or when read returns -1.
            while ((iin.available() != 0)) {
                if (iin.read(tmp) < 0) {
                    break;
                }
                baos.write(tmp);
            }
        } catch (IOException e) {
            // The exception is swallowed, so a truncated or corrupt stream yields a partial array
            // instead of an error.
            Debug.print(e);
        }
        return baos.toByteArray();
    }

    /**
     * Uncompress an Compress object (Inflater).
     *
     * @param in     compressed data
     * @param length expected result size
     * @return uncompressed data
     */
    public static byte[] decompress(InflaterInputStream in, int length) {
        // The value of length is both the initial buffer capacity and the cap on output bytes; c
        // counts bytes copied so far.
        ByteArrayOutputStream baos = new ByteArrayOutputStream(length);
        int c = 0;
        byte[] tmp = new byte[1];
        try {
            while ((c < length) && (in.available() != 0)) {
                if (in.read(tmp) < 0) {
                    break;
                }
                baos.write(tmp);
                c++;
            }
        } catch (IOException e) {
            Debug.print(e);
        }
        return baos.toByteArray();
    }

    public static byte[] compress(byte[] input) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DeflaterOutputStream out = new DeflaterOutputStream(baos);
        try {
            out.write(input);
        } catch (IOException e) {
            Debug.print(e);
        }
        // Closing the deflater finishes the compressed stream, so baos is read only after this
        // call.
        IOutils.closeStream(out);
        return baos.toByteArray();
    }

    public static final int string2int(String s) {
        return string2int(s, 0, 4);
    }

    public static final int string2int(String s, int offset, int length) {
        int sum = 0;
        // Rejects more than four characters, since each one takes eight bits of the int.
        if (length > 4) {
            throw new RuntimeException(messagePrefix + length);
        }
        int i = 0;
        // The value of length becomes the end index; for "xab" with offset 1 and length 2 this
        // gives 97 * 256 + 98 = 24930.
        for (i = offset, length += offset; i < length; i++)
            sum = (sum << 8) + s.charAt(i);
        return sum;
    }
}
