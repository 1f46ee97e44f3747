/*
 * Presents RLE-coded fax lines as a plain byte stream. Bits come from the source through a
 * BitBufferIn. The decoder writes decoded bits through a BitOutputStream into an expandable byte
 * sink. Whenever the local 400-byte buffer has been used up, one more line is decoded and the sink
 * is drained into that buffer, which the read methods then serve.
 */
package com.cytania.reader.tiff;

import com.cytania.java.util.Debug;
import com.cytania.uio.ba.BitBufferIn;
import com.cytania.uio.io.BitOutputStream;
import com.cytania.uio.io.ByteArrayOutputStreamExt;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

class RleDecodingStream extends InputStream {
	IFaxDecoder decoder;
	/**
	 * Holds one drained chunk at a time; remaining counts how many of its bytes are still unread.
	 */
	byte[] buffer = new byte[400];
	ByteArrayInputStream bufferStream;
	int remaining = 0;
	ByteArrayOutputStreamExt output;
	BitOutputStream bitOutput;
	int flags;
	BitBufferIn bitInput;

	public RleDecodingStream(IFaxDecoder decoder, InputStream inputStream, int flags) {
		this.decoder = decoder;
		this.flags = flags;
		this.output = new ByteArrayOutputStreamExt(400, new RleDrainListener(this));
		bitOutput = new BitOutputStream(output);
		// The decoder's output must be wired before any read, since fillBuffer expects decoded
		// bits to land in output.
		decoder.setOutput(new BitOutputSink(bitOutput));

		bufferStream = new ByteArrayInputStream(buffer);
		bitInput = BitBufferIn.create(inputStream);
	}

	@Override
	public int read() throws IOException {
		fillBuffer();
		int r = bufferStream.read();
		remaining--;
		return r;
	}

	@Override
	public int read(byte[] bb) throws IOException {
		return read(bb, 0, bb.length);
	}

	@Override
	public int read(byte[] b, int off, int len) throws IOException {
		fillBuffer();
		int r = bufferStream.read(b, off, len);
		remaining -= r;
		return r;
	}

	/**
	 * Decodes a new line only when remaining has reached zero; if the sink is still empty
	 * afterwards, the buffer stream is left untouched.
	 */
	private void fillBuffer() {
		if (remaining <= 0) {
			decodeLine();
			if (!output.isDrained()) {
				remaining = output.drain(buffer);
				// The mark of a new ByteArrayInputStream is position 0, so reset makes reading
				// restart at the start of the freshly drained chunk.
				bufferStream.reset();
			}
		}
	}

	private void decodeLine() {
		try {
			try {
				decoder.decodeLineRLE(bitInput);
			} catch (EndOfLineException eol) {
				//this is not an error - just the end of line was reached
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				// Realigns the bit reader whether the line ended normally, by end-of-line, or by
				// an I/O error, so the next line is read from a byte boundary.
				bitInput.skipToByteBoundary();
			}
		} catch (Throwable t) {
			Debug.print(t, System.err);
		}
	}
}
