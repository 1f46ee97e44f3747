/*
 * Decodes the clone chunk, read from a RandomAccessInput, into a source id, a clone id, show,
 * concrete and location flags, and an X/Y location. Parsing tolerates a truncated payload by
 * stopping at the first read past the end. The fields are package-private and the class declares
 * no getters.
 */
package com.cytania.reader.mng;

import com.cytania.reader.png.AbstractChunk;
import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

/**
 * Chunk that clones an existing object.
 */
public class CLONchunk extends AbstractChunk {
	public static final String NAME;
	public static final int CLONE_TYPE_FULL = 0;
	public static final int CLONE_TYPE_PARTIAL = 1;
	public static final int CLONE_TYPE_RENUMBER = 2;
	int sourceId;
	int cloneId;
	boolean doNotShow;
	boolean concrete;
	boolean hasLocation;
	int locationX;
	int locationY;

	// chunk name is stored XOR-encoded
	static {
		char[] chars = "".toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 118;
					break;
				case 1:
					key = 77;
					break;
				case 2:
					key = 108;
					break;
				case 3:
					key = 78;
					break;
				default:
					key = 98;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		NAME = new String(chars).intern();
	}

	public CLONchunk(int size, byte[] buffer, long offset) {
		super(size, buffer, offset);
	}

	public CLONchunk(int size, RandomAccessInput in, long offset, int length)
		throws IOException {
		super(size, in, offset, length);
		fillData();
		parseData();
	}

	/**
	 * Fields are read in a fixed order, starting with a big-endian 16-bit source id. When the
	 * payload ends early, the exception is caught and every later field keeps its default. An
	 * 8-byte payload fills the ids and the three flags but leaves locationX and locationY at 0.
	 */
	private void parseData() {
		try {
			int pos = 0;
			sourceId = ( (data[pos++] & 255) << 8) + (data[pos++] & 255);
			cloneId = ( (data[pos++] & 255) << 8) + (data[pos++] & 255);
			cloneId = (int) data[pos++];
			doNotShow = (data[pos++] != 0);
			concrete = (data[pos++] != 0);
			hasLocation = (data[pos++] != 0);
			// The location is built with +. Each masked byte occupies distinct bits, so the result
			// equals a bitwise OR, and the top byte carries the sign.
			locationX = ( (data[pos++] & 255) << 24) + ( (data[pos++] & 255) << 16) +
				( (data[pos++] & 255) << 8) + (data[pos++] & 255);
			locationY = ( (data[pos++] & 255) << 24) + ( (data[pos++] & 255) << 16) +
				( (data[pos++] & 255) << 8) + (data[pos++] & 255);
		} catch (ArrayIndexOutOfBoundsException e) {
			// truncated chunk: keep the fields read so far
		}
	}
}
