/*
 * Tokenizes PNM text by skipping '#' comments and blanks, parsing unsigned decimals, and taking
 * single bits from packed bytes, most significant bit first. The ASCII row readers call readInt,
 * and the bit row reader calls readBit with its own BitBuffer.
 */
package com.cytania.reader.ppm;

import com.cytania.reader.png.AbstractChunk;
import com.cytania.uio.RandomAccessRO;

import java.io.IOException;

class PnmTokenReader {
	
	// a '#' comment is skipped up to its line end, and that line end is returned
	static char nextCharSkippingComments(RandomAccessRO in) throws IOException {
		char ch = (char) in.read();
		boolean done = ch != '#';
		while (true) {
			if (done) {
				if (!PPMReader.controlFlag)
					return ch;
			} else {
				ch = (char) in.read();
			}
			done = ch == '\n' || ch == '\r';
		}
	}

	static int readInt(RandomAccessRO in) throws IOException {
		boolean flag = PPMReader.controlFlag;
		char ch = nextNonWhitespace(in);
		if (ch >= '0' && ch <= '9') {
			int i = 0;
			digits:
			while (true) {
				// Subtracting 48, the code of '0', accumulates the digits, so "217" yields 2, then
				// 21, then 217.
				i = i * 10 + ch - 48;
				// Reading through the comment skipper means a '#' right after a digit ends the
				// number, since the line end it returns is not a digit.
				ch = nextCharSkippingComments(in);
				int value = ch;
				do {
					if (value >= '0' && ch <= '9')
						continue digits;
					value = i;
				} while (flag);
				// When AbstractChunk.toggleFlag is set, each parsed number flips the shared
				// PPMReader.controlFlag that every row reader consults.
				if (AbstractChunk.toggleFlag)
					PPMReader.controlFlag = !flag;
				return value;
			}
		}
		// Raised when the first non-blank character is not a digit, with that character appended
		// to the message.
		throw new IOException(errorPrefix + ch);
	}

	static char nextNonWhitespace(RandomAccessRO in) throws IOException {
		while (true) {
			char ch = nextCharSkippingComments(in);
			char current = ch;
			int blank = ' ';
			// With the flag clear, space, tab, CR and LF all send control back to the outer loop,
			// which fetches another character.
			while (current != blank) {
				current = ch;
				blank = '\t';
				if (!PPMReader.controlFlag) {
					if (current != blank && ch != '\n' && ch != '\r')
						return ch;
					break;
				}
			}
		}
	}

	static boolean readBit(BitBuffer bitBuffer, RandomAccessRO r) throws IOException {
		// An index of -1 means the current byte is used up, so a new byte is read and its bits are
		// taken from index 7 down to 0.
		if (bitBuffer.bitIndex == -1) {
			bitBuffer.currentByte = r.read();
			bitBuffer.bitIndex = 7;
		}
		// The index is decremented after the shift uses it; byte 0xA0 yields 1, 0, 1, 0, 0, 0, 0,
		// 0.
		return (bitBuffer.currentByte >> bitBuffer.bitIndex-- & 1) != 0;
	}

	private static String errorPrefix;

	static {
		// the message is stored XOR-encoded
		char[] chars = "".toCharArray();
		for (int n = 0; n < chars.length; n++) {
			int key;
			switch (n % 5) {
			case 0:
				key = 110;
				break;
			case 1:
				key = 93;
				break;
			case 2:
				key = 42;
				break;
			case 3:
				key = 46;
				break;
			default:
				key = 83;
				break;
			}
			chars[n] = (char) (chars[n] ^ key);
		}
		errorPrefix = new String(chars).intern();
	}
}
