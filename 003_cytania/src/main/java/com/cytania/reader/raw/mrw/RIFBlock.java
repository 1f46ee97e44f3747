/*
 * Reads a block header, checks it against RIF_SIGNATURE, then reads the whole body of size bytes
 * into data.
 */
package com.cytania.reader.raw.mrw;

import com.cytania.uio.RandomAccessRO;

import java.io.IOException;

public class RIFBlock extends Block {
	public static byte[] RIF_SIGNATURE = { 0, 'R', 'I', 'F' };

	private static String errorMessage = "";

	byte[] data;

	public RIFBlock(RandomAccessRO input) throws IOException {
		super(input);
		// 0x4D4D ("MM"), big endian
		input.setByteOrder(19789);
		if (!canRead(header)) {
			throw new IOException(errorMessage);
		}
		// Checked before allocating, so a negative or oversized size fails rather than forcing a
		// huge array. For example, size 100 with 40 bytes left throws.
		if (size < 0 || size > input.length() - input.getFilePointer()) {
			throw new IOException(errorMessage);
		}
		data = new byte[size];
		// On success the stream ends just past this block's body.
		input.readFully(data);
	}

	public static boolean canRead(byte[] bytes) {
		boolean rtn = true;
		for (int i = 0; i < RIF_SIGNATURE.length; i++) {
			rtn = rtn && (RIF_SIGNATURE[i] == bytes[i]);
		}
		return rtn;
	}
}
