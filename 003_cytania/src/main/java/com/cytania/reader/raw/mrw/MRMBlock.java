/*
 * Reads a block header, switches the stream to big-endian and throws IOException unless the tag
 * matches MRM_SIGNATURE.
 */
package com.cytania.reader.raw.mrw;

import com.cytania.uio.RandomAccessRO;

import java.io.IOException;

/**
 * Minolta Raw File
 * 
 */
public class MRMBlock extends Block {
	public static byte[] MRM_SIGNATURE = { 0, 'M', 82, 77 };

	private static String errorMessage = "";

	public MRMBlock(RandomAccessRO input) throws IOException {
		super(input);
		// 0x4D4D ("MM"), big endian
		input.setByteOrder(19789);
		if (!canRead(header)) {
			throw new IOException(errorMessage);
		}
	}

	/**
	 * A null array or one shorter than the signature gives false. Otherwise only the first four
	 * bytes are compared, so a longer array with a matching prefix passes.
	 */
	public static boolean canRead(byte[] bytes) {
		if (bytes == null)
			return false;
		if (bytes.length < MRM_SIGNATURE.length)
			return false;

		boolean rtn = true;
		for (int i = 0; i < MRM_SIGNATURE.length; i++) {
			rtn = rtn && (MRM_SIGNATURE[i] == bytes[i]);
		}
		return rtn;
	}
}
