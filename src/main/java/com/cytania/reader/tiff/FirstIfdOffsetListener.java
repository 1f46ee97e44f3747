/*
 * Listener that stores every offset it receives in element 0 of the caller's array and returns
 * true on each call.
 */
package com.cytania.reader.tiff;

import com.cytania.uio.RandomAccessInput;

class FirstIfdOffsetListener implements IfdOffsetListener {
    private final long[] offset;

    FirstIfdOffsetListener(long[] offset) {
        this.offset = offset;
    }

    public boolean ifdOffsetFound(RandomAccessInput ria, long offset) {
        this.offset[0] = offset;
        return true;
    }
}
