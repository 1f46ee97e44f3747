/*
 * Decodes LZW data into the inherited output buffer while it is read. It uses the same rules as
 * the strip decoder: clear code 256, end code 257, and codes growing from 9 to 12 bits. decode
 * loops over codes until the data ends, a malformed code arrives, or beforeDrain has set
 * drainRequested. The table, prevCode and bit reader are fields, so decoding can continue from
 * where it stopped. finished records that no more codes will be read.
 */
package com.cytania.reader.tiff;

import com.cytania.uio.io.BitInputStream;
import com.cytania.uio.io.DecoderInputStream;

import java.io.IOException;
import java.io.InputStream;

public class LZWInputStream extends DecoderInputStream {

  private byte[][] table;
  private int tableSize;
  private int codeSize = 9;
  BitInputStream bits;
  int code;
  int prevCode;

  boolean finished;
  boolean drainRequested;

  public LZWInputStream(InputStream is) {
    super(is);
    bits = new BitInputStream(is);
    initTable();
  }

  @Override
  protected void beforeDrain() {
    drainRequested = true;
  }

  @Override
  protected boolean decode() throws IOException {
    // The flag is cleared on entry and checked before each code. A drain request therefore stops
    // decoding only between whole codes.
    drainRequested = false;

    while (true) {
      if (drainRequested) {
        return finished;
      }
      code = readCode();

      // End of data, or a read error turned into 257, marks the stream finished before the
      // remaining output is drained.
      if (code == -1 || code == 257) {
        finished = true;
        drain();
        return finished;
      }

      if (code == 256) {
        initTable();

        code = readCode();
        // After a table reset the next code must be a literal 0..255, and it is written with no
        // new entry.
        if (code == 257 || code < 0 || code > 255) {
          finished = true;
          drain();
          return finished;
        }
        writeBytes(table[code]);
        prevCode = code;
        continue;
      }

      // Ends decoding on a negative code, a code past the next free slot, or a previous code
      // outside the table.
      if (code < 0 || code > tableSize || prevCode >= tableSize) {
        finished = true;
        drain();
        return finished;
      }

      if (code < tableSize) {
        byte[] str = table[code];
        writeBytes(str);
        addEntryWithByte(table[prevCode], str[0]);
        prevCode = code;
        continue;
      }

      // Here code equals tableSize, so the string is the previous string plus its own first byte:
      // a previous "ab" yields "aba".
      byte[] str = table[prevCode];
      str = composeString(str, str[0]);
      writeBytes(str);
      addToTable(str);
      prevCode = code;
    }
  }

  private void initTable() {
    table = new byte[4096][];
    for (int i = 0; i < 256; i++) {
      table[i] = new byte[]{(byte) i};
    }
    tableSize = 258;
    codeSize = 9;
  }

  private void writeBytes(byte[] bytes) throws IOException {
    out.write(bytes);
  }

  private void addEntryWithByte(byte[] oldString, byte newString) {
    // A full table drops new entries and keeps 12-bit codes.
    if (tableSize >= table.length) {
      return;
    }
    int length = oldString.length;
    byte[] str = new byte[length + 1];
    System.arraycopy(oldString, 0, str, 0, length);
    str[length] = newString;

    table[tableSize++] = str;
    // The width grows one entry early, so the next code after entry 510 is read with 10 bits.
    if (tableSize == 511) {
      codeSize = 10;
    }
    if (tableSize == 1023) {
      codeSize = 11;
    }
    if (tableSize == 2047) {
      codeSize = 12;
    }
  }

  private void addToTable(byte[] str) {
    if (tableSize >= table.length) {
      return;
    }
    table[tableSize++] = str;
    if (tableSize == 511) {
      codeSize = 10;
    }
    if (tableSize == 1023) {
      codeSize = 11;
    }
    if (tableSize == 2047) {
      codeSize = 12;
    }
  }

  private static byte[] composeString(byte[] oldString, byte newString) {
    int length = oldString.length;
    byte[] str = new byte[length + 1];
    System.arraycopy(oldString, 0, str, 0, length);
    str[length] = newString;
    return str;
  }

  /**
   * Any read failure becomes end code 257, which finishes the stream.
   */
  private int readCode() {
    try {
      return bits.read(codeSize);
    }
    catch (Throwable th) {
      return 257;//end marker
    }
  }
}
