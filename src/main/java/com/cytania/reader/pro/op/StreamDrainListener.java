/*
 * On each action event, drains the event's ByteArrayOutputStreamExt into a reused byte array and
 * writes those bytes to a RandomAccessOutput.
 */
package com.cytania.reader.pro.op;

import com.cytania.java.event.IActionEvent;
import com.cytania.java.event.IActionListener;
import com.cytania.java.util.Debug;
import com.cytania.uio.RandomAccessOutput;
import com.cytania.uio.io.ByteArrayOutputStreamExt;

import java.io.IOException;

class StreamDrainListener extends IActionListener {

	private final byte[] tmp;
	private final RandomAccessOutput output;

	StreamDrainListener(byte[] tmp, RandomAccessOutput output) {
		this.tmp = tmp;
		this.output = output;
	}

	@Override
	public void actionPerformed(IActionEvent event) {
		// The event source must be a ByteArrayOutputStreamExt or the cast fails; len is used as
		// the number of bytes to write from the start of tmp.
		int len = ((ByteArrayOutputStreamExt) event.source.getSource()).drain(
				tmp);
		try {
			output.write(tmp, 0, len);
		} catch (IOException e) {
			// Write failures are printed and not rethrown, so actionPerformed returns normally.
			Debug.print(e);
		}
	}
}
