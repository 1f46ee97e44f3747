/*
 * Parses a tagged block that holds a run of pattern records. The constructor reads a 4-byte
 * signature, a 4-byte key and a count, then reads Pattern records one after another until the
 * summed record lengths reach count, so count acts as a byte total rather than a record tally.
 * Each Pattern checks its own lengths against the bytes left in the stream, through the shared
 * checkAvailable helper, before allocating arrays.
 */
package com.cytania.reader.ps6.obj;

import com.cytania.uio.RandomAccessRO;

import java.io.IOException;
import java.util.Vector;

public class Patterns {

    String signature;
    String key;
    int count;
    Vector patterns = new Vector();

    public static final String KEY;

    // the key string is stored XOR-masked and unmasked at class load
    static {
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 61;
                    break;
                case 1:
                    mask = 42;
                    break;
                case 2:
                    mask = 88;
                    break;
                case 3:
                    mask = 9;
                    break;
                default:
                    mask = 33;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        KEY = new String(chars).intern();
    }

    public Patterns(RandomAccessRO stream) throws IOException {
        byte[] b = new byte[4];
        stream.readFully(b);
        this.signature = new String(b);
        stream.readFully(b);
        this.key = new String(b);
        this.count = stream.readInt();
        int len = 0;
        // Every Pattern rejects a length below 20, so each pass raises len by at least 20 and the
        // loop ends; a sum that passes count also stops it.
        while (len < count) {
            Pattern pattern = new Pattern(stream);
            patterns.addElement(pattern);
            len += pattern.getLength();
        }
    }

    public static class Pattern {
        // 4 bytes
        int length;
        // 4 bytes
        int version;
        // 4 bytes
        int colorMode;
        // 2 * 2 bytes
        short[] point;
        // 4 bytes
        int nameLength;
        String name;
        byte[] data;

        /**
         * length counts the whole record, including the 20 bytes of fixed fields read first, so
         * the name and data together take length - 20 bytes.
         */
        public Pattern(RandomAccessRO stream) throws IOException {
            this.length = stream.readInt();
            this.version = stream.readInt();
            this.colorMode = stream.readInt();
            this.point = new short[2];
            stream.readFully(point);
            this.nameLength = stream.readInt();
            // These checks keep both array sizes non-negative: with length 50 and nameLength 10
            // the body is 30 bytes, of which 20 become data.
            if (nameLength < 0 || length < 20 || nameLength > length - 20) {
                throw new IOException("Invalid pattern length: " + length + ", name length: " + nameLength);
            }
            // Confirms the stream still holds the whole body before any array is sized from values
            // taken from the stream.
            checkAvailable(stream, length - 20);
            byte[] b = new byte[nameLength];
            stream.readFully(b);
            this.name = new String(b);
            data = new byte[length - 20 - nameLength];
            stream.readFully(data);
        }

        public int getLength() {
            return length;
        }

        public int getVersion() {
            return version;
        }

        public int getColorMode() {
            return colorMode;
        }

        public short[] getPoint() {
            return point;
        }

        public int getNameLength() {
            return nameLength;
        }

        public String getName() {
            return name;
        }

        public byte[] getData() {
            return data;
        }
    }

    /**
     * Fails when n is negative or larger than the bytes between the current file pointer and the
     * end of the stream.
     */
    private static void checkAvailable(RandomAccessRO stream, long n) throws IOException {
        if (n < 0 || n > stream.length() - stream.getFilePointer()) {
            throw new IOException("Invalid length: " + n);
        }
    }

}
