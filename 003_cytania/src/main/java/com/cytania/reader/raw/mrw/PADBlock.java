/*
 * Reads a block header, sets big-endian order and throws IOException unless the tag equals
 * PAD_SIGNATURE; the block's body is not read.
 */
package com.cytania.reader.raw.mrw;

import com.cytania.uio.RandomAccessRO;

import java.io.IOException;

public class PADBlock extends Block {
	public static byte[] PAD_SIGNATURE = { 0, 'P', 'A', 'D' };

	private static String errorMessage = "";

	public PADBlock(RandomAccessRO input) throws IOException {
		super(input);
		// 0x4D4D ("MM"), big endian
		input.setByteOrder(19789);
		if (!canRead(header)) {
			throw new IOException(errorMessage);
		}
	}

	/**
	 * Does no null or length check, so an array shorter than four bytes throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static boolean canRead(byte[] bytes) {
		boolean rtn = true;
		for (int i = 0; i < PAD_SIGNATURE.length; i++) {
			rtn = rtn && (PAD_SIGNATURE[i] == bytes[i]);
		}
		return rtn;
	}
}
