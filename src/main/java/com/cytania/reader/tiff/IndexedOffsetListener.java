/*
 * Offset listener that counts reported offsets in the shared counts[0] and stores the offset found
 * at the zero-based position index.
 */
package com.cytania.reader.tiff;

import com.cytania.uio.RandomAccessInput;

class IndexedOffsetListener implements IfdOffsetListener {
  private final int[] counts;
  private final int index;
  private final long[] holder;

  IndexedOffsetListener(int[] counts, int index, long[] holder) {
    this.counts = counts;
    this.index = index;
    this.holder = holder;
  }

  public boolean ifdOffsetFound(RandomAccessInput in, long offset) {
    // With index 2 the third call stores its offset and returns false; counts[0] still rises on
    // each call.
    int current = counts[0]++;
    if (current == index) {
      holder[0] = offset;
      return false;
    }
    return true;
  }

}
