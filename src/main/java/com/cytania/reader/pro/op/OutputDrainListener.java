/*
 * Listener that, on each action event, drains the source stream's bytes into a shared byte array.
 * It then writes exactly the drained count to a RandomAccessOutput.
 */
package com.cytania.reader.pro.op;

import com.cytania.java.event.ActionEvent;
import com.cytania.java.event.ActionListener;
import com.cytania.java.util.Debug;
import com.cytania.uio.RandomAccessOutput;
import com.cytania.uio.io.ByteArrayOutputStreamExt;

import java.io.IOException;

class OutputDrainListener extends ActionListener {

    private final byte[] tmp;
    private final RandomAccessOutput output;

    OutputDrainListener(byte[] buff, RandomAccessOutput output) throws ClassNotFoundException {
        this.tmp = buff;
        this.output = output;
    }

    public void actionPerformed(ActionEvent e) {
        // The event's source must be a ByteArrayOutputStreamExt, or this cast throws
        // ClassCastException.
        ByteArrayOutputStreamExt os = (ByteArrayOutputStreamExt) (e.source.getSource());
        int n = os.drain(tmp);
        try {
            output.write(tmp, 0, n);
        } catch (IOException e1) {
            // A failed write is only printed through Debug and is not passed on to the code that
            // fired the event.
            Debug.print(e1);
        }
    }
}
