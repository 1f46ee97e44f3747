/*
 * Parses a physical pixel dimensions chunk into horizontal and vertical pixels-per-unit counts and
 * a unit byte, reading them from data once it is available.
 */
package com.cytania.reader.png;

import com.cytania.uio.RandomAccessRO;

import java.io.IOException;

public class pHYschunk extends AbstractChunk {

	public static final String NAME;

	// decodes the stored chunk name
	static {
		char[] chars = "".toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 34;
				break;
			case 1:
				key = 64;
				break;
			case 2:
				key = 118;
				break;
			case 3:
				key = 72;
				break;
			default:
				key = 68;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		NAME = new String(chars).intern();
	}

	int pixelsPerUnitX;
	int pixelsPerUnitY;
	byte unit;

	public pHYschunk(int type, byte[] chunkData, long offset) {
		super(type, chunkData, offset);
		parseFields();
	}

	public pHYschunk(int length, RandomAccessRO is, long crc, int type)
			throws IOException {
		super(length, is, crc, type);
		fillData();
		parseFields();
	}

	private void parseFields() {
		int pos = 0;
		// Reads four bytes big-endian; masking with 0xFF stops sign extension, so 00 00 0B 13
		// gives 2835.
		pixelsPerUnitX = ((data[pos++] & 0xFF) << 24) | ((data[pos++] & 0xFF) << 16) | ((data[pos++] & 0xFF) << 8) | (data[pos++] & 0xFF);
		pixelsPerUnitY = ((data[pos++] & 0xFF) << 24) | ((data[pos++] & 0xFF) << 16) | ((data[pos++] & 0xFF) << 8) | (data[pos++] & 0xFF);
		// The unit is the ninth byte, so data shorter than 9 bytes throws
		// ArrayIndexOutOfBoundsException.
		unit = data[pos++];
	}

	public int getPixelPerUnitX() {
		return pixelsPerUnitX;
	}

	public int getPixelPerUnitY() {
		return pixelsPerUnitY;
	}

	public byte getUnit() {
		return unit;
	}
}
