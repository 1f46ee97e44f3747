/*
 * Turns an OutputStream into a RandomAccessBuffer. The constructor forces the shared builder's
 * mode to altMode. create then builds a buffer manager over the stream through the builder and
 * casts it to MutableBufferManager. openRandomAccess delegates to create.
 */
package com.cytania.uio;

import com.cytania.uio.buffer.BufferManager;
import com.cytania.uio.buffer.BufferManagerBuilder;
import com.cytania.uio.buffer.MutableBufferManager;

import java.io.IOException;
import java.io.OutputStream;

class OutputStreamCreator extends RandomAccessFactory {
    private UIOStreamBuilder builder;
    OutputStream output;
    private static String altMode;

    static {
        // decode the stored mode string
        char[] chars = "".toCharArray();
        for (int index = 0; index < chars.length; index++) {
            chars[index] = (char) (chars[index] ^ "\025X\004G,".charAt(index % 5));
        }
        altMode = new String(chars).intern();
    }

    public OutputStreamCreator(UIOStreamBuilder builder, OutputStream output) {
        super(builder);
        this.builder = builder;
        this.builder = builder;
        this.output = output;
        // This changes the builder passed in, replacing any mode set earlier, so later reads of
        // builder.mode see altMode.
        builder.setMode(altMode);
    }

    RandomAccessRO create() throws IOException {
        BufferManagerBuilder bmb = new BufferManagerBuilder(output);
        BufferManager bm = builder.createBufferManager(bmb);
        // If the builder produces a manager that is not a MutableBufferManager, the cast throws
        // ClassCastException.
        return new RandomAccessBuffer((MutableBufferManager) bm, getByteOrder());
    }

    RandomAccessRO openRandomAccess() throws IOException {
        return create();
    }
}
