/*
 * Treats the payload as a packed list of 4-byte chunk names, counted by getCount() and fetched by
 * position with getChunkName().
 */
package com.cytania.reader.mng;

import com.cytania.reader.png.AbstractChunk;
import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

public class DROPchunk extends AbstractChunk {
	public static final String NAME;

	static {
		// NAME is stored encoded and decoded once when the class loads
		char[] cs = "".toCharArray();
		int i = 0;
		do {
			int key;
			switch (i % 5) {
			case 0:
				key = 89;
				break;
			case 1:
				key = 66;
				break;
			case 2:
				key = 88;
				break;
			case 3:
				key = 55;
				break;
			default:
				key = 53;
				break;
			}
			cs[i] = (char) (cs[i] ^ key);
			i++;
		} while (i < cs.length);
		NAME = new String(cs).intern();
	}

	public DROPchunk(int length, byte[] name, long offset) {
		super(length, name, offset);
	}

	public DROPchunk(int length, RandomAccessInput fis, long crc, int i) throws IOException {
		super(length, fis, crc, i);
		fillData();
	}

	public int getCount() {
		// Divides by four and floors, so trailing bytes past the last full name are not counted:
		// 10 bytes give 2.
		return data.length >> 2;
	}

	public byte[] getChunkName(int index) {
		byte[] result = new byte[4];
		// Turns the name position into a byte offset, so index 2 starts at byte 8; an index at or
		// past getCount() runs past the end of data and throws.
		index <<= 2;
		for (int i = 0; i < result.length; i++) {
			result[i] = data[index + i];
		}
		return result;
	}
}
