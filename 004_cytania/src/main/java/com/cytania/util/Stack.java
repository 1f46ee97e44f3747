/*
 * Growable last-in first-out stack over an array, with size marking the next free slot. push grows
 * the array through ensureCapacity, pop nulls the slot it empties, and peek(int) reads from the
 * bottom, where index 0 is the oldest element.
 */
package com.cytania.util;

import java.util.EmptyStackException;

public class Stack {
  Object[] elements;

  int size;

  public Stack() {
    this(10);
  }

  public Stack(int size) {
    elements = new Object[size];
  }

  public Object push(Object obj) {
    ensureCapacity(size + 1);
    elements[size++] = obj;
    return obj;
  }

  public Object pop() {
    if (size > 0) {
      size--;
      Object obj = elements[size];
      elements[size] = null;
      return obj;
    } else {
      throw new EmptyStackException();
    }
  }

  public Object peek() {
    if (size == 0) {
      throw new EmptyStackException();
    }
    return elements[size - 1];
  }

  /**
   * i counts from the bottom; a negative i reaches the array access and throws
   * ArrayIndexOutOfBoundsException.
   */
  public Object peek(int i) {
    if (i < size) {
      return elements[i];
    } else {
      throw new IndexOutOfBoundsException();
    }
  }

  public int getCount() {
    return size;
  }

  public boolean isEmpty() {
    return size == 0;
  }

  private void ensureCapacity(int minSize) {
    if (minSize > elements.length) {
      Object[] tmp = elements;
      // At least doubles the array: pushing onto a full 10-slot stack gives max(21, 20), which is
      // 21 slots.
      elements = new Object[Math.max(minSize + 10, elements.length * 2)];
      System.arraycopy(tmp, 0, elements, 0, size);
    }
  }
}
