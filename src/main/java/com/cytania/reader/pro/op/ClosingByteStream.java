/*
 * A byte buffer stream that also closes a separate RandomAccessOutput when it is closed; the
 * output is passed in alongside the buffer's capacity and listener.
 */
package com.cytania.reader.pro.op;

import com.cytania.java.event.IActionListener;
import com.cytania.uio.RandomAccessOutput;
import com.cytania.uio.io.ByteArrayOutputStreamExt;
import com.cytania.uio.io.IOutils;

import java.io.IOException;

class ClosingByteStream extends ByteArrayOutputStreamExt {

	private final RandomAccessOutput output;
	
	ClosingByteStream(int capacity, IActionListener listener, RandomAccessOutput output) {
		super(capacity, listener);
		this.output = output;
	}

	@Override
	public void close() throws IOException {
		super.close();
		// This line runs only after super.close returns, so if super.close throws, the output
		// stays open.
		IOutils.closeStream(output);
	}
}
