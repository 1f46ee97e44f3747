/*
 * Counts reported IFD offsets in the caller's counter[0] and, when the count equals an entry of
 * itemsToLoad, reads the directory there into that entry's slot.
 */
package com.cytania.reader.tiff;

import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

class IndexedDirectoryLoader implements IfdOffsetListener {

  private final int[] counter;
  private final int[] itemsToLoad;
  private final RandomAccessInput source;
  private final ImageFileDirectory[] directories;
  private final int byteOrder;

  IndexedDirectoryLoader(int[] counter, int[] itemsToLoad, RandomAccessInput source, ImageFileDirectory[] directories, int byteOrder) {
    this.counter = counter;
    this.itemsToLoad = itemsToLoad;
    this.source = source;
    this.directories = directories;
    this.byteOrder = byteOrder;
  }

  public boolean ifdOffsetFound(RandomAccessInput source, long offset)
          throws IOException {
    // Counting from 0, the first offset makes the count 1, so itemsToLoad {1,3} fills slots 0 and
    // 1 with the first and third directories.
    counter[0]++;
    for (int i = 0; i < itemsToLoad.length; i++) {
      if (itemsToLoad[i] == counter[0]) {
        this.source.seek(offset);
        directories[i] = new ImageFileDirectory(this.source, byteOrder);
      }
    }
    return true;
  }

}
