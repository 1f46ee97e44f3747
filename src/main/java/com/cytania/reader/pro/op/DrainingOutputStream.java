/*
 * Byte-array stream that is built with a listener and a RandomAccessOutput. Closing it ties the
 * two lifetimes together: the buffered stream closes first, and then the output is closed through
 * IOutils.closeStream.
 */
package com.cytania.reader.pro.op;

import com.cytania.java.event.ActionListener;
import com.cytania.uio.RandomAccessOutput;
import com.cytania.uio.io.ByteArrayOutputStreamExt;
import com.cytania.uio.io.IOutils;

import java.io.IOException;

class DrainingOutputStream extends ByteArrayOutputStreamExt {

    private final RandomAccessOutput output;

    DrainingOutputStream(int size, ActionListener listener, RandomAccessOutput output) {
        super(size, listener);
        this.output = output;
    }

    public void close() throws IOException {
        super.close();
        IOutils.closeStream(output);
    }

}
