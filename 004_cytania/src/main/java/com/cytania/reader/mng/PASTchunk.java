/*
 * Holds an image composition chunk only as raw bytes. The reading constructor calls fillData to
 * load the chunk body and parses nothing from it, while the other constructor records only length,
 * type and position; NAME comes from the private XOR helper at class load.
 */
package com.cytania.reader.mng;

import com.cytania.reader.png.AbstractChunk;
import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

/**
 * Image Composition chunk.
 */
public class PASTchunk extends AbstractChunk {

	public final static String NAME = decode("", new int[]{124, 20, 58, 107, 118});

	public PASTchunk(int dataLength, byte[] type, long pos) {
		super(dataLength, type, pos);
	}

	public PASTchunk(int dataLength, RandomAccessInput ro, long pos, int crc) throws IOException {
		super(dataLength, ro, pos, crc);
		fillData();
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
}
