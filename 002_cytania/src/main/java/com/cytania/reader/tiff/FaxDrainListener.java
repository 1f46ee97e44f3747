/*
 * Action listener that, when fired, drains the owner encoder's output buffer into its byte buffer,
 * stores the drained count in remaining, then resets the owner's buffer stream.
 */
package com.cytania.reader.tiff;

import com.cytania.java.event.ActionEvent;
import com.cytania.java.event.ActionListener;

class FaxDrainListener extends ActionListener {
    final IFaxEncoder owner;

    FaxDrainListener(IFaxEncoder owner) throws ClassNotFoundException {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent ev) {
        owner.remaining = owner.outputBuffer.drain(owner.buffer);
        owner.bufferStream.reset();
    }
}
