/*
 * Array-backed first-in first-out queue where push appends at writePos, pop takes from readPos,
 * and size is their difference. Space is reclaimed only when a write reaches the array end, by
 * sliding the unread elements to the front or, if nothing was popped, by growing the array.
 */
package com.cytania.util;

import java.util.EmptyStackException;

public class Fifo {
  protected Object[] elements;
  protected int readPos;
  protected int writePos;


  int initialCapacity = 10;

  public Fifo() {
    this(10);
  }

  public Fifo(int size) {
    elements = new Object[size];
  }

  public void push(Object obj) {
    checkWritePos();
    elements[writePos++] = obj;
  }

  public int size() {
    return writePos - readPos;
  }

  protected void checkWritePos() {
    if (writePos >= elements.length) {
      int size = size();
      if (readPos > 0) {
        // Moves the unread elements to index 0, then nulls the old tail slots so they stop holding
        // references.
        System.arraycopy(elements, readPos, elements, 0, size);
        readPos = 0;
        int p = writePos;
        writePos = size;
        for (int i = writePos; i < p; i++) {
          elements[i] = null;
        }
      } else {
        // Growth adds between 1 and 4 slots based on the natural log of the length: at length 10,
        // ln 10 is about 2.3, so the new array has 12 slots.
        Object[] tmp = new Object[elements.length + Math.max(1, (int) Math.min(4, Math.log(elements.length)))];
        System.arraycopy(elements, 0, tmp, 0, size);
        elements = tmp;
      }
    }
  }

  public Object pop() {
    if (readPos < writePos) {
      return elements[readPos++];
    }
    throw new EmptyStackException();
  }
}
