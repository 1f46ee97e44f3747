/*
 * Offset listener that writes each reported offset into holder[0] and returns true on every call.
 */
package com.cytania.reader.tiff;

import com.cytania.uio.RandomAccessInput;

class FirstOffsetListener implements IfdOffsetListener {
  private final long[] holder;

  FirstOffsetListener(long[] holder) {
    this.holder = holder;
  }

  public boolean ifdOffsetFound(RandomAccessInput in, long offset) {
    holder[0] = offset;
    return true;
  }

}
