/*
 * Pulls characters one at a time, turns each hex digit into a nibble through decodeTable and
 * ignores everything else, so two digits make one byte. The end flag is sticky: after '>' or the
 * end of input, every later read returns -1.
 */
package com.cytania.uio.io;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes hexadecimal text: two digits give one byte, white space and other
 * characters are skipped, '>' ends the data (an odd last digit is taken as followed by 0).
 */
public class HexInputStream extends FilterInputStream {
	/** decodeTable[c] is the value of the hex digit c, -1 for other characters below 128 */
	public static final int[] decodeTable = new int[128];

	static {
		for (int i = 0; i < decodeTable.length; i++) {
			// Character.digit gives 0..15 for 0-9, a-f and A-F, and -1 for every other character.
			decodeTable[i] = Character.digit((char) i, 16);
		}
	}

	protected boolean eof;

	public HexInputStream(InputStream in) {
		super(in);
	}

	public int read() throws IOException {
		int hi = nextDigit();
		if (hi < 0) {
			return -1;
		}
		int lo = nextDigit();
		// Example: the digits 4a give 0x4A, while 4> gives 0x40, because the missing low digit
		// counts as 0.
		return (hi << 4) | Math.max(lo, 0);
	}

	private int nextDigit() throws IOException {
		while (!eof) {
			int c = in.read();
			if (c < 0 || c == '>') {
				eof = true;
			} else if (c < decodeTable.length && decodeTable[c] >= 0) {
				return decodeTable[c];
			}
		}
		return -1;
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
		return (n == 0 && len > 0) ? -1 : n;
	}

	public long skip(long n) throws IOException {
		long s = 0;
		while (s < n && read() >= 0) {
			s++;
		}
		return s;
	}

	public int available() throws IOException {
		// An estimate of two input characters per byte; skipped characters are counted too.
		return eof ? 0 : in.available() / 2;
	}

	public boolean markSupported() {
		return false;
	}
}
