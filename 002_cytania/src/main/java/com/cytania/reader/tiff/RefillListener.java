/*
 * Serves as a callback that refills an XFilterInputStream's buffer from its byte sink once all
 * buffered bytes have been consumed.
 */
package com.cytania.reader.tiff;

import com.cytania.java.event.IActionEvent;
import com.cytania.java.event.IActionListener;

class RefillListener extends IActionListener {
	final XFilterInputStream stream;

	RefillListener(XFilterInputStream stream) {
		this.stream = stream;
	}

	@Override
	public void actionPerformed(IActionEvent iActionEvent) {
		// Refills only when pos has caught up with count, because draining into buf would
		// overwrite bytes not yet read.
		if (stream.count - stream.pos <= 0) {
			stream.pos = 0;
			stream.count = stream.bout.drain(stream.buf);
			stream.filled = true;
		}
	}
}
