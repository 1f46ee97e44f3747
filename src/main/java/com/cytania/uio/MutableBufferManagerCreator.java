/*
 * Exposes an existing MutableBufferManager as a RandomAccessBuffer in getByteOrder's byte order.
 * No mode, offset or length is consulted, and openRandomAccess returns the same as create.
 */
package com.cytania.uio;

import com.cytania.uio.buffer.MutableBufferManager;

import java.io.IOException;

class MutableBufferManagerCreator extends RandomAccessFactory {
    private UIOStreamBuilder builder;
    MutableBufferManager bufferManager;

    public MutableBufferManagerCreator(UIOStreamBuilder builder, MutableBufferManager bufferManager) {
        super(builder);
        this.builder = builder;
        this.builder = builder;
        this.bufferManager = bufferManager;
    }

    RandomAccessRO create() throws IOException {
        // Each call builds a new view over the same shared manager.
        return new RandomAccessBuffer(bufferManager, getByteOrder());
    }

    RandomAccessRO openRandomAccess() throws IOException {
        return create();
    }
}
