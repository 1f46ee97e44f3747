/*
 * Decodes the delta-image header from a RandomAccessInput into an object id, an image type, a
 * delta type and, depending on the delta type, a block size and location. The IMAGE_TYPE_ and
 * DELTA_TYPE_ constants name the values the type bytes take. Of those, only DELTA_TYPE_NO_CHANGE
 * and DELTA_TYPE_REPLACE change how far parsing goes. Getters return the parsed fields unchanged.
 */
package com.cytania.reader.mng;

import com.cytania.reader.png.AbstractChunk;
import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

/**
	 * Delta image header chunk.
	 * Block size is present unless the delta type is DELTA_TYPE_NO_CHANGE;
	 * the location is present only when the delta type is also not DELTA_TYPE_REPLACE.
	 */
public class DHDRchunk extends AbstractChunk {
	public static final String NAME;
	public static final int IMAGE_TYPE_UNSPECIFIED = 0;
	public static final int IMAGE_TYPE_PNG = 1;
	public static final int IMAGE_TYPE_JNG = 2;
	public static final int DELTA_TYPE_REPLACE = 0;
	public static final int DELTA_TYPE_PIXEL_ADD = 1;
	public static final int DELTA_TYPE_ALPHA_ADD = 2;
	public static final int DELTA_TYPE_COLOR_ADD = 3;
	public static final int DELTA_TYPE_PIXEL_REPLACE = 4;
	public static final int DELTA_TYPE_ALPHA_REPLACE = 5;
	public static final int DELTA_TYPE_COLOR_REPLACE = 6;
	public static final int DELTA_TYPE_NO_CHANGE = 7;
	int objectId;
	int imageType;
	int deltaType;
	int blockWidth;
	int blockHeight;
	int locationX;
	int locationY;

	// chunk name is stored XOR-encoded
	static {
		char[] chars = "".toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 120;
					break;
				case 1:
					key = 30;
					break;
				case 2:
					key = 125;
					break;
				case 3:
					key = 77;
					break;
				default:
					key = 52;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		NAME = new String(chars).intern();
	}

	public DHDRchunk(int size, byte[] buffer, long offset) {
		super(size, buffer, offset);
	}

	public DHDRchunk(int size, RandomAccessInput in, long offset, int length)
		throws IOException {
		super(size, in, offset, length);
		fillData();
		parseData();
	}

	/**
	 * The first four bytes are always read: a 16-bit big-endian object id followed by two unsigned
	 * type bytes.
	 */
	private void parseData() {
		int pos = 0;
		// The cast binds first, then &, then |, so the low byte is masked before it is ORed in;
		// bytes 01 02 give 258.
		objectId = ( (data[pos++] & 255) << 8) | (int) data[pos++] & 255;
		imageType = (int) data[pos++] & 255;
		deltaType = (int) data[pos++] & 255;
		// Required length depends on the delta type: 7 (no change) needs 4 bytes, and 0 (replace)
		// needs 12 to add block width and height. Every other type needs 20, which adds locationX
		// and locationY. Fields that are not read stay 0, and a shorter payload throws
		// ArrayIndexOutOfBoundsException.
		if (deltaType != DELTA_TYPE_NO_CHANGE) {
			blockWidth = ( (data[pos++] & 255) << 24) | ( (data[pos++] & 255) << 16) |
				( (data[pos++] & 255) << 8) | ( (int) data[pos++] & 255);

			blockHeight = ( (data[pos++] & 255) << 24) | ( (data[pos++] & 255) << 16) |
				( (data[pos++] & 255) << 8) | ( (int) data[pos++] & 255);
			if (deltaType != DELTA_TYPE_REPLACE) {
				locationX = ( (data[pos++] & 255) << 24) | ( (data[pos++] & 255) << 16) |
					( (data[pos++] & 255) << 8) | ( (int) data[pos++] & 255);
				locationY = ( (data[pos++] & 255) << 24) | ( (data[pos++] & 255) << 16) |
					( (data[pos++] & 255) << 8) | ( (int) data[pos++] & 255);
			}
		}
	}

	public int getObjectId() {
		return objectId;
	}

	public int getImageType() {
		return imageType;
	}

	public int getDeltaType() {
		return deltaType;
	}

	public int getBlockWidth() {
		return blockWidth;
	}

	public int getBlockHeight() {
		return blockHeight;
	}

	public int getLocationX() {
		return locationX;
	}

	public int getLocationY() {
		return locationY;
	}
}
