/*
 * Reads bits from a stream, or from a byte array through BitBufferByte, which overrides nextByte.
 * fill pulls whole bytes into the int buffer as peek and drop need them, and vbits counts how many
 * of its low bits are still unread. Every other method works by changing buffer and vbits.
 */
package com.cytania.uio.ba;

import java.io.IOException;
import java.io.InputStream;

/**
 * Bit reader with look-ahead: peek returns the next bits without taking them,
 * drop takes them, get does both. Bits come most significant first; up to 24 bits
 * can be looked at. At the end of the data missing bits read as 0, and -1 is
 * returned once no bit is left.
 */
public class BitBufferIn {
	protected InputStream in;
	/** bits read and not yet taken, in the low vbits bits */
	protected int buffer;
	protected int vbits;

	protected BitBufferIn(InputStream in) {
		this.in = in;
	}

	public static BitBufferIn create(InputStream in) {
		return new BitBufferIn(in);
	}

	public static BitBufferIn create(byte[] data) {
		return new BitBufferByte(data);
	}

	/**
	 * @return the next byte of the data, -1 at its end
	 */
	protected int nextByte() throws IOException {
		return in.read();
	}

	private void fill(int nBits) throws IOException {
		// The vbits <= 24 test keeps at most 32 bits in the int. For requests of up to 24 bits,
		// the loop stops only with enough bits or at the end of the data.
		while (vbits < nBits && vbits <= 24) {
			int b = nextByte();
			if (b < 0) {
				return;
			}
			buffer = (buffer << 8) | b;
			vbits += 8;
		}
	}

	private static int mask(int nBits) {
		// 1 << 32 is 1 in Java, which would give a mask of 0, so 32 needs its own case.
		return nBits >= 32 ? -1 : (1 << nBits) - 1;
	}

	public int peek(int nBits) throws IOException {
		fill(nBits);
		if (vbits == 0) {
			return -1;
		}
		if (vbits >= nBits) {
			return (buffer >>> (vbits - nBits)) & mask(nBits);
		}
		// When fewer bits remain than asked, they are padded with zeros on the right, so 3 bits
		// 101 read as 5 bits give 10100.
		return (buffer << (nBits - vbits)) & mask(nBits);
	}

	public void drop(int nBits) throws IOException {
		fill(nBits);
		// Clamped so that dropping past the end cannot make vbits negative.
		vbits = Math.max(0, vbits - nBits);
	}

	public int get(int nBits) throws IOException {
		int v = peek(nBits);
		drop(nBits);
		return v;
	}

	/**
	 * Puts the lowest nBits bits of value back in front of the remaining bits.
	 */
	public void pushBack(int nBits, int value) {
		// The caller must keep vbits + nBits within 32. Example: with vbits 4 holding 1010,
		// pushBack(3, 6) leaves 1101010 and vbits 7.
		buffer = ((value & mask(nBits)) << vbits) | (buffer & mask(vbits));
		vbits += nBits;
	}

	/**
	 * Drops the bits left of the current byte.
	 */
	public void skipToByteBoundary() throws IOException {
		// Example: vbits 13 drops 5 bits and keeps 8.
		drop(vbits & 7);
	}

	public int getBuffer() {
		return buffer;
	}

	public void setBuffer(int buffer) {
		this.buffer = buffer;
	}

	public int getVbits() {
		return vbits;
	}

	public void setVbits(int vbits) {
		this.vbits = vbits;
	}

	/**
	 * A BitBufferIn over a byte array, which can be positioned.
	 */
	public static class BitBufferByte extends BitBufferIn {
		protected final byte[] data;
		protected int pos;

		public BitBufferByte(byte[] data) {
			super(null);
			this.data = data;
		}

		protected int nextByte() {
			return pos < data.length ? data[pos++] & 0xff : -1;
		}

		public int get(int nBits) {
			try {
				return super.get(nBits);
			} catch (IOException e) {
				// nextByte here never throws, so the checked exception is only rethrown unchecked.
				throw new IllegalStateException(e);
			}
		}

		/**
		 * Moves to the start of the given byte.
		 */
		public void seek(int bytePosition) {
			pos = bytePosition;
			// Resetting vbits discards bits buffered from the old position; the leftover buffer
			// bits lie above vbits and are masked out.
			vbits = 0;
		}

		/**
		 * Moves to the given bit of the given byte.
		 */
		public void seek(int bytePosition, int bitOffset) {
			seek(bytePosition);
			try {
				drop(bitOffset);
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		}
	}
}
