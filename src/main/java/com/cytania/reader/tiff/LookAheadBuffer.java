/*
 * Forwards runs of 0/1 values to a sink and keeps a copy of them in spareBuffer. When readPos
 * reaches the block end, that block becomes buffer and a new one starts, with readPos -1 marking
 * its start. Runs alternate between primaryBit and secondaryBit, and the scans measure how far
 * buffer's runs reach past readPos.
 */
package com.cytania.reader.tiff;

import com.cytania.java.util.Debug;

import java.io.IOException;

class LookAheadBuffer extends ValueRangeHandler {
  int primaryBit;
  int secondaryBit;

  int bufferSize;
  byte[] buffer;
  byte[] spareBuffer;

  int readPos;
  int searchPos;
  int searchEnd;

  ValueRangeHandler sink;

  LookAheadBuffer(int bufferSize, ValueRangeHandler sink, boolean costOptimized) {
    this.bufferSize = bufferSize;
    this.sink = sink;
    // costOptimized picks which value starts each block and which writePair writes first.
    if(costOptimized) {
      primaryBit = 0;
      secondaryBit = 1;
    } else {
      primaryBit = 1;
      secondaryBit = 0;
    }
    buffer = new byte[bufferSize];
    spareBuffer = new byte[bufferSize];
  }

  private static final String mode = "";

  int readNext() {
    return readAhead(0);
  }

  int readAhead(int correction) {
    scanNext();
    int nb = nextBit();
    // With readPos -1, primaryBit 1 and buffer starting 1,1,0, searchPos stops at 2, so three 1s
    // are written and readPos ends at 2.
    int read = searchPos - readPos - correction;
    write(read, nb);
    return readPos;
  }

  int writePair(int dist, int range) {
    write(dist, primaryBit);
    write(range, secondaryBit);
    return readPos;
  }

  int readPrevious() {
    int nb = nextBit();
    scanNext();
    advanceToMatch();
    // The run reaches searchEnd, the first buffer position after searchPos that holds the value to
    // be written.
    int read = searchEnd - readPos;
    write(read, nb);
    return readPos;
  }

  int currentValue() {
    return readPos;
  }

  @Override
  void write(int repeat, int value) {
    checkBuffer();
    
    for (int i = 0; i < repeat; i++) {
      // Values past the buffer end are not stored, but the sink still receives the whole run.
      if (++readPos < spareBuffer.length) {
        spareBuffer[readPos] = (byte) value;
      } else {
        System.out.print(mode);
      }
    }
    // A sink IOException is logged, not thrown, and readPos stays advanced.
    try {
      sink.write(repeat, value);
    } catch (IOException e) {
      Debug.error(e);
    }
  }

  private void swapBuffers() {
    buffer = spareBuffer;
    spareBuffer = new byte[bufferSize];
  }

  // moves searchEnd from searchPos to the first byte equal to the next bit
  private void advanceToMatch() {
    int nbit = nextBit();
    searchEnd = searchPos + 1;
    while(searchEnd < bufferSize && buffer[searchEnd] != nbit) {
      searchEnd++;
    }
    if (searchEnd > bufferSize) {
      searchEnd = bufferSize;
    }
  }

  private int nextBit() {
    checkBuffer();
    if (readPos == -1) {
      return primaryBit;
    }
    // Returns secondaryBit after a primaryBit value and primaryBit otherwise, so successive runs
    // alternate.
    return (spareBuffer[readPos] == primaryBit) ? secondaryBit : primaryBit;
  }

  // skips the run of the current value, then the run of the next bit
  private void scanNext() {
    checkBuffer();
    int nb = nextBit();
    int cb = currentUnsigned();
    searchPos = readPos + 1;

    while(searchPos < bufferSize && buffer[searchPos] == cb) {
      searchPos++;
    }
    if (nb != cb) {
      // Skips the one position that differs from cb, then the run of nb that follows it.
      searchPos++;
      while(searchPos < bufferSize && buffer[searchPos] == nb) {
        searchPos++;
      }
    }
    if (searchPos > bufferSize) {
      searchPos = bufferSize;
    }
  }

  private int currentUnsigned() {
    checkBuffer();
    return (readPos == -1) ? primaryBit : (0xff & buffer[readPos]);
  }

  private void checkBuffer() {
    // Checked only when a call starts, so a single run is never split across blocks.
    if (readPos >= bufferSize - 1) {
      readPos = -1;
      swapBuffers();
    }
  }
}
