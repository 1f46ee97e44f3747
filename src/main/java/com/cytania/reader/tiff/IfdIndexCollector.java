/*
 * Loads only selected directories while IFD offsets are reported in sequence. A shared counter
 * numbers each reported offset, and when that number matches an entry of indexes, the directory at
 * that offset is read into the same slot of directories.
 */
package com.cytania.reader.tiff;

import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

class IfdIndexCollector implements IfdOffsetListener {
  private final int[] counter;
  private final int[] indexes;
  private final RandomAccessInput reader;
  private final ImageFileDirectory[] directories;
  private final int byteOrder;

  IfdIndexCollector(int[] counter, int[] indexes, RandomAccessInput reader, ImageFileDirectory[] directories, int byteOrder) {
    this.counter = counter;
    this.indexes = indexes;
    this.reader = reader;
    this.directories = directories;
    this.byteOrder = byteOrder;
  }

  public boolean ifdOffsetFound(RandomAccessInput ra, long offset) throws IOException {
    boolean cont = true;
    // Incremented before comparing, so with counter[0] starting at 0 the first offset is number 1.
    counter[0]++;
    for (int a = 0; a < indexes.length; a++) {
      int i = indexes[a];
      if (i == counter[0]) {
        // Seeks the stored reader, not the ra argument.
        reader.seek(offset);
        directories[a] = new ImageFileDirectory(reader, byteOrder);
      }
    }
    return cont;
  }
}
