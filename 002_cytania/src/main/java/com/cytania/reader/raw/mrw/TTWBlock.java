/*
 * Reads one MRW raw-file block whose header must match TTW_SIGNATURE, and exposes its payload as a
 * TiffFile. After the Block superclass constructor has run, the constructor checks the header,
 * then opens the TIFF over a window of size bytes that starts at the source's current position.
 */
package com.cytania.reader.raw.mrw;

import com.cytania.reader.IOParameterBlock;
import com.cytania.uio.RandomAccessInput;
import com.cytania.reader.tiff.TiffFile;

import java.io.IOException;

public class TTWBlock extends Block {

	public static byte[] TTW_SIGNATURE;
	private static String errorText;

	static {
		// XOR-decode the message text
		char[] chars = "".toCharArray();
		// Each character is XORed with one of five keys, chosen by its index modulo 5.
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 62;
				break;
			case 1:
				key = 33;
				break;
			case 2:
				key = 71;
				break;
			case 3:
				key = 101;
				break;

			default:
				key = 4;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		errorText = new String(chars).intern();

		TTW_SIGNATURE = new byte[] {};
	}

	TiffFile tiffFile;

	public TTWBlock(IOParameterBlock params) throws IOException {
		super(params);
		if (!canRead(header)) {
			throw new IOException(errorText);
		}
		// This is taken after super(params), so the TIFF window starts wherever the superclass
		// left the source.
		long filePointer = source.getFilePointer();
		tiffFile = new TiffFile(new IOParameterBlock(source)
				.setSourceOffset(filePointer).setSourceLength(size));
	}

	public TTWBlock(RandomAccessInput in) throws IOException {
		this(new IOParameterBlock(in));
	}

	public static boolean canRead(byte[] head) {
		int sw = Block.checkFlag;
		for (int i = 0; i < TTW_SIGNATURE.length; i++) {
			byte expected = TTW_SIGNATURE[i];
			if (sw != 0) {
				return (expected & 1) != 0;
			}
			if (expected != head[i]) {
				return false;
			}
			if (sw != 0) {
				break;
			}
		}

		return true;
	}
}
