/*
 * When an action event arrives and no unread bytes remain, refills the XFilterInputStream's buffer
 * from its drainer, rewinds the read position and flags that a refill happened.
 */
package com.cytania.reader.tiff;

import com.cytania.java.event.ActionEvent;
import com.cytania.java.event.ActionListener;

class BufferRefillListener extends ActionListener {
    private final XFilterInputStream stream;

    BufferRefillListener(XFilterInputStream stream) {
        this.stream = stream;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        // The refill runs only once the position has reached or passed the length, so unread bytes
        // are never overwritten.
        if (stream.length - stream.position <= 0) {
            stream.position = 0;
            stream.length = stream.drainer.drain(stream.buffer);
            stream.refilled = true;
        }
    }
}
