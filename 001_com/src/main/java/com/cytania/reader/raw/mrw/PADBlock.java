/*
 * Accepts a block whose tag starts with a zero byte followed by P, A, D, and throws an IOException
 * for any other tag after the inherited constructor has read it. The stream is then set to
 * big-endian, and nothing more is read here.
 */
package com.cytania.reader.raw.mrw;

import com.cytania.uio.RandomAccessRO;

import java.io.IOException;

public class PADBlock extends Block {

	public static byte[] PAD_SIGNATURE;

	private static String errorMessage;
	static {
		// decode the XOR-masked error message
		char[] ts = "".toCharArray();
		for (int j = (ts).length, i = 0; i < j; i++) {
			switch (i % 5) {
			case 0:
				ts[i] = (char) (ts[i] ^ '?');
				break;
			case 1:
				ts[i] = (char) (ts[i] ^ '`');
				break;
			case 2:
				ts[i] = (char) (ts[i] ^ 'k');
				break;
			case 3:
				ts[i] = (char) (ts[i] ^ '^');
				break;
			default:
				ts[i] = (char) (ts[i] ^ '~');
				break;
			}
		}
		errorMessage = new String(ts).intern();

		PAD_SIGNATURE = new byte[] { 0, 'P', 'A', 'D' };
	}

	public PADBlock(RandomAccessRO in) throws IOException {
		super(in);
		// 0x4D4D ("MM"), big endian
		in.setByteOrder(19789);
		if (canRead(tag)) {
		} else {
			throw new IOException(errorMessage);
		}
	}

	/**
	 * Compares each of the four signature bytes in turn and returns at the first mismatch; bytes
	 * after the fourth are ignored.
	 */
	public static boolean canRead(byte[] bytes) {
		for (int i = 0; i < PAD_SIGNATURE.length; i++) {
			if (PAD_SIGNATURE[i] != bytes[i]) {
				return false;
			}
		}
		return true;
	}

}
