/*
 * An IActionListener that ignores the event itself and calls flushBuffer on its JpegWriter2 each
 * time an action is performed.
 */
package com.cytania.reader.jpeg;

import com.cytania.java.event.IActionEvent;
import com.cytania.java.event.IActionListener;

/**
 * Moves the bytes of a full output buffer of a JpegWriter2 to its output.
 */
class OutputBufferListener extends IActionListener {
    final JpegWriter2 writer;

    OutputBufferListener(JpegWriter2 writer) {
        this.writer = writer;
    }

    public void actionPerformed(IActionEvent e) {
        writer.flushBuffer();
    }
}
