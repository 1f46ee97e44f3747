/*
 * Decodes a loop chunk with a fixed layout and an optional tail: the nest level at byte 0, the
 * iteration count in bytes 1-4, then the termination flags, the minimum and maximum iteration
 * counts and the signal numbers, each read only when the payload is long enough. Fields that are
 * absent keep their declared defaults.
 */
package com.cytania.reader.mng;

import com.cytania.reader.png.AbstractChunk;
import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

public class LOOPchunk extends AbstractChunk {
	public static final String NAME;

	/**
	 * These are the values returned by getTerminationCondition(), which keeps the low two bits of
	 * the flags; CACHEABLE is instead the bit that isCacheable() tests.
	 */
	public static final int DETERMINISTIC = 0;
	public static final int DECODER_DISCRETION = 1;
	public static final int USER_DISCRETION = 2;
	public static final int EXTERNAL_SIGNAL = 3;
	public static final int CACHEABLE = 4;

	int nestLevel;
	int iterationCount;
	int terminationFlags;
	int iterationsMin = 1;
	int iterationsMax = Integer.MAX_VALUE;
	int[] signals;

	static {
		// NAME is stored encoded and decoded once when the class loads
		char[] cs = "".toCharArray();
		int i = 0;
		do {
			int key;
			switch (i % 5) {
			case 0:
				key = 63;
				break;
			case 1:
				key = 59;
				break;
			case 2:
				key = 71;
				break;
			case 3:
				key = 24;
				break;
			default:
				key = 103;
				break;
			}
			cs[i] = (char) (cs[i] ^ key);
			i++;
		} while (i < cs.length);
		NAME = new String(cs).intern();
	}

	public LOOPchunk(int length, byte[] name, long offset) {
		super(length, name, offset);
	}

	public LOOPchunk(int length, RandomAccessInput fis, long crc, int i) throws IOException {
		super(length, fis, crc, i);
		fillData();
		parseLoop();
	}

	private void parseLoop() {
		int pos = 0;
		try {
			nestLevel = data[pos++] & 0xff;
			iterationCount = (data[pos++] & 0xff) << 24 | (data[pos++] & 0xff) << 16 | (data[pos++] & 0xff) << 8 | (data[pos++] & 0xff);
			// Each length test matches the last byte of its field: more than 5 bytes means byte 5
			// exists, more than 9 covers bytes 6-9, and more than 13 covers bytes 10-13.
			if (data.length > 5) {
				terminationFlags = data[pos++];
			}
			if (data.length > 9) {
				iterationsMin = (data[pos++] & 0xff) << 24 | (data[pos++] & 0xff) << 16 | (data[pos++] & 0xff) << 8 | (data[pos++] & 0xff);
			}
			if (data.length > 13) {
				iterationsMax = (data[pos++] & 0xff) << 24 | (data[pos++] & 0xff) << 16 | (data[pos++] & 0xff) << 8 | (data[pos++] & 0xff);
			}

			// Signals start at byte 14, so 22 bytes give (22-14)/4 = 2 signals; shorter payloads
			// are clamped to none.
			int count = (data.length - 14) / 4;
			if (count < 0) {
				count = 0;
			}
			signals = new int[count];
			for (int i = 0; i < count; i++) {
				signals[i] = (data[pos++] & 0xff) << 24 | (data[pos++] & 0xff) << 16 | (data[pos++] & 0xff) << 8 | (data[pos++] & 0xff);
			}

		} catch (Throwable th) {
			// Any failure, such as a payload under 5 bytes, is printed and stops parsing, leaving
			// later fields at their defaults.
			th.printStackTrace();
		}
	}

	public int getNestLevel() {
		return nestLevel;
	}

	public int getIterationCount() {
		return iterationCount;
	}

	public int getTerminationCondition() {
		return terminationFlags & 0x3;
	}

	public boolean isCacheable() {
		return (terminationFlags & 0x4) != 0;
	}

	public int getIterationsMin() {
		return iterationsMin;
	}

	public int getIterationsMax() {
		return iterationsMax;
	}

	public int getSignalCount() {
		return signals.length;
	}

	public int getSignalNumber(int index) {
		return signals[index];
	}
}
