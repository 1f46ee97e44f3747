/*
 * Action listener that refills the owner filter stream's buffer from its sink, but only once every
 * buffered byte has been consumed.
 */
package com.cytania.reader.tiff;

import com.cytania.java.event.ActionEvent;
import com.cytania.java.event.ActionListener;

class FilterRefillListener extends ActionListener {
    final XFilterInputStream owner;

    FilterRefillListener(XFilterInputStream owner) throws ClassNotFoundException {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        int rest = owner.bufferLength - owner.bufferPos;
        // Unread bytes remain while bufferPos is below bufferLength; only then is the buffer left
        // untouched, so no pending data is overwritten.
        if (rest <= 0) {
            owner.bufferPos = 0;
            owner.bufferLength = owner.sink.drain(owner.buffer);
            owner.filled = true;
        }
    }
}
