/*
 * Wraps an InputStream as a random-access source by handing it to a BufferManagerBuilder. The
 * shared UIOStreamBuilder then creates the buffer manager, and an RO buffer view is returned in
 * getByteOrder's byte order. openRandomAccess delegates to create.
 */
package com.cytania.uio;

import com.cytania.uio.buffer.BufferManager;
import com.cytania.uio.buffer.BufferManagerBuilder;

import java.io.IOException;
import java.io.InputStream;

class InputStreamCreator extends RandomAccessFactory {
    private UIOStreamBuilder builder;
    InputStream stream;

    public InputStreamCreator(UIOStreamBuilder builder, InputStream stream) {
        super(builder);
        this.builder = builder;
        this.builder = builder;
        this.stream = stream;
    }

    /**
     * Mode, offset and length are not checked here; every call builds a new manager over the same
     * stream.
     */
    RandomAccessRO create() throws IOException {
        BufferManagerBuilder bmb = new BufferManagerBuilder(stream);
        BufferManager bm = builder.createBufferManager(bmb);
        return new RandomAccessBufferRO(bm, getByteOrder());
    }

    RandomAccessRO openRandomAccess() throws IOException {
        return create();
    }
}
