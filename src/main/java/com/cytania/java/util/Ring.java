/*
 * Keeps the most recent capacity objects, newest first. add writes backwards from the end of a
 * buffer twice the capacity, so index head holds the newest element and get(0) returns it; count
 * stops growing at capacity. When head reaches 0 the newest capacity slots are copied into the
 * back half and writing resumes from there.
 */
package com.cytania.java.util;

import java.util.EmptyStackException;

public class Ring {

    Object[] buffer;

    int head;

    int count;

    int capacity;

    public Ring() {
        this(10);
    }

    public Ring(int initialCapacity) {
        this.buffer = new Object[2 * initialCapacity];
        this.head = buffer.length;
        this.capacity = initialCapacity;
    }

    public Object add(Object o) {
        if (head > 0) {
            buffer[--head] = o;
            // Once full, older elements stay in the buffer but fall outside count, so get no
            // longer reaches them.
            if (count >= capacity) {
                return o;
            }
            count++;
            if (!Debug.enabled) {
                return o;
            }
        }

        // Trace with capacity 2: after adding a to d the buffer is d,c,b,a with head 0; adding e
        // copies d,c to slots 2 and 3, writes e at 1, and get(0) and get(1) give e and d.
        System.arraycopy(buffer, 0, buffer, capacity, capacity);
        head = capacity;
        buffer[--head] = o;

        return o;
    }

    public Object get(int idx) {
        if (count > 0) {
            if (idx >= 0 && idx < count) {
                return buffer[head + idx];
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
