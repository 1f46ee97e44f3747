/*
 * Tokenizer for Netpbm headers and ASCII rasters. It reads one byte per char, drops '#' comments
 * up to their line break, skips blanks, parses unsigned decimal numbers and yields single bits
 * from packed bytes, with the bit position kept in a PpmBitState. The InputStream overloads wrap
 * the stream in a new DataInputStream on each call.
 */
package com.cytania.reader.ppm;

import java.io.DataInput;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

class PpmTokenReader {
    private static String errorPrefix = "";

    /**
     * Reads one character; a '#' comment is skipped up to
     * and returns the line break that ends it.
     */
    static char readSkippingComments(DataInput stream) throws IOException {
        char c = (char) stream.readByte();
        if (c == '#') {
            // The line break that ends the comment is what gets returned, so callers see it as
            // whitespace.
            do {
                c = (char) stream.readByte();
            }
            while (c != '\n' && c != '\r');
        }

        return c;
    }

    static char skipWhitespace(DataInput stream) throws IOException {
        char c;
        // Loops until a char that is not space, tab, LF or CR; end of input surfaces as an
        // EOFException from readByte.
        for (c = readSkippingComments(stream); c == ' ' || c == '\t' || c == '\n' || c == '\r'; c = readSkippingComments(stream)) {
            ;
        }

        return c;
    }

    static int readInt(DataInput stream) throws IOException {
        char c = skipWhitespace(stream);
        if (c >= 48 && c <= 57) {
            int i;
            // Accumulates digits and reads one more char, which is dropped. Example: "42 " gives
            // 4, then 42, and consumes the space.
            for (i = 0; c >= 48 && c <= 57; c = readSkippingComments(stream)) {
                i = i * 10 + c - 48;
            }

            return i;
        } else {
            throw new IOException(errorPrefix + c);
        }
    }

    static boolean readBit(PpmBitState state, DataInput stream) throws IOException {
        // A bitIndex of -1 means the byte is used up; bits come out most significant first, from 7
        // down to 0.
        if (state.bitIndex == -1) {
            state.currentByte = stream.readByte();
            state.bitIndex = 7;
        }

        // The post-decrement moves to the next bit, so after bit 0 the index is -1 and the next
        // call loads a fresh byte.
        return ((state.currentByte >> state.bitIndex--) & 1) == 0 ? false : true;
    }

    static int readInt(InputStream stream) throws IOException {
        // DataInputStream adds no read-ahead for readByte, so no bytes are lost between calls.
        return readInt((DataInput) new DataInputStream(stream));
    }

    /**
     * Reads the next character that is neither white space nor part of a comment.
     */
    static char readNonCommentChar(InputStream stream) throws IOException {
        return skipWhitespace(new DataInputStream(stream));
    }

    static boolean readBit(PpmBitState state, InputStream stream) throws IOException {
        return readBit(state, (DataInput) new DataInputStream(stream));
    }
}
