/*
 * Reads and checks the MRM block that opens an MRW file. Block reads the tag and size, then the
 * constructor sets the stream's byte order and throws IOException unless the tag matches
 * MRM_SIGNATURE.
 */
package com.cytania.reader.raw.mrw;

import com.cytania.reader.IOParameterBlock;
import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

public class MRMBlock extends Block {
	public static byte[] MRM_SIGNATURE;
	private final static String errorMessage;
	static {
		char[] chars = "".toCharArray();
		int index = 0;
		while (index < chars.length) {
			int key;
			switch (index % 5) {
			case 0:
				key = 50;
				break;
			case 1:
				key = 118;
				break;
			case 2:
				key = 11;
				break;
			case 3:
				key = 115;
				break;
			default:
				key = 52;
				break;
			}
			chars[index] = (char) (chars[index] ^ key);
			index++;
		}
		errorMessage = new String(chars).intern();
		// Byte 0 keeps the array's default zero, so a matching tag is a zero byte followed by M,
		// R, M.
		MRM_SIGNATURE = new byte[4];
		MRM_SIGNATURE[1] = 'M';
		MRM_SIGNATURE[2] = 'R';
		MRM_SIGNATURE[3] = 'M';
	}

	public MRMBlock(IOParameterBlock pb) throws IOException {
		super(pb);
		source.setByteOrder(19789);
		if (canRead(header)) {
		} else {
			throw new IOException(errorMessage);
		}
	}

	public MRMBlock(RandomAccessInput in) throws IOException {
		this(new IOParameterBlock(in));
	}

	public static boolean canRead(byte[] input) {
		// A null array, or one shorter than the four signature bytes, is rejected before any byte
		// is compared.
		if (input == null || input.length < MRM_SIGNATURE.length)
			return false;

		for (int j = 0; j < MRM_SIGNATURE.length; j++) {
			if (MRM_SIGNATURE[j] != input[j]) {
				return false;
			}
		}

		return true;
	}
}
