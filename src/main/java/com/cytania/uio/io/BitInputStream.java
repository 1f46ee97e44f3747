/*
 * Gathers whole bytes from the wrapped stream into a long and hands out the requested high-order
 * bits. A snapshot of the buffered bits, together with the wrapped stream's position, lets a new
 * instance resume in the middle of a byte. read() uses the width set by setBitsToRead, which is 8
 * by default.
 */
package com.cytania.uio.io;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads values of any bit width (up to 32) from a byte stream,
 * most significant bit first. Reads no byte before its bits are needed,
 * so the underlying stream's position stays next to the bits read.
 */
public class BitInputStream extends InputStream {
	protected InputStream in;
	/** bits read from the stream and not yet returned, in the low vbits bits */
	protected long bitbuf;
	/**
	 * Count of valid low bits in bitbuf; it stays below 8 between calls, because bytes are fetched
	 * only while fewer than nBits are held.
	 */
	protected int vbits;
	protected int bitsToRead = 8;

	public BitInputStream(InputStream in) {
		this.in = in;
	}

	/**
	 * Continues reading where the stream of the snapshot stood.
	 */
	public BitInputStream(InputStream in, BisSnapshot snapshot) {
		// The wrapped stream given here must stand on the byte after the last one the old stream
		// fetched.
		this(in);
		bitbuf = snapshot.bitbuf;
		vbits = snapshot.vbits;
		bitsToRead = snapshot.bitsToRead;
	}

	public void setBitsToRead(int nBits) {
		bitsToRead = nBits;
	}

	/**
	 * @return the next value of the width set by setBitsToRead, or -1 at the end of the stream
	 */
	public int read() throws IOException {
		return read(bitsToRead);
	}

	/**
	 * @return the next nBits bits as an unsigned value, or -1 if the stream ends before
	 */
	public int read(int nBits) throws IOException {
		// Example: with 3 bits buffered, read(12) fetches two bytes (vbits 19), takes the top 12
		// and leaves 7. At most 31 + 8 = 39 bits are ever held, which fits the long.
		while (vbits < nBits) {
			int b = in.read();
			if (b < 0) {
				// At the end of the stream the buffered bits and vbits are left unchanged, so
				// nothing is consumed, but the partial value is not returned.
				return -1;
			}
			bitbuf = (bitbuf << 8) | b;
			vbits += 8;
		}
		vbits -= nBits;
		// Bits above vbits are stale leftovers of earlier bytes; the mask strips them.
		return (int) ((bitbuf >>> vbits) & BitOutputStream.mask[nBits]);
	}

	/**
	 * @return the state of the bit buffer; with the position of the underlying
	 *         stream it lets a new BitInputStream continue here
	 */
	public Object makeSnapshot() {
		// Masking drops the stale high bits, so the snapshot holds only the unread ones.
		return new BisSnapshot(bitbuf & BitOutputStream.mask[vbits], vbits, bitsToRead);
	}


	public void close() throws IOException {
		in.close();
	}

	public static class BisSnapshot {
		final long bitbuf;
		final int vbits;
		final int bitsToRead;

		BisSnapshot(long bitbuf, int vbits, int bitsToRead) {
			this.bitbuf = bitbuf;
			this.vbits = vbits;
			this.bitsToRead = bitsToRead;
		}
	}
}
