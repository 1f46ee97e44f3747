/*
 * Appends the low bits of each value to a long buffer and, after every write, emits the bytes that
 * are complete, with their bit order reversed through flipTable when invertBitOrder is set. flush
 * pads the tail to a byte boundary; close flushes and then closes the wrapped stream.
 */
package com.cytania.uio.io;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes values of any bit width (up to 32) to a byte stream,
 * most significant bit first. Complete bytes are passed on at once; flush pads
 * the last byte with zero bits.
 */
public class BitOutputStream extends OutputStream {
	/** mask[n] has the lowest n bits set */
	public static final int[] mask = new int[33];
	/** flipTable[b] is b with its bit order reversed */
	protected static final byte[] flipTable = new byte[256];

	static {
		for (int i = 0; i < 32; i++) {
			mask[i] = (1 << i) - 1;
		}
		// In Java, 1 << 32 equals 1 because int shift counts are taken modulo 32, so the all-ones
		// entry is set by hand.
		mask[32] = -1;
		for (int i = 0; i < 256; i++) {
			// Integer.reverse moves bit 0 to bit 31; shifting right by 24 brings the reversed byte
			// back down, e.g. 0x01 gives 0x80 and 0x03 gives 0xC0.
			flipTable[i] = (byte) (Integer.reverse(i) >>> 24);
		}
	}

	protected OutputStream out;
	protected long bitbuf;
	protected int vbits;
	protected boolean invertBitOrder;
	protected int bitsToWrite = 8;

	public BitOutputStream(OutputStream out) {
		this.out = out;
	}

	public void setBitsToWrite(int nBits) {
		bitsToWrite = nBits;
	}

	/**
	 * Writes the lowest bits of value, as many as set by setBitsToWrite.
	 */
	public void write(int value) throws IOException {
		write(value, bitsToWrite);
	}

	public void write(int value, int nBits) throws IOException {
		if (nBits == 0) {
			return;
		}
		// Example: write(5, 3) then write(0x1F, 5) leaves the bits 101 11111, and write8 emits
		// 0xBF. Bits above vbits are never read again, so bitbuf may keep stale high bits.
		bitbuf = (bitbuf << nBits) | (value & mask[nBits]);
		vbits += nBits;
		write8();
	}

	/**
	 * Writes each byte with 8 bits.
	 */
	public void write(byte[] b, int off, int len) throws IOException {
		for (int i = 0; i < len; i++) {
			// The byte is sign-extended to int, but mask[8] keeps only its low 8 bits.
			write(b[off + i], 8);
		}
	}

	/**
	 * Passes the complete bytes of the buffer on.
	 */
	protected void write8() throws IOException {
		while (vbits >= 8) {
			// Takes the 8 oldest pending bits, the ones just below the vbits mark.
			int b = (int) (bitbuf >>> (vbits - 8)) & 0xff;
			vbits -= 8;
			if (invertBitOrder) {
				b = flipTable[b] & 0xff;
			}
			out.write(b);
		}
	}

	/**
	 * Pads the bits written to a byte boundary with zeros and writes them out.
	 */
	public void flush() throws IOException {
		if (vbits > 0) {
			// Pads with 8 - vbits % 8 zero bits, or none when vbits is already a multiple of 8;
			// e.g. 3 pending bits get 5 zeros.
			write(0, (8 - vbits % 8) & 7);
			if (vbits > 0) {
				// a subclass keeps the last byte back until more bits follow: push it out
				write(0, 8);
				vbits = 0;
				bitbuf = 0;
			}
		}
		out.flush();
	}

	public void close() throws IOException {
		flush();
		out.close();
	}
}
