/*
 * Moves bytes from a ByteArrayOutputStreamExt into a DataOutput through a fixed-size buffer. The
 * constructor registers the listener on the source, each action event drains one batch into the
 * buffer, and flush repeats that until the source is empty.
 */
package com.cytania.reader.jpeg;

import com.cytania.java.event.ActionEvent;
import com.cytania.java.event.ActionListener;
import com.cytania.java.util.Debug;
import com.cytania.uio.io.ByteArrayOutputStreamExt;

import java.io.DataOutput;
import java.io.IOException;

class DrainListener extends ActionListener {
    private final byte[] buffer;
    private final DataOutput out;
    ByteArrayOutputStreamExt source;

    public DrainListener(ByteArrayOutputStreamExt source, int size, DataOutput o) {
        this.buffer = new byte[size];
        this.source = source;
        this.out = o;
        source.setActionListener(this);
    }

    public void actionPerformed(ActionEvent e) {
        drainToOutput();
    }

    private void drainToOutput() {
        int len = source.drain(buffer);
        try {
            // Only the len bytes that drain reported are written; an IOException is printed and
            // not rethrown, so callers see no failure.
            out.write(buffer, 0, len);
        }
        catch (IOException e) {
            Debug.print(e);
        }
    }

    /**
     * Loops until source reports size 0, writing one drained batch per pass; with verbose set only
     * one pass runs.
     */
    public void flush() {
        while (source.size() > 0) {
            drainToOutput();
            if (QuantizationTable.verbose) break;
        }
    }
}
