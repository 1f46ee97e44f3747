/*
 * Bounded history that keeps the newest capacity items, newest first. add writes downward from the
 * end of a buffer twice the capacity, so get(0) is always the latest item and count stops at
 * capacity.
 */
package com.cytania.util;

import java.util.EmptyStackException;

public class Ring {
  Object[] buffer;

  int head;

  int count;

  int capacity;

  public Ring() {
    this(10);
  }

  public Ring(int size) {
    buffer = new Object[size * 2];
    head = buffer.length;
    capacity = size;
  }

  public Object add(Object obj) {
    if (head > 0) {
      buffer[--head] = obj;
      if (count < capacity) {
        count++;
      }
      return obj;
    } else {
      // Copies the front capacity slots, which hold the newest items, into the back half and
      // resumes writing below it. With capacity 2 and buffer 4, head reaches 0 after four adds;
      // the fifth copies slots 0-1 to 2-3 and writes slot 1.
      System.arraycopy(buffer, 0, buffer, capacity, capacity);
      head = capacity;
      buffer[--head] = obj;
      return obj;
    }
  }

  public Object get(int i) {
    if (count > 0) {
      if (i >= 0 && i < count) {
        return buffer[head + i];
      } else {
        throw new IndexOutOfBoundsException();
      }
    } else {
      throw new EmptyStackException();
    }
  }

  public int getCount() {
    return count;
  }

  public boolean isEmpty() {
    return count == 0;
  }
}
