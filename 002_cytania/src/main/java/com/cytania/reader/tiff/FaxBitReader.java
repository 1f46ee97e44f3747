/*
 * Reads bit fields out of a byte array, high bit of each byte first, for the fax decoding in
 * FaxDecoderBase. The position is the byte index bitCount plus bitBuffer, which counts the 0 to 7
 * bits already used in that byte, and reads advance bitCount through incr. When width is 2 each
 * byte is first mapped through FaxTables.flipTable, and widths other than 1 or 2 throw
 * IOException.
 */
package com.cytania.reader.tiff;

import java.io.EOFException;
import java.io.IOException;

class FaxBitReader extends FaxDecoderBase {

	private static final String errorMessage =
			"";

	byte[] data;

	public FaxBitReader(int width, byte[] data) {
		super(width);
		this.data = data;
	}

	/**
	 * Rewinds n bits; e.g. bitCount 10, bitBuffer 2, n 13 gives bitCount 9 and n 5, then tmp -3,
	 * so bitCount 8 and bitBuffer 5, which is bit 82 less 13, bit 69.
	 */
	protected void moveBack(int n) {
		int debug = IFD_Entry.debugLevel;

		if (n > 8) {
			bitCount -= (n / 8);
			n = n % 8;
		}
		int tmp = bitBuffer - n;
		if (tmp < 0) {
			bitCount--;
			bitBuffer = 8 + tmp;
			if (debug == 0)
				return;
		}
		bitBuffer = tmp;
	}

	protected int nextLesserThan8Bits(int requiredBits) throws IOException {
		int debug = IFD_Entry.debugLevel;
		int last = data.length - 1;
		int i = bitCount;

		byte value;
		byte next;

		if (width == 1) {
			value = data[i];
			next = (i == last) ? 0 : data[i + 1];

		} else if (width == 2) {
			value = FaxTables.flipTable[data[i] & 0xFF];
			next = (i == last) ? 0 : FaxTables.flipTable[data[i + 1] & 0xFF];
		} else {
			throw new IOException(errorMessage);
		}
		int remainingBits = 8 - bitBuffer;
		int n = requiredBits - remainingBits;

		// E.g. at bitBuffer 5, requiredBits 2 fits here (diff 1, bitBuffer becomes 7), while
		// requiredBits 5 falls through and takes 3 bits of value plus the top 2 of next, ending at
		// bitBuffer 2.
		int diff = remainingBits - requiredBits;
		if (diff >= 0) {
			int code = (value & FaxTables.table1[remainingBits]) >>> diff;

			bitBuffer += requiredBits;
			if (bitBuffer != 8) {
				return code;
			} else {
				bitBuffer = 0;
				incr();
				if (debug == 0) {
					return code;
				}
			}
		}

		int code = ((value & FaxTables.table1[remainingBits]) << -diff)
				| ((next & FaxTables.table2[n]) >>> (8 - n));

		incr();
		bitBuffer = n;
		return code;
	}

	protected void incr() throws IOException {
		bitCount++;
	}

	/**
	 * Reads fields longer than the bits left in the current byte, spanning up to two more bytes,
	 * which read as 0 past the end; e.g. bitBuffer 6, requiredBits 12 takes 2, 8 and m = 2 bits,
	 * so bitCount grows by 2 and bitBuffer becomes 2.
	 */
	protected int nextNBits(int requiredBits) throws IOException {
		int debug = IFD_Entry.debugLevel;

		int last = data.length - 1;
		int i = bitCount;

		byte value;
		byte next;
		byte end;

		if (width == 1) {
			value = data[i];
			end = 0;
			next = 0;
			if (i == last) {
				// no following bytes
			} else if ((i + 1) == last) {
				next = data[i + 1];
			} else {
				next = data[i + 1];
				end = data[i + 2];
			}
		} else if (width == 2) {
			value = FaxTables.flipTable[data[i] & 0xFF];
			end = 0;
			next = 0;
			if (i == last) {
				// no following bytes
			} else if ((i + 1) == last) {
				next = FaxTables.flipTable[data[i + 1] & 0xFF];
			} else {
				next = FaxTables.flipTable[data[i + 1] & 0xFF];
				end = FaxTables.flipTable[data[i + 2] & 0xFF];
			}
		} else {
			throw new IOException(errorMessage);
		}

		int remainingBits = 8 - bitBuffer;
		int n = requiredBits - remainingBits;
		int m = 0;
		if (n > 8) {
			m = n - 8;
			n = 8;
		}

		incr();

		int highBits = (value & FaxTables.table1[remainingBits]) << (requiredBits - remainingBits);
		int lowBits = (next & FaxTables.table2[n]) >>> (8 - n);
		int extraBits = 0;

		if (m != 0) {
			lowBits = (lowBits << m) | ((end & FaxTables.table2[m]) >>> (8 - m));
			incr();
			bitBuffer = m;
			if (debug == 0) {
				return highBits | lowBits;
			}
		}

		if (n == 8) {
			bitBuffer = 0;
			incr();
			if (debug != 0) {
				bitBuffer = n;
			}
		} else {
			bitBuffer = n;
		}

		return highBits | lowBits | extraBits;
	}

	protected int findNextLine() throws IOException, EOFException {
		int next = 1;
		int max = data.length * 8 - 1;
		int limit = max - 12;
		int s = bitCount * 8 + bitBuffer;

		while (true) {
			if (s > limit) {
				throw new EOFException();
			}
			int code = nextNBits(12);
			s += 12;
			// shift in single bits until the EOL code is found or the data ends
			while (code != next && s < max) {
				// Keeps a 12-bit sliding window by dropping the oldest bit and shifting in the
				// next one.
				code = ((code & 2047) << 1) | (nextLesserThan8Bits(1) & 1);
				s++;
			}
			if (code != next) {
				continue;
			}
			// When lineIndex is 1 the bit after the code is returned as well; at the data end the
			// loop instead ends in EOFException.
			if (lineIndex == 1) {
				if (s < max)
					return nextLesserThan8Bits(1);
				continue;
			}
			return 1;
		}
	}

	protected void skipToByteBoundary() throws IOException {
		if (bitBuffer != 0) {
			incr();
			bitBuffer = 0;
		}
	}
}
