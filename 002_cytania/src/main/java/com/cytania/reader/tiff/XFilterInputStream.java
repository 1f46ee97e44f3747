/*
 * Runs bytes from the wrapped input through a filter stream that a subclass builds in
 * createFilter, and hands back what the filter writes. Each read first serves bytes that were
 * drained from the sink into the 1024-byte buffer. When the buffer is used up, it drains the sink
 * again, and only if the sink is empty does it push source bytes into the filter. inputExhausted
 * records that the source has ended and the filter is closed, while endOfStream records that read
 * has nothing left to return.
 */
package com.cytania.reader.tiff;

import com.cytania.java.util.Hashtable;
import com.cytania.uio.io.ByteArrayOutputStreamExt;

import java.io.FilterInputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public abstract class XFilterInputStream extends FilterInputStream {
	byte buffer[] = new byte[1024];
	int bufferPosition, bufferLength;
	boolean inputExhausted, endOfStream;

	OutputStream filterOutput;
	boolean filterDone;
	ByteArrayOutputStreamExt sink;
	Hashtable options;

	public static final String WIDTH_KEY = ("").intern();
	public static final String HEIGHT_KEY = ("").intern();
	public static final String BYTES_PER_PIXEL_KEY = (""	).intern();
	public static final String PHOTOMETRIC_INTERPRETATION = (""	).intern();
	public static final String T4_OPTIONS = ("").intern();

	public XFilterInputStream(InputStream in, Hashtable options)
			throws IOException {
		super(in);
		this.options = options;
		// The sink wraps a FilterOutput that receives this stream. createFilter is called from
		// this constructor, before any subclass field initialisers run, so implementations can
		// rely only on their parameters.
		sink = new ByteArrayOutputStreamExt(new FilterOutput(this));
		filterOutput = createFilter(sink, options);
	}

	public int read() throws IOException {
		if (endOfStream) {
			return -1;
		}
		if (bufferPosition < bufferLength) {
			return buffer[bufferPosition++] & 0xFF;
		}
		fillBuffer();
		if (inputExhausted) {
			endOfStream = bufferPosition >= bufferLength;
		}
		if (endOfStream) {
			return -1;
		}
		return buffer[bufferPosition++] & 0xFF;
	}

	public int read(byte b[], int off, int len) throws IOException {
		int i = 0;
		while (!(i >= len)) {
			int k = read();
			if (k == -1 ) {
				break;
			}
			b[i + off] = (byte) k;
			i++;
		}
		return i;
	}

	private void fillBuffer() throws IOException {
		bufferLength = 0;
		bufferPosition = 0;
		bufferLength = sink.drain(buffer);
		if (bufferLength == 0) {
			if (inputExhausted) {
				endOfStream = true;
				return;
			}
			// filterDone is reset here and is not set inside this loop, so source bytes keep going
			// into the filter until that flag turns true or the source returns -1.
			filterDone = false;
			while (!filterDone) {
				int k = in.read();
				if (k == -1 ) {
					filterOutput.close();
					inputExhausted = true;
					break;
				}
				filterOutput.write(k);
			}

		}
	}

	protected abstract FilterOutputStream createFilter(OutputStream out, Hashtable options) throws IOException;

	public void close() throws IOException {
		super.close();
	}
}
