package com.cytania.java.util;

import java.util.EmptyStackException;

public class Stack {
    Object[] elements;

    int size;

    public Stack() {
        this(10);
    }

    public Stack(int size) {
        this.elements = new Object[size];
    }

    public Object push(Object o) {
        ensureCapacity(size + 1);
        elements[size++] = o;
        return o;
    }

    public Object pop() {
        if (size > 0) {
            size--;
            Object ret = elements[size];
            elements[size] = null;
            return ret;
        } else {
            throw new EmptyStackException();
        }
    }

    public Object peek() {
        return peek(0);
    }

    public Object peek(int pos) {
        int p = size - 1 - pos;
        if (p >= size) {
            throw new IndexOutOfBoundsException();
        } else {
            return elements[p];
        }
    }

    public int getCount() {
        return size;
    }

    public boolean isEmpty() {
        return size == 0;
    }

    private void ensureCapacity(int minCapacity) {
        // This is called by push, so it should only allocate a new array
        // if its absolutely necessary. This implementation double
        // current number of allocated slots.
        if (minCapacity > elements.length) {
            // Save current array
            Object[] tmp = elements;

            // Set this.elements to a new bigger array.
            elements = new Object[Math.max(minCapacity + 10, elements.length * 2)];

            // Copy old data into new array.
            System.arraycopy(tmp, 0, elements, 0, size);
        }
    }

    public boolean swap() {
        if (size > 1) {
            int n1 = size - 1;
            int n2 = size - 2;
            Object tmp = elements[n1];
            elements[n1] = elements[n2];
            elements[n2] = tmp;
            return true;
        } else {
            return false;
        }
    }

    /**
     * A new stack holding the same elements in the opposite order.
     */
    public Stack reverse() {
        Stack r = new Stack(Math.max(size, 1));
        for (int i = size - 1; i >= 0; i--) {
            r.push(elements[i]);
        }
        return r;
    }
}
