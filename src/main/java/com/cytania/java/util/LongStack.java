package com.cytania.java.util;

import java.util.EmptyStackException;

public class LongStack {

    long[] elements;
    int count;

    public LongStack() {
        this(10);
    }

    public LongStack(int size) {
        elements = new long[size];
    }

    public void push(long item) {
        ensureCapacity(count + 1);
        elements[count++] = item;
    }

    public long pop() {
        if (count > 0) {
            count--;
            return elements[this.count];
        } else {
            throw new EmptyStackException();
        }
    }

    public long pop(int pos) {
        int index = this.count - pos - 1;
        if (index >= 0 && index < this.count) {
            this.count = index;
            return elements[this.count];
        } else {
            throw new EmptyStackException();
        }
    }

    public long peek() {
        if (count == 0) {
            throw new EmptyStackException();
        }
        return this.elements[count - 1];
    }

    public long peek(int pos) {
        int index = count - pos - 1;
        if (index >= 0 && index < count) {
            return elements[index];
        } else {
            throw new IndexOutOfBoundsException();
        }
    }

    public int getCount() {
        return count;
    }

    public boolean isEmpty() {
        return count == 0;
    }

    private void ensureCapacity(int minCapacity) {
        // This is called by push, so it should only allocate a new array
        // if its absolutely necessary. This implementation double
        // current number of allocated slots.
        if (minCapacity > elements.length) {
            // Save current array
            long[] tmp = elements;

            // Set this.elements to a new bigger array.
            elements = new long[Math.max(minCapacity + 10, elements.length * 2)];

            // Copy old data into new array.
            System.arraycopy(tmp, 0, elements, 0, count);
        }
    }

}
