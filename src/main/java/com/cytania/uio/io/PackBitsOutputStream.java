/*
 * Holds output-side PackBits filters. PackBitsApache decodes headers and runs as bytes are written
 * to it, keeps the run state between writes and passes on decoded bytes up to a fixed count.
 */
package com.cytania.uio.io;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * PackBits filters on the output side.
 */
public class PackBitsOutputStream {

	/**
	 * Decodes the PackBits data written to it and passes at most length decoded bytes on.
	 */
	public static class PackBitsApache extends FilterOutputStream {
		protected final long length;
		protected long written;
		/** bytes left in the current run; 0 when the next byte is a header */
		protected int remaining;
		protected boolean repeat;

		public PackBitsApache(OutputStream out, int length) {
			super(out);
			this.length = length;
		}

		public void write(int b) throws IOException {
			if (remaining == 0) {
				// The sign of the byte gives the kind: 0x01 announces 2 literal bytes, and 0xFE
				// (-2) one byte to write 3 times. -128 leaves remaining at 0, so the next byte is
				// again a header.
				int n = (byte) b;
				if (n >= 0) {
					remaining = n + 1;
					repeat = false;
				} else if (n != -128) {
					remaining = 1 - n;
					repeat = true;
				}
				return;
			}
			if (repeat) {
				// The repeat value is the single byte after the header, so the whole run is
				// written at once.
				while (remaining > 0) {
					put(b);
					remaining--;
				}
			} else {
				put(b);
				remaining--;
			}
		}

		public void write(byte[] b, int off, int len) throws IOException {
			for (int i = 0; i < len; i++) {
				write(b[off + i]);
			}
		}

		private void put(int b) throws IOException {
			// Bytes beyond length are dropped, while headers are still parsed.
			if (written < length) {
				out.write(b);
				written++;
			}
		}
	}
}
