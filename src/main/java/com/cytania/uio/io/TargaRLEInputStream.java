/*
 * Turns Targa RLE packets read from in into plain pixel bytes, one decoded byte per read() call.
 * Block reads and skip are built on read(), so their counts are in decoded bytes and the packet
 * state advances the same way whichever is used. makeSnapshot copies that state, and the snapshot
 * constructor restores it over a new stream, which must stand at the byte the old stream had
 * reached.
 */
package com.cytania.uio.io;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes Targa run-length data: a header byte with the high bit set is followed by one pixel
 * repeated (low 7 bits + 1) times, otherwise by (header + 1) literal pixels.
 * Reads the underlying stream byte by byte, so a snapshot and the stream's position
 * mark the place to continue from.
 */
public class TargaRLEInputStream extends FilterInputStream {
	protected final int bytesPerPixel;
	/** pixels left in the current packet, the current one included */
	protected int pixels;
	/** bytes of the current pixel already returned */
	protected int pixelPos;
	protected boolean repeat;
	protected byte[] pixel;

	public TargaRLEInputStream(InputStream in, int bytesPerPixel) {
		super(in);
		this.bytesPerPixel = bytesPerPixel;
		pixel = new byte[bytesPerPixel];
	}

	/**
	 * Continues decoding in the state of the snapshot.
	 */
	public TargaRLEInputStream(InputStream in, TargaRLE_Snapshot snapshot) {
		this(in, snapshot.pixel.length);
		pixels = snapshot.pixels;
		pixelPos = snapshot.pixelPos;
		repeat = snapshot.repeat;
		pixel = snapshot.pixel.clone();
	}

	public int read() throws IOException {
		if (pixels <= 0) {
			int h = in.read();
			if (h < 0) {
				return -1;
			}
			// Header 0x83 with 3 bytes per pixel sets repeat and pixels = 4, reads the three pixel
			// bytes now, then returns 12 bytes from that copy; header 0x02 gives 3 literal pixels,
			// 9 bytes taken straight from in.
			pixels = (h & 0x7f) + 1;
			pixelPos = 0;
			repeat = (h & 0x80) != 0;
			if (repeat) {
				for (int i = 0; i < bytesPerPixel; i++) {
					int c = in.read();
					if (c < 0) {
						return -1;
					}
					pixel[i] = (byte) c;
				}
			}
		}
		int b = repeat ? pixel[pixelPos] & 0xff : in.read();
		if (++pixelPos == bytesPerPixel) {
			pixelPos = 0;
			pixels--;
		}
		return b;
	}

	public int read(byte[] b, int off, int len) throws IOException {
		int n = 0;
		while (n < len) {
			int c = read();
			if (c < 0) {
				break;
			}
			b[off + n++] = (byte) c;
		}
		// A zero-length request returns 0; -1 comes only when bytes were asked for and none came.
		return (n == 0 && len > 0) ? -1 : n;
	}

	public long skip(long n) throws IOException {
		long s = 0;
		while (s < n && read() >= 0) {
			s++;
		}
		return s;
	}

	public boolean markSupported() {
		return false;
	}

	public Object makeSnapshot() {
		return new TargaRLE_Snapshot(pixels, pixelPos, repeat, pixel.clone());
	}

	public static class TargaRLE_Snapshot {
		final int pixels;
		final int pixelPos;
		final boolean repeat;
		final byte[] pixel;

		TargaRLE_Snapshot(int pixels, int pixelPos, boolean repeat, byte[] pixel) {
			this.pixels = pixels;
			this.pixelPos = pixelPos;
			this.repeat = repeat;
			this.pixel = pixel;
		}
	}
}
