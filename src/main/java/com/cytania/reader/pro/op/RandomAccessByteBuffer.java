/*
 * Acts as a listener that moves bytes from a ByteArrayOutputStreamExt to a RandomAccessOutput: on
 * each event it drains the event source's buffer into its own array and writes the drained bytes
 * out.
 */
package com.cytania.reader.pro.op;

import com.cytania.java.event.ActionEvent;
import com.cytania.java.event.ActionListener;
import com.cytania.java.util.Debug;
import com.cytania.uio.RandomAccessOutput;
import com.cytania.uio.io.ByteArrayOutputStreamExt;

import java.io.IOException;

class RandomAccessByteBuffer extends ActionListener {
    private final byte[] buffer;
    private final RandomAccessOutput output;
 
    RandomAccessByteBuffer(byte[] buffer, RandomAccessOutput output) {
        this.buffer = buffer;
        this.output = output;
    }
 
    public void actionPerformed(ActionEvent e) {
        ByteArrayOutputStreamExt buffer =
                (ByteArrayOutputStreamExt) e.source.getSource();

        // drain fills the array and returns a count, so only filled bytes are written; a write
        // failure is printed and the bytes are dropped.
        int drained = buffer.drain(this.buffer);

        try {
            output.write(this.buffer, 0, drained);
        } catch (IOException e1) {
            Debug.print(e1);
        }
    }
}
