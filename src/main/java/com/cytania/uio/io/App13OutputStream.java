/*
 * Buffers every write in memory and sends nothing until flush. flush cuts the buffered bytes into
 * as many APP13 segments as needed and then empties the buffer; close flushes and then closes the
 * wrapped stream.
 */
package com.cytania.uio.io;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Collects image resource data and writes it on flush as APP13 (0xFFED) segments,
 * each starting with the header that App13InputStream expects.
 */
public class App13OutputStream extends OutputStream {
	protected OutputStream out;
	protected ByteArrayOutputStream data = new ByteArrayOutputStream();

	public App13OutputStream(OutputStream out) {
		this.out = out;
	}

	public void write(int b) {
		data.write(b);
	}

	public void write(byte[] b, int off, int len) {
		data.write(b, off, len);
	}

	/**
	 * Writes the data collected so far as segments and flushes the underlying stream.
	 */
	public void flush() throws IOException {
		byte[] header = App13InputStream.headerPrefix;
		byte[] d = data.toByteArray();
		data.reset();
		// The two-byte length field counts itself and the header but not the marker. For a header
		// of h bytes and 100 data bytes the field is 102 + h, and one segment carries at most
		// 0xffff - 2 - h data bytes.
		int max = 0xffff - 2 - header.length;
		// With no data collected the loop never runs and flush writes no segment. Each flush call
		// starts new segments, so flushing in the middle of the data splits it at that point.
		for (int off = 0; off < d.length; off += max) {
			int len = Math.min(max, d.length - off);
			int segmentLength = len + 2 + header.length;
			out.write(0xff);
			out.write(0xed);
			out.write(segmentLength >> 8);
			out.write(segmentLength & 0xff);
			out.write(header);
			out.write(d, off, len);
		}
		out.flush();
	}

	public void close() throws IOException {
		flush();
		out.close();
	}
}
