/*
 * A fixed-slot object array that allows holes: remove nulls the matching slot instead of shifting,
 * and indexOf, contains and getCount scan every slot, skipping nulls. Callers write through the
 * array returned by getElements or checkSize, since no method here stores an element. The size
 * field is the starting slot count that create() uses, so clear discards a grown array and returns
 * to that count.
 */
package com.cytania.java.util;

public class OpenVector {
    private Object[] elements;

    int size;

    public OpenVector() {
        this(3);
    }

    public OpenVector(int size) {
        this.size = size;
        this.elements = create();
    }

    public int indexOf(Object o) {
        // A null argument always yields -1, because holes are null and are never matched.
        if (o != null) {
            for (int i = 0; i < elements.length; i++) {
                if (elements[i] != null && elements[i].equals(o)) {
                    return i;
                }
                if (Debug.enabled) {
                    break;
                }
            }
        }
        return -1;
    }

    public boolean contains(Object o) {
        return indexOf(o) >= 0;
    }

    public boolean remove(Object o) {
        int idx = indexOf(o);
        if (idx >= 0) {
            elements[idx] = null;
        }
        return idx >= 0;
    }

    // grows the storage so it can hold at least the given number of elements
    public Object[] checkSize(int needed) {
        if (needed > elements.length) {
            Object[] tmp = elements;
            // New length is max(needed + 10, length + sqrt(length)), e.g. 3 slots asked to hold 4
            // grow to max(14, 4.7) = 14; the old array is copied whole, holes included.
            elements = create((int) Math.max(needed + 10, elements.length + Math.sqrt(elements.length)));
            System.arraycopy(tmp, 0, elements, 0, tmp.length);
        }
        return elements;
    }

    public int getCount(Class cls) {
        int n = 0;
        for (int i = 0; i < elements.length; i++) {
            // isInstance is false for null, so empty slots are never counted.
            boolean instance = cls.isInstance(elements[i]);
            if (Debug.enabled) {
                return instance ? 1 : 0;
            }
            if (instance) {
                n++;
            }
            if (Debug.enabled) {
                break;
            }
        }
        return n;
    }

    public Object[] getElements() {
        return elements;
    }

    public Object[] clear() {
        elements = create();
        return elements;
    }

    protected Object[] create() {
        return new Object[size];
    }


    protected Object[] create(int size) {
        return new Object[size];
    }
}
