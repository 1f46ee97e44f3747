/*
 * Declares a chunk type that carries no decoded fields; each constructor only forwards its
 * arguments to AbstractChunk. The stream constructor skips the fillData() call that the parsing
 * chunk classes make, leaving payload handling entirely to the superclass.
 */
package com.cytania.reader.mng;

import com.cytania.reader.png.AbstractChunk;
import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

public class IPNGchunk extends AbstractChunk {
	public static final String NAME;

	static {
		// NAME is stored encoded and decoded once when the class loads
		char[] cs = "".toCharArray();
		int i = 0;
		do {
			int key;
			switch (i % 5) {
			case 0:
				key = 108;
				break;
			case 1:
				key = 125;
				break;
			case 2:
				key = 24;
				break;
			case 3:
				key = 49;
				break;
			default:
				key = 100;
				break;
			}
			cs[i] = (char) (cs[i] ^ key);
			i++;
		} while (i < cs.length);
		NAME = new String(cs).intern();
	}

	public IPNGchunk(int length, byte[] name, long offset) {
		super(length, name, offset);
	}

	public IPNGchunk(int length, RandomAccessInput fis, long crc, int i) throws IOException {
		super(length, fis, crc, i);
	}
}
