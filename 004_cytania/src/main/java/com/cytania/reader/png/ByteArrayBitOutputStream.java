/*
 * Writes bit fields into a ByteArrayOutputStream2 and keeps a matching mask bit in mskbuf for
 * every buffered bit. Bits collect in the inherited bitbuf, with vbits counting them. Once more
 * than 8 bits are pending, write8 hands off one byte together with its mask byte, so up to 8 bits
 * can stay buffered. skipBits and seek move the position by writing zero-mask bits or by skipping
 * whole bytes in the underlying buffer.
 */
package com.cytania.reader.png;

import com.cytania.uio.io.BitOutputStream;
import com.cytania.uio.io.ByteArrayOutputStream2;

import java.io.IOException;

public class ByteArrayBitOutputStream extends BitOutputStream {
	ByteArrayOutputStream2 byteOut;

	protected long mskbuf;
	private static String skipError = decode("");

	public ByteArrayBitOutputStream(byte[] buffer) {
		this(new ByteArrayOutputStream2(buffer));
	}

	public ByteArrayBitOutputStream(ByteArrayOutputStream2 byteout) {
		super(byteout);
		this.byteOut = byteout;
	}

	/* decodes an obfuscated string literal */
	private static String decode(String s) {
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 25;
					break;
				case 1:
					key = 73;
					break;
				case 2:
					key = 61;
					break;
				case 3:
					key = 107;
					break;
				default:
					key = 105;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	public void skipBits(int nbits) {
		int skip;
		// Gives the number of bits needed to reach the next byte boundary, or 0 when already
		// aligned; vbits = 3 gives 5.
		skip = (8 - (vbits % 8)) & 7;
		if (skip <= nbits) {
			write(0, 0, skip);
			nbits -= skip;
			// For example, vbits = 3 and nbits = 20 writes 5 zero-mask bits, skips 1 whole byte,
			// then writes the last 7 bits.
			if (nbits > 8) {
				skip = nbits / 8;
				if (skip(skip) != skip) {
					System.err.println(skipError);
				}
				nbits %= 8;
			}
		}
		write(0, 0, nbits);
	}

	public void write(int value, int nbits) throws IOException {
		// With mask 0xff, at most the low 8 of the written bits are flagged in mskbuf.
		write(value, 0xff, nbits);
	}

	public void write(int value, int mask, int nbits) {
		if (nbits == 0)
			return;
		value &= BitOutputStream.mask[nbits];
		long mask2 = mask & BitOutputStream.mask[nbits];

		bitbuf = bitbuf << nbits | value;
		mskbuf = mskbuf << nbits | mask2;
		vbits += nbits;
		write8();
	}

	protected void write8() {
		while ((vbits > 8)) {
			// Takes the oldest 8 of the vbits valid bits; with vbits = 10 these are bits 9 down to
			// 2 of bitbuf, and the same shift pulls the matching bits from mskbuf.
			int byteval = bitbuf << (32 - vbits) >>> (32 - 8);
			int byteMask = (int) (mskbuf << (64 - vbits) >>> (64 - 8));
			vbits -= 8;

			if (invertBitOrder) {
				byteval = flipTable[byteval] & 0xff;
				byteMask = flipTable[byteMask] & 0xff;
			}

			byteOut.write(byteval, byteMask);
		}
	}

	public void flush() throws IOException {
		super.flush();
		mskbuf = 0;
	}

	public void resetBuffer() {
		// Drops pending bits without writing them.
		vbits = 0;
		bitbuf = 0;
		mskbuf = 0;
	}

	public int skip(int len) {
		return byteOut.skip(len);
	}

	public void seek(int pos) {
		byteOut.seek(pos);
	}

	public void seek(int pos, int nBits) {
		byteOut.seek(pos);
		skipBits(nBits);
	}

	public int getPos() {
		// Counts only bytes already handed to byteOut, not bits still pending.
		return byteOut.getCount();
	}
}
