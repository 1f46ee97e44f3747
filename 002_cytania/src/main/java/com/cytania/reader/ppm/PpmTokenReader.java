/*
 * Token-level helpers for PPM input: skipping '#' comments, skipping whitespace, parsing unsigned
 * decimals, and reading single bits through a BitBuffer.
 */
package com.cytania.reader.ppm;

import java.io.DataInput;
import java.io.IOException;

class PpmTokenReader {

  static char readSkippingComments(DataInput in) throws IOException {
    char c = (char) in.readByte();
    // A comment runs to the line end, and the returned '\r' or '\n' then counts as whitespace for
    // callers.
    if (c == '#') {
      // skip the comment up to the end of the line
      do {
        c = (char) in.readByte();
      } while (c != '\n' && c != '\r');
    }
    return c;
  }

  static int readDecimal(DataInput in) throws IOException {
    char c = readNonSpaceChar(in);
    // 48..57 are the ASCII digits '0'..'9'.
    if ((c < 48) || (c > 57)) {
      throw new IOException(errorPrefix + c);
    }
    int val = 0;
    do {
      val = val * 10 + c - 48;
      // The character ending the number is consumed and dropped, so "12 34" returns 12 and leaves
      // the input at '3'.
      c = readSkippingComments(in);
    } while (c >= 48 && c <= 57);
    return val;
  }

  static char readNonSpaceChar(DataInput in) throws IOException {
    while (true) {
      char c = readSkippingComments(in);
      if (c != ' ' && c != '\t' && c != '\n' && c != '\r') {
        return c;
      }
    }
  }

  static boolean readBit(BitBuffer buffer, DataInput in) throws IOException {
    if (buffer.bitIndex == -1) {
      buffer.currentByte = in.readByte();
      buffer.bitIndex = 7;
    }
    // Bits come out most significant first: byte 0xA0 yields 1, 0, 1, 0, then four zeros.
    return (buffer.currentByte >> buffer.bitIndex-- & 1) != 0;
  }
  private static String errorPrefix = "".intern();
}
