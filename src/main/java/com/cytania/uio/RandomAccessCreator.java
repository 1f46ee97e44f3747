/*
 * Layers a buffered RandomAccessBuffer over an existing RandomAccess source. The shared builder
 * creates the buffer manager, and the result is cast to MutableBufferManager.
 */
package com.cytania.uio;

import com.cytania.uio.buffer.BufferManager;
import com.cytania.uio.buffer.BufferManagerBuilder;
import com.cytania.uio.buffer.MutableBufferManager;

import java.io.IOException;

class RandomAccessCreator extends RandomAccessFactory {
    private UIOStreamBuilder builder;
    RandomAccess source;

    public RandomAccessCreator(UIOStreamBuilder builder, RandomAccess source) {
        super(builder);
        this.builder = builder;
        this.builder = builder;
        this.source = source;
    }

    /**
     * A nonzero builder byteOrder wins; zero falls back to the source's own byte order.
     */
    protected int getByteOrder() {
        return builder.byteOrder != 0 ? builder.byteOrder : source.getByteOrder();
    }

    public RandomAccessRO create() throws IOException {
        BufferManagerBuilder bmb = new BufferManagerBuilder(source);
        BufferManager bm = builder.createBufferManager(bmb);
        // Throws ClassCastException if the manager built is not a MutableBufferManager.
        return new RandomAccessBuffer((MutableBufferManager) bm, getByteOrder());
    }

    RandomAccessRO openRandomAccess() throws IOException {
        return create();
    }
}
