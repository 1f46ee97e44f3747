/*
 * Parses the object-definition chunk from a RandomAccessInput into an object id, two flags, a
 * location and four clipping bounds, all exposed by getters. Only the two-byte id is required.
 * Each later group is read only when the payload reaches the length checked for it in parseData.
 */
package com.cytania.reader.mng;

import com.cytania.reader.png.AbstractChunk;
import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

/**
	 * Chunk that defines an object: its id, visibility, location and clipping bounds.
	 */
public class DEFIchunk extends AbstractChunk {
	public static final String NAME;
	int objectId;
	boolean visible;
	boolean abstractFlag;
	int locationX;
	int locationY;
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
					key = 42;
					break;
				case 1:
					key = 71;
					break;
				case 2:
					key = 99;
					break;
				case 3:
					key = 107;
					break;
				default:
					key = 41;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		NAME = new String(chars).intern();
	}

	public DEFIchunk(int size, byte[] buffer, long offset) {
		super(size, buffer, offset);
	}

	public DEFIchunk(int size, RandomAccessInput in, long offset, int length)
		throws IOException {
		super(size, in, offset, length);
		fillData();
		parseData();
	}

	/**
	 * Length thresholds: 3 bytes adds visible, 4 adds abstractFlag, and 12 adds both location
	 * values. Exactly 28 adds left, right, top and bottom, so any other length leaves the four
	 * bounds at 0.
	 */
	private void parseData() {
		int pos = 0;
		objectId = (data[pos++] << 8) | data[pos++];
		if (data.length >= 3) {
			visible = (data[pos++] == 0);
		}
		if (data.length >= 4) {
			abstractFlag = (data[pos++] == 0);
		}
		// The location always starts at index 4, since a 12-byte payload guarantees both flag
		// bytes were consumed first.
		if (data.length >= 12) {
			locationX = (data[pos++] << 24) | (data[pos++] << 16) |
				(data[pos++] << 8) | (data[pos++]);
			locationY = (data[pos++] << 24) | (data[pos++] << 16) |
				(data[pos++] << 8) | (data[pos++]);
		}

		if (data.length == 28) {
			left = (data[pos++] << 24) | (data[pos++] << 16) | (data[pos++] << 8) |
				(data[pos++]);
			right = (data[pos++] << 24) | (data[pos++] << 16) | (data[pos++] << 8) |
				(data[pos++]);
			top = (data[pos++] << 24) | (data[pos++] << 16) | (data[pos++] << 8) |
				(data[pos++]);
			bottom = (data[pos++] << 24) | (data[pos++] << 16) | (data[pos++] << 8) |
				(data[pos++]);
		}
	}

	public int getObjectId() {
		return objectId;
	}

	public boolean isVisible() {
		return visible;
	}

	public boolean isAbstract() {
		return abstractFlag;
	}

	public int getLocationX() {
		return locationX;
	}

	public int getLocationY() {
		return locationY;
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
