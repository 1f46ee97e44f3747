/*
 * Recognizes a block whose tag starts with a zero byte followed by M, R, M, and rejects any other
 * tag with an IOException. The inherited constructor runs first and supplies the tag. After it,
 * the stream is switched to big-endian, so later reads use that order. canRead can also be called
 * alone to test raw bytes before a block is built.
 */
package com.cytania.reader.raw.mrw;

import com.cytania.uio.RandomAccessRO;

import java.io.IOException;

public class MRMBlock extends Block {

	public static byte[] MRM_SIGNATURE;

	private static String errorMessage;
	static {
		// decode the XOR-masked error message
		char[] ts = "".toCharArray();
		for (int j = (ts).length, i = 0; i < j; i++) {
			switch (i % 5) {
			case 0:
				ts[i] = (char) (ts[i] ^ '0');
				break;
			case 1:
				ts[i] = (char) (ts[i] ^ 0x16);
				break;
			case 2:
				ts[i] = (char) (ts[i] ^ '{');
				break;
			case 3:
				ts[i] = (char) (ts[i] ^ 0x1f);
				break;
			default:
				ts[i] = (char) (ts[i] ^ '$');
				break;
			}
		}
		errorMessage = new String(ts).intern();

		MRM_SIGNATURE = new byte[] { 0, 'M', 'R', 'M' };
	}

	public MRMBlock(RandomAccessRO in) throws IOException {
		super(in);
		// 0x4D4D ("MM"), big endian
		in.setByteOrder(19789);
		// Only the else branch acts: a tag that fails the signature test stops construction.
		if (canRead(tag)) {
		} else {
			throw new IOException(errorMessage);
		}
	}

	/**
	 * Returns false for a null array or one shorter than four bytes. Only the first four bytes are
	 * compared, so a longer array that matches them passes.
	 */
	public static boolean canRead(byte[] bytes) {
		if (bytes != null && bytes.length >= MRM_SIGNATURE.length) {
			for (int i = 0; i < MRM_SIGNATURE.length; i++) {
				if (MRM_SIGNATURE[i] != bytes[i]) {
					return false;
				}
			}
			return true;
		}
		return false;
	}
}
