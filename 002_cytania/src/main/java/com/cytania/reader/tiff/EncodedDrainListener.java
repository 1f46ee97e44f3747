/*
 * When fired, drains the encoder's bout into its buffer, saves the drained count in bufferLength,
 * and rewraps the buffer as a fresh input stream.
 */
package com.cytania.reader.tiff;

import com.cytania.java.event.IActionEvent;
import com.cytania.java.event.IActionListener;

import java.io.ByteArrayInputStream;

class EncodedDrainListener extends IActionListener {
    EncodedDrainListener(IFaxEncoder faxEncoder1) throws ClassNotFoundException {
        encoder = faxEncoder1;
    }

    /**
     * Swaps in a new stream, so reading starts from the first byte of the buffer again.
     */
    public void actionPerformed(IActionEvent iactionevent) {
        encoder.bufferLength = encoder.bout.drain(encoder.buffer);
        encoder.bufferInput = new ByteArrayInputStream(encoder.buffer);
    }

    final IFaxEncoder encoder;
}
