/*
 * Buffers encoded bytes in memory through ByteArrayOutputStreamExt, handing it the buffer size and
 * listener, and ties the target output's lifetime to this stream so closing it also closes that
 * output.
 */
package com.cytania.reader.pro.op;

import com.cytania.java.event.ActionListener;
import com.cytania.uio.RandomAccessOutput;
import com.cytania.uio.io.ByteArrayOutputStreamExt;
import com.cytania.uio.io.IOutils;

import java.io.IOException;

/**
 * ByteArrayOutputStreamExt that also closes the given output when it is closed.
 */
class EncodingOutputStream extends ByteArrayOutputStreamExt {

    private final RandomAccessOutput output;

    EncodingOutputStream(int bufferSize, ActionListener listener, RandomAccessOutput output) throws IOException {
        super(bufferSize, listener);
        this.output = output;
    }

    @Override
    public void close() throws IOException {
        // The buffer is closed first, so the output is still open while the buffer's own close
        // runs.
        super.close();
        IOutils.closeStream(output);
    }
}
