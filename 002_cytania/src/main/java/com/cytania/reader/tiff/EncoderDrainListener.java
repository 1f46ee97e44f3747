/*
 * Serves as a callback that moves the bytes buffered in the encoder's output sink into its drain
 * buffer, then exposes that buffer as a new input stream.
 */
package com.cytania.reader.tiff;

import com.cytania.java.event.IActionEvent;
import com.cytania.java.event.IActionListener;

import java.io.ByteArrayInputStream;

class EncoderDrainListener extends IActionListener {
    final IFaxEncoder encoder;

    EncoderDrainListener(IFaxEncoder encoder) {
        this.encoder = encoder;
    }

    @Override
    public void actionPerformed(IActionEvent iActionEvent) {
        encoder.drainLength = encoder.bout.drain(encoder.drainBuffer);
        // A fresh stream is built on each call, so reading starts again at index 0 of the refilled
        // array.
        encoder.drainStream = new ByteArrayInputStream(encoder.drainBuffer);
    }
}
