/*
 * Reads Netpbm tokens from a RandomAccessRO: characters with '#' comments removed, whitespace
 * skipping, unsigned decimal numbers, and single bits from raw bytes. Row readers and PPMReader's
 * header parsing call these in stream order, and every call moves the shared read position
 * forward.
 */
package com.cytania.reader.ppm;

import com.cytania.uio.RandomAccessRO;

import java.io.IOException;

class TokenReader {

    /**
     * Reads one char; a '#' comment is skipped up to the end of its line and the line break is returned.
     */
    static char readCharNoComment(RandomAccessRO ro) throws IOException {
        int b = ro.read();
        if (b == '#') {
            do {
                b = ro.read();
            } while (b != -1 && b != '\n' && b != '\r');
        }

        return (char) b;
    }

    static int readUnsignedInt(RandomAccessRO ro) throws IOException {
        int value;

        char c = readNonSpaceChar(ro);

        // A number must start with a digit, so a sign or end of input fails here.
        if (c >= '0' && c <= '9') {
            value = 0;
        } else {
            throw new IOException(messages + c);
        }
        do {
            int digit = c - '0';
            // Rejects any digit that would pass Integer.MAX_VALUE: with value 214748364, digit 7
            // gives 2147483647 but digit 8 throws.
            if (value > (Integer.MAX_VALUE - digit) / 10) {
                throw new IOException(messages + c);
            }
            value = (value * 10) + digit;
            // The character that ends the number is consumed and dropped, so it must be a
            // delimiter; a '#' right after a digit also ends the number.
            c = readCharNoComment(ro);
        } while (c >= '0' && c <= '9');

        return value;
    }

    static char readNonSpaceChar(RandomAccessRO ro) throws IOException {
        char c;
        while (true) {
            c = readCharNoComment(ro);
            if (c != ' ' && c != '\t' && c != '\n' && c != '\r') {
                return c;
            }
        }
    }

    static boolean readBit(BitBuffer b, RandomAccessRO ro) throws IOException {
        // A bitIndex of -1 marks an empty buffer. A new byte is then loaded, and its bits are
        // taken from the most significant bit (7) down to bit 0.
        if (b.bitIndex == -1) {
            b.currentByte = ro.read();
            b.bitIndex = 7;
        }
        return ((b.currentByte >> (b.bitIndex--)) & 1) != 0;
    }

    private static final String messages;

    /**
     * Strings are stored scrambled: each char is XORed with a five-value repeating key.
     */
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int n = 0; n < chars.length; n++) {
            int key;
            switch (n % 5) {
                case 0:
                    key = 118;
                    break;
                case 1:
                    key = 71;
                    break;
                case 2:
                    key = 112;
                    break;
                case 3:
                    key = 101;
                    break;
                default:
                    key = 63;
                    break;
            }
            chars[n] = (char) (chars[n] ^ key);
        }
        return new String(chars).intern();
    }

    static {
        messages = decode("");
    }
}
