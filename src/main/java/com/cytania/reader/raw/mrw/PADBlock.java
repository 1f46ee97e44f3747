/*
 * Reads and checks the PAD block, the last MRW block header the readers walk. After Block reads
 * the tag and size, the byte order is set, and an IOException is thrown unless the tag matches
 * PAD_SIGNATURE.
 */
package com.cytania.reader.raw.mrw;

import com.cytania.reader.IOParameterBlock;
import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

public class PADBlock extends Block {
	public static byte[] PAD_SIGNATURE;
	private final static String errorMessage;
	static {
		char[] chars = "".toCharArray();
		int index = 0;
		while (index < chars.length) {
			int key;
			switch (index % 5) {
			case 0:
				key = 46;
				break;
			case 1:
				key = 93;
				break;
			case 2:
				key = 30;
				break;
			case 3:
				key = 72;
				break;
			default:
				key = 96;
				break;
			}
			chars[index] = (char) (chars[index] ^ key);
			index++;
		}
		errorMessage = new String(chars).intern();
		// Byte 0 keeps its zero default, so a match needs a zero byte followed by P, A, D.
		PAD_SIGNATURE = new byte[4];
		PAD_SIGNATURE[1] = 'P';
		PAD_SIGNATURE[2] = 'A';
		PAD_SIGNATURE[3] = 'D';
	}

	public PADBlock(IOParameterBlock pb) throws IOException {
		super(pb);
		source.setByteOrder(19789);
		if (canRead(header)) {
		} else {
			throw new IOException(errorMessage);
		}
	}

	public PADBlock(RandomAccessInput in) throws IOException {
		this(new IOParameterBlock(in));
	}

	public static boolean canRead(byte[] input) {
        // There is no null or length check here, so the caller must pass at least four bytes.
        for (int j = 0; j < PAD_SIGNATURE.length; j++) {
            if (PAD_SIGNATURE[j] != input[j]) {
                return false;
            }
        }

        return true;

	}
}
