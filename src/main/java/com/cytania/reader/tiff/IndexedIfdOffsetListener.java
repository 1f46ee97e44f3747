/*
 * Listener that counts calls in the shared count[0] and, on the call where the prior count equals
 * index, stores that offset and returns false; e.g. index 2 captures the third offset.
 */
package com.cytania.reader.tiff;

import com.cytania.uio.RandomAccessInput;

class IndexedIfdOffsetListener implements IfdOffsetListener {
    private final int[] count;
    private final int index;
    private final long[] offset;

    IndexedIfdOffsetListener(int[] count, int index, long[] offset) {
        this.count = count;
        this.index = index;
        this.offset = offset;
    }

    public boolean ifdOffsetFound(RandomAccessInput ria, long offset) {
        if (count[0]++ == index) {
            this.offset[0] = offset;
            return false;
        }
        return true;
    }
}
