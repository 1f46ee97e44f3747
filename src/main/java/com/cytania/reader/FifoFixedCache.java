/*
 * A Fifo over its elements array that refuses writes past the array end and lets callers read
 * slots directly by absolute index or by index relative to readPos.
 */
package com.cytania.reader;

import com.cytania.java.util.Fifo;

public class FifoFixedCache extends Fifo {
  public FifoFixedCache(int startSize) {
    super(startSize);
  }

  /**
   * Throws once writePos reaches elements.length.
   */
  protected void checkWritePos() {
    if (writePos >= elements.length) {
      throw new ArrayIndexOutOfBoundsException(writePos);
    }
  }

  public Object peekA(int p) {
    return elements[p];
  }

  public Object peekR(int p) {
    return elements[readPos + p];
  }

  /**
   * Clears n slots starting at readPos, then advances readPos by n.
   */
  public void remove(int n) {
    for (int i = 0; i < n; i++) {
      elements[i + readPos] = null;
    }
    readPos += n;
  }

  /**
   * Rewinds both positions but leaves the stored elements in place.
   */
  public void reset() {
    readPos = 0;
    writePos = 0;
  }
}
