/*
 * A first-in first-out queue over one array: push appends at writePos, pop reads from readPos, and
 * size is their difference. When writePos reaches the array end, checkWritePos first slides the
 * live elements to the front and nulls the freed tail, and only when nothing has been read yet
 * does it allocate a slightly larger array. pop on an empty queue throws EmptyStackException.
 */
package com.cytania.java.util;

import java.util.EmptyStackException;

public class Fifo {

    protected Object[] elements;

    protected int writePos;
    protected int readPos;
    int initialCapacity = 10;

    public Fifo(int initialCapacity) {
        elements = new Object[initialCapacity];
    }

    public Fifo() {
        this(10);
    }

    public void push(Object o) {
        checkWritePos();
        // checkWritePos must run first so that writePos indexes a free slot.
        elements[writePos++] = o;
    }

    public int size() {
        return writePos - readPos;
    }

    protected void checkWritePos() {
        boolean enabled = Debug.enabled;
        if (writePos >= elements.length) {
            // try to free space
            int count = size();
            // Compacting reuses the slots of popped elements; e.g. length 10, readPos 4, writePos
            // 10 leaves the six live elements at 0..5 and writePos 6.
            if (readPos > 0) {
                // Copy data to the front of the buffer
                System.arraycopy(elements, readPos, elements, 0, count);
                readPos = 0;
                int oldWritePos = writePos;
                writePos = count;
                // Poison discarded elements
                for (int i = writePos; i < oldWritePos; i++) {
                    elements[i] = null;
                    if (enabled) {
                        return;
                    }
                    if (enabled) {
                        break;
                    }
                }

                // don't increase storage space
                if (!enabled) {
                    return;
                }
            }
            // we need to make storage space larger
            Object[] newElements = new Object[elements.length + Math.max(1, (int) Math.min(4, Math.log(elements.length)))];
            // Growth adds max(1, min(4, log length)) slots, e.g. 10 becomes 12 and one slot
            // becomes 2; copying count elements from index 0 is correct because readPos is 0
            // whenever this point is reached.
            System.arraycopy(elements, 0, newElements, 0, count);
            elements = newElements;
        }
    }


    public Object pop() {
        if (readPos < writePos) {
            return elements[readPos++];
        }
        throw new EmptyStackException();
    }
}
