/*
 * Declares a chunk type with no parsed content of its own; both constructors pass their arguments
 * straight to AbstractChunk. Unlike the chunk classes that parse, its stream constructor does not
 * call fillData(), so whatever the superclass does with the payload is all that happens.
 */
package com.cytania.reader.mng;

import com.cytania.reader.png.AbstractChunk;
import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

public class IJNGchunk extends AbstractChunk {
	public static final String NAME;

	static {
		// NAME is stored encoded and decoded once when the class loads
		char[] cs = "".toCharArray();
		int i = 0;
		do {
			int key;
			switch (i % 5) {
			case 0:
				key = 112;
				break;
			case 1:
				key = 79;
				break;
			case 2:
				key = 2;
				break;
			case 3:
				key = 55;
				break;
			default:
				key = 85;
				break;
			}
			cs[i] = (char) (cs[i] ^ key);
			i++;
		} while (i < cs.length);
		NAME = new String(cs).intern();
	}

	public IJNGchunk(int length, byte[] name, long offset) {
		super(length, name, offset);
	}

	public IJNGchunk(int length, RandomAccessInput fis, long crc, int i) throws IOException {
		super(length, fis, crc, i);
	}
}
