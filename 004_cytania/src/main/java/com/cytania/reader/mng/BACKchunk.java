/*
 * Parses the background chunk's payload from a RandomAccessInput into a 16-bit red, green and blue
 * value, plus an optional mandatory flag, image id and tiling flag, and exposes them through
 * getters. Optional fields stay at their defaults when the payload is too short to hold them.
 */
package com.cytania.reader.mng;

import com.cytania.reader.png.AbstractChunk;
import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

/**
	 * Chunk that describes the background color of the viewable area.
	 */
public class BACKchunk extends AbstractChunk {
	public static final String NAME;

	int red;
	int green;
	int blue;
	boolean mandatory;
	int imageId;
	boolean imageTiled;

	// chunk name is stored XOR-encoded
	static {
		char[] chars = "".toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 14;
					break;
				case 1:
					key = 7;
					break;
				case 2:
					key = 79;
					break;
				case 3:
					key = 14;
					break;
				default:
					key = 8;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		NAME = new String(chars).intern();
	}

	public BACKchunk(int size, byte[] buffer, long offset) {
		super(size, buffer, offset);
	}

	/**
	 * fillData must run before parseData, because parseData indexes the data array directly.
	 */
	public BACKchunk(int size, RandomAccessInput in, long offset, int realLength)
		throws IOException {
		super(size, in, offset, realLength);
		fillData();
		parseData();
	}

	/**
	 * Colours are big-endian two-byte values, so bytes 0x12 and 0x34 give 0x1234 = 4660. The first
	 * six bytes are required, and a shorter payload throws ArrayIndexOutOfBoundsException.
	 */
	private void parseData() {
		int pos = 0;
		red = ((data[pos++] & 0xff) << 8) | (data[pos++] & 0xff);
		green = ((data[pos++] & 0xff) << 8) | (data[pos++] & 0xff);
		blue = ((data[pos++] & 0xff) << 8) | (data[pos++] & 0xff);

		// Optional fields depend on total length: 7 bytes adds mandatory, 9 adds the image id, and
		// exactly 10 adds tiling. An 8-byte payload reads only mandatory.
		if (data.length >= 7)
			mandatory = data[pos++] != 0;

		if (data.length >= 9)
			imageId = ((data[pos++] & 0xff) << 8) | (data[pos++] & 0xff);

		if (data.length == 10)
			imageTiled = (data[pos++] != 0);
	}

	public int getRed() {
		return red;
	}

	public int getGreen() {
		return green;
	}

	public int getBlue() {
		return blue;
	}

	public boolean isMandatory() {
		return mandatory;
	}

	public int getImageId() {
		return imageId;
	}

	public boolean isImageTiled() {
		return imageTiled;
	}
}
