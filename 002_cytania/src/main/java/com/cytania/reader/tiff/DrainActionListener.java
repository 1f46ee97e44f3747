/*
 * On each action event, stores the value returned by draining the stream's output into its buffer
 * in remaining, then resets the buffer stream.
 */
package com.cytania.reader.tiff;

import com.cytania.java.event.IActionEvent;
import com.cytania.java.event.IActionListener;

class DrainActionListener extends IActionListener {
	final RleDecodingStream stream;

	DrainActionListener(RleDecodingStream stream) {
		this.stream = stream;
	}

	public void actionPerformed(IActionEvent e) {
		stream.remaining = stream.output.drain(stream.buffer);
		stream.bufferStream.reset();
	}
}
