/*
 * Checks that a block's tag is a zero byte followed by R, I, F, then copies the block's payload of
 * size bytes into data. The size comes from the inherited constructor. Reading the payload leaves
 * the stream positioned just after it.
 */
package com.cytania.reader.raw.mrw;

import com.cytania.uio.RandomAccessRO;

import java.io.IOException;

public class RIFBlock extends Block {

	public static byte[] RIF_SIGNATURE;

	private static String errorMessage;
	static {
		// decode the XOR-masked error message
		char[] ts = "".toCharArray();
		for (int j = (ts).length, i = 0; i < j; i++) {
			switch (i % 5) {
			case 0:
				ts[i] = (char) (ts[i] ^ 'v');
				break;
			case 1:
				ts[i] = (char) (ts[i] ^ 'g');
				break;
			case 2:
				ts[i] = (char) (ts[i] ^ 0x16);
				break;
			case 3:
				ts[i] = (char) (ts[i] ^ 0x11);
				break;
			default:
				ts[i] = (char) (ts[i] ^ 'T');
				break;
			}
		}
		errorMessage = new String(ts).intern();

		RIF_SIGNATURE = new byte[] { 0, 'R', 'I', 'F' };
	}

	byte[] data;

	public RIFBlock(RandomAccessRO in) throws IOException {
		super(in);
		// 0x4D4D ("MM"), big endian
		in.setByteOrder(19789);
		if (canRead(tag)) {
		} else {
			throw new IOException(errorMessage);
		}
		// Rejects a negative size or one larger than the bytes left in the stream. For example,
		// with length 1000 and the pointer at 900, a size of 150 fails before any array is
		// allocated.
		if (size < 0 || size > in.length() - in.getFilePointer()) {
			throw new IOException(errorMessage);
		}
		data = new byte[size];
		in.readFully(data);
	}

	/**
	 * Only the first four bytes are compared against the signature.
	 */
	public static boolean canRead(byte[] bytes) {
		for (int i = 0; i < RIF_SIGNATURE.length; i++) {
			if (RIF_SIGNATURE[i] != bytes[i]) {
				return false;
			}
		}
		return true;
	}

}
