/*
 * Token helpers shared by the header parser and the plain-text row readers. readChar reads one
 * character and turns a '#' comment into the line end that closes it. readNonSpace builds on
 * readChar to skip blanks, and readInt builds on readNonSpace to parse an unsigned decimal number.
 * readBit works on its own and hands out the stream's bits one at a time through a BitBuffer.
 */
package com.cytania.reader.ppm;

import com.cytania.reader.png.AbstractChunk;
import com.cytania.uio.RandomAccessRO;

import java.io.IOException;

/**
 * utility class for PPM/PGM/PBM
 */
class PpmTokenReader {
    
    
    /**
     * For "#abc\nX" this returns '\n', not 'X', so callers see a comment as a line break.
     */
    static char readChar(RandomAccessRO in) throws IOException {
        //    skip comment
        char c = (char) in.read();
        boolean done = c != '#';
        while (true) {
            if (done) {
                if (PPMReader.flowCounter == 0) {
                    return c;
                }
            } else {
                c = (char) in.read();
            }
            done = c == '\n' || c == '\r';
        }
    }

    
    static boolean readBit(BitBuffer bReader, RandomAccessRO stream) throws IOException {
        // A bitIndex of -1 means the current byte is used up, so the next byte is loaded and the
        // index restarts at 7.
        if (bReader.bitIndex == -1) {
            bReader.currentByte = stream.read();
            bReader.bitIndex = 7;
        }
        // Bits come most significant first: a byte 0xA0 yields 1, 0, 1, 0, 0, 0, 0, 0, and the
        // post-decrement after the last bit leaves bitIndex at -1.
        return ((bReader.currentByte >> bReader.bitIndex--) & 0x01) != 0;
    }

    /**
     * Prefix of the message for a number that does not start with a digit; the offending character
     * is appended to it.
     */
    private static String errorMessage;
    static {
        char[] cArray = "".toCharArray();
        int index = 0;
        // the first character is always decoded, the rest while the array lasts
        do {
            int key;
            switch (index % 5) {
                case 0:
                    key = 65;
                    break;
                case 1:
                    key = 109;
                    break;
                case 2:
                    key = 115;
                    break;
                case 3:
                    key = 13;
                    break;
                default:
                    key = 80;
                    break;
            }
            cArray[index] = (char) (cArray[index] ^ key);
            index++;
        } while (index < cArray.length);
        errorMessage = new String(cArray).intern();
    }

    static int readInt(RandomAccessRO in) throws IOException {
        int flow = PPMReader.flowCounter;
        char c = readNonSpace(in);
        // The first non-blank character must be a digit, so a sign is rejected.
        if (c >= '0' && c <= '9') {
            int value = 0;
            digits:
            while (true) {
                // For "42 " this gives 4, then 4*10+2 = 42, and the space ends the loop so 42 is
                // returned. No overflow check is made, so very long digit runs wrap.
                value = value * 10 + c - 48;
                // Uses readChar, so the character that ends the number is consumed, and a comment
                // directly after the digits also ends it.
                c = readChar(in);
                int test = c;
                do {
                    if (test >= 48 && c <= '9') {
                        continue digits;
                    }
                    test = value;
                } while (flow != 0);
                // When the flag is set, each parsed number increments the shared
                // PPMReader.flowCounter.
                if (AbstractChunk.flowFlag) {
                    flow++;
                    PPMReader.flowCounter = flow;
                }
                return test;
            }
        }
        throw new IOException(errorMessage + c);
    }

    /**
     * Skips spaces, tabs, '\n' and '\r' and returns the first other character; comments arrive
     * from readChar as line ends and are skipped as well.
     */
    static char readNonSpace(RandomAccessRO stream) throws IOException {
        //skip white-space, tab and line ends
        while (true) {
            char s = readChar(stream);
            char current = s;
            int separator = ' ';
            while (current != separator) {
                current = s;
                separator = '\t';
                if (PPMReader.flowCounter == 0) {
                    if (current != separator && s != '\n' && s != '\r') {
                        return s;
                    }
                    break;
                }
            }
        }
    }
}
