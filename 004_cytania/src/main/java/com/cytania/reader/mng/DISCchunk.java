/*
 * Reads a chunk whose payload is a list of 16-bit object ids and exposes them by index. The stream
 * constructor loads the payload with fillData() and then decodes it, so objectIds is only set when
 * that constructor is used.
 */
package com.cytania.reader.mng;

import com.cytania.reader.png.AbstractChunk;
import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

public class DISCchunk extends AbstractChunk {
	public static final String NAME;
	int[] objectIds;

	static {
		// NAME is stored encoded and decoded once when the class loads
		char[] cs = "".toCharArray();
		int i = 0;
		do {
			int key;
			switch (i % 5) {
			case 0:
				key = 39;
				break;
			case 1:
				key = 55;
				break;
			case 2:
				key = 120;
				break;
			case 3:
				key = 30;
				break;
			default:
				key = 14;
				break;
			}
			cs[i] = (char) (cs[i] ^ key);
			i++;
		} while (i < cs.length);
		NAME = new String(cs).intern();
	}

	public DISCchunk(int length, byte[] name, long offset) {
		super(length, name, offset);
	}

	public DISCchunk(int length, RandomAccessInput fis, long crc, int i) throws IOException {
		super(length, fis, crc, i);
		fillData();
		parseObjectIds();
	}

	private void parseObjectIds() {
		// Each pair of bytes makes one big-endian unsigned id, so 0x01 0x02 gives 258; an odd
		// trailing byte is dropped (5 bytes give 2 ids), and an empty payload gives an empty
		// array.
		objectIds = new int[data.length / 2];
		for (int i = 0, j = 0; i < objectIds.length; i++) {
			objectIds[i] = ((data[j++] & 0xff) << 8) + (data[j++] & 0xff);
		}
	}

	public boolean isEmpty() {
		return data.length == 0;
	}

	public int getObjectId(int index) {
		return objectIds[index];
	}

	public int getObjectCount() {
		return objectIds.length;
	}
}
