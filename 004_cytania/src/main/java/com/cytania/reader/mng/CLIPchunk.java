/*
 * Parses the clipping chunk from a RandomAccessInput into a first and a last object id, a delta
 * flag and four signed 32-bit bounds, each available through a getter. The bounds are left, right,
 * top and bottom.
 */
package com.cytania.reader.mng;

import com.cytania.reader.png.AbstractChunk;
import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

/**
	 * Chunk that gives clipping boundaries for a range of objects.
	 */
public class CLIPchunk extends AbstractChunk {
	public static final String NAME;

	int firstObject;
	int lastObject;
	boolean delta;
	int left;
	int right;
	int top;
	int bottom;

	// chunk name is stored XOR-encoded
	static {
		char[] chars = "".toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 92;
					break;
				case 1:
					key = 49;
					break;
				case 2:
					key = 113;
					break;
				case 3:
					key = 19;
					break;
				default:
					key = 112;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		NAME = new String(chars).intern();
	}

	public CLIPchunk(int size, byte[] buffer, long offset) {
		super(size, buffer, offset);
	}

	public CLIPchunk(int size, RandomAccessInput in, long offset, int realLength)
		throws IOException {
		super(size, in, offset, realLength);
		fillData();
		parseData();
	}

	/**
	 * The layout is a fixed 21 bytes: two 16-bit ids, one flag byte, then four big-endian 32-bit
	 * bounds. Nothing is optional, so a shorter payload throws ArrayIndexOutOfBoundsException.
	 */
	private void parseData() {
		int pos = 0;
		// Ids are read as unsigned 16-bit values in the range 0..65535.
		firstObject = ((data[pos++] & 0xff) << 8) | (data[pos++] & 0xff);
		lastObject = ((data[pos++] & 0xff) << 8) | (data[pos++] & 0xff);
		// Any nonzero byte sets delta, not just 1.
		delta = (data[pos++] != 0);
		// Shifting the top byte into bits 24..31 carries the sign, so bytes FF FF FF F6 give -10.
		left = ((data[pos++] & 0xff) << 24) | ((data[pos++] & 0xff) << 16) | ((data[pos++] & 0xff) << 8) |
			(data[pos++] & 0xff);
		right = ((data[pos++] & 0xff) << 24) | ((data[pos++] & 0xff) << 16) | ((data[pos++] & 0xff) << 8) |
			(data[pos++] & 0xff);
		top = ((data[pos++] & 0xff) << 24) | ((data[pos++] & 0xff) << 16) | ((data[pos++] & 0xff) << 8) |
			(data[pos++] & 0xff);
		bottom = ((data[pos++] & 0xff) << 24) | ((data[pos++] & 0xff) << 16) | ((data[pos++] & 0xff) << 8) |
			(data[pos++] & 0xff);
	}

	public int getFirstObject() {
		return firstObject;
	}

	public int getLastObject() {
		return lastObject;
	}

	public boolean isDelta() {
		return delta;
	}

	public int getLeft() {
		return left;
	}

	public int getRight() {
		return right;
	}

	public int getTop() {
		return top;
	}

	public int getBottom() {
		return bottom;
	}
}
