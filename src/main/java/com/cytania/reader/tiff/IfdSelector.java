/*
 * For each IFD offset it is told about, increments a shared counter and parses the directory only
 * when the count equals a requested index, storing it in that index's slot.
 */
package com.cytania.reader.tiff;

import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

class IfdSelector implements IfdOffsetListener {
    private final int[] counter;
    private final int[] indexes;
    private final RandomAccessInput source;
    private final ImageFileDirectory[] directories;
    private final int byteOrder;

    IfdSelector(int[] counter, int[] indexes, RandomAccessInput source, ImageFileDirectory[] directories, int byteOrder) throws IOException {
        this.counter = counter;
        this.indexes = indexes;
        this.source = source;
        this.directories = directories;
        this.byteOrder = byteOrder;
    }

    public boolean ifdOffsetFound(RandomAccessInput stream, long l) throws IOException {
        // The count goes up before it is compared, so indexes are 1-based: the first offset gets
        // count 1, and an index of 0 never matches.
        counter[0]++;
        for (int i = 0; i < indexes.length; i++) {
            int idx = indexes[i];
            // If the same index appears more than once, each slot gets its own newly parsed copy
            // of that directory.
            if (idx == counter[0]) {
                source.seek(l);
                directories[i] = new ImageFileDirectory(source, byteOrder);
            }
        }
        return true;
    }
}
