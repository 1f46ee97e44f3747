/*
 * Represents the chunk that ends an MNG stream; it parses no fields, so both constructors only
 * pass their arguments to AbstractChunk, and NAME is computed once at class load by the private
 * XOR helper.
 */
package com.cytania.reader.mng;

import com.cytania.reader.png.AbstractChunk;
import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

/**
 * End of MNG stream chunk.
 */
public class MENDchunk extends AbstractChunk {

	public final static String NAME = decode("", new int[]{79, 20, 99, 93, 117});

	public MENDchunk(int dataLength, byte[] type, long pos) {
		super(dataLength, type, pos);
	}

	public MENDchunk(int dataLength, RandomAccessInput ro, long pos, int crc) throws IOException {
		super(dataLength, ro, pos, crc);
	}

	/**
	 * XORs every character with a repeating key.
	 */
	private static String decode(String s, int[] key) {
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			// The key index wraps with i % key.length, so a short key repeats; with a five-entry
			// key, character 7 is XORed with key[2].
			chars[i] = (char) (chars[i] ^ key[i % key.length]);
		}
		return new String(chars).intern();
	}
}
