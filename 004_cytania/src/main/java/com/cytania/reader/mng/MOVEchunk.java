/*
 * Holds one parsed MOVE chunk. The reading constructor loads the chunk bytes with fillData,
 * rejects anything under 13 bytes, and then parseFields decodes them in order into the fields the
 * getters return. The other constructor keeps only length, type and position and parses nothing,
 * so every field stays zero or false.
 */
package com.cytania.reader.mng;

import com.cytania.reader.png.AbstractChunk;
import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

/**
 * MOVE chunk describes object movements
 * <pre>
 * First object (2 bytes), last object (2 bytes)
 * Delta flag (1 byte)
 * New x location (4 bytes), new y location (4 bytes)
 * </pre>
 */
public class MOVEchunk extends AbstractChunk {

	public final static String NAME = decode("", new int[]{91, 49, 33, 112, 94});
	int firstObject;
	int lastObject;
	boolean delta;
	int locationX;
	int locationY;

	public MOVEchunk(int dataLength, byte[] type, long pos) {
		super(dataLength, type, pos);
	}

	public MOVEchunk(int dataLength, RandomAccessInput ro, long pos, int crc) throws IOException {
		super(dataLength, ro, pos, crc);
		fillData();
		// Thirteen bytes is exactly the layout parseFields reads (2 + 2 + 1 + 4 + 4); a shorter
		// array would make its indexing run past the end.
		if (data == null || data.length < 13) {
			throw new IOException("MOVE chunk too short");
		}
		parseFields();
	}

	/**
	 * XORs every character with a repeating key.
	 */
	private static String decode(String s, int[] key) {
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			chars[i] = (char) (chars[i] ^ key[i % key.length]);
		}
		return new String(chars).intern();
	}

	private void parseFields() {
		int idx = 0;
		// Big-endian unsigned 16-bit value: bytes 0x01 0x02 give 258.
		firstObject = (data[idx++] & 0xff) << 8 | (data[idx++] & 0xff);
		lastObject = (data[idx++] & 0xff) << 8 | (data[idx++] & 0xff);
		// Any nonzero flag byte counts as delta.
		delta = data[idx++] != 0;
		// Locations are big-endian signed 32-bit ints, so bytes FF FF FF FE give -2.
		locationX = (data[idx++] & 0xff) << 24 | (data[idx++] & 0xff) << 16 | (data[idx++] & 0xff) << 8 | (data[idx++] & 0xff);
		locationY = (data[idx++] & 0xff) << 24 | (data[idx++] & 0xff) << 16 | (data[idx++] & 0xff) << 8 | (data[idx++] & 0xff);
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

	public int getLocationX() {
		return locationX;
	}

	public int getLocationY() {
		return locationY;
	}
}
