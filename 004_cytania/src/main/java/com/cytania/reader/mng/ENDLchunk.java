/*
 * Reads a chunk whose first payload byte is a nest level, decoded right after fillData() in the
 * stream constructor and returned by getNestLevel().
 */
package com.cytania.reader.mng;

import com.cytania.reader.png.AbstractChunk;
import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

public class ENDLchunk extends AbstractChunk {
	public static final String NAME;
	int nestLevel;

	static {
		// NAME is stored encoded and decoded once when the class loads
		char[] cs = "".toCharArray();
		int i = 0;
		do {
			int key;
			switch (i % 5) {
			case 0:
				key = 90;
				break;
			case 1:
				key = 67;
				break;
			case 2:
				key = 20;
				break;
			case 3:
				key = 38;
				break;
			default:
				key = 54;
				break;
			}
			cs[i] = (char) (cs[i] ^ key);
			i++;
		} while (i < cs.length);
		NAME = new String(cs).intern();
	}

	public ENDLchunk(int length, byte[] name, long offset) {
		super(length, name, offset);
	}

	public ENDLchunk(int length, RandomAccessInput fis, long crc, int i) throws IOException {
		super(length, fis, crc, i);
		fillData();
		parseNestLevel();
	}

	private void parseNestLevel() {
		// The byte is not masked, so values from 0x80 up come out negative (0xFF gives -1); an
		// empty payload throws here and fails the constructor.
		nestLevel = data[0];
	}

	public int getNestLevel() {
		return nestLevel;
	}

}
