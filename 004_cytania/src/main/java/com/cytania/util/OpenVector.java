/*
 * Array of slots in which entries may be null holes: remove clears a slot instead of shifting, and
 * indexOf, contains and getCount scan every slot. Callers fill slots themselves through the array
 * returned by getElements, checkSize or clear, so they must use the array that checkSize returns,
 * which may be a new one.
 */
package com.cytania.util;

public class OpenVector {
  private Object[] elements;

  int initialSize;

  public OpenVector() {
    this(3);
  }

  public OpenVector(int size) {
    initialSize = size;
    elements = create();
  }

  /**
   * A null argument never matches, so indexOf(null) is -1 and empty slots are skipped.
   */
  public int indexOf(Object obj) {
    if (obj != null) {
      for (int i = 0; i < elements.length; i++) {
        if (elements[i] != null && elements[i].equals(obj)) {
          return i;
        }
      }
    }
    return -1;
  }

  public boolean contains(Object obj) {
    return indexOf(obj) >= 0;
  }

  public boolean remove(Object obj) {
    int i = indexOf(obj);
    if (i >= 0) {
      elements[i] = null;
    }
    return i >= 0;
  }

  public Object[] checkSize(int minSize) {
    if (minSize > elements.length) {
      Object[] tmp = elements;
      // The new length is the larger of minSize+10 and length+sqrt(length): from 3 slots, asking
      // for 5 gives max(15, 4.7), which is 15.
      elements = create((int) Math.max(minSize + 10, elements.length + Math.sqrt(elements.length)));
      System.arraycopy(tmp, 0, elements, 0, tmp.length);
    }
    return elements;
  }

  public int getCount(Class clazz) {
    int count = 0;
    for (int i = 0; i < elements.length; i++) {
      // isInstance is false for null, so holes are not counted.
      boolean isInstance = clazz.isInstance(elements[i]);
      if (isInstance) {
        count++;
      }
    }
    return count;
  }

  public Object[] getElements() {
    return elements;
  }

  public Object[] clear() {
    elements = create();
    return elements;
  }

  protected Object[] create() {
    return new Object[initialSize];
  }

  protected Object[] create(int minSize) {
    return new Object[minSize];
  }
}
