/*
 * When an action fires, marks the LZWInputStream as drained, refills its buffer from the drainer
 * and resets the output to read the n new bytes from position zero.
 */
package com.cytania.reader.tiff;

import com.cytania.java.event.ActionEvent;
import com.cytania.java.event.ActionListener;

class LzwDrainListener extends ActionListener {
    private final LZWInputStream stream;

    LzwDrainListener(LZWInputStream stream) {
        this.stream = stream;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        stream.drained = true;
        int n = stream.drainer.drain(stream.buffer);
        stream.output.setPos(0);
        stream.output.setLength(n);
    }
}
