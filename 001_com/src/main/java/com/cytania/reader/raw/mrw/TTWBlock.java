/*
 * Validates a tag made of a zero byte followed by T, T, W, then passes the block's payload to a
 * TIFF reader. A stream over in is built starting at the current file pointer with length size. A
 * TTWTiffReader is created over that stream, with this block passed along, and its debug method
 * runs during construction.
 */
package com.cytania.reader.raw.mrw;

import com.cytania.reader.tiff.TiffReader;
import com.cytania.uio.RandomAccessRO;
import com.cytania.uio.UIOStreamBuilder;

import java.io.IOException;

public class TTWBlock extends Block {
	public static byte[] TTW_SIGNATURE;

	private static String errorMessage;
	static {
		// decode the XOR-masked error message
		char[] ts = "".toCharArray();
		for (int j = (ts).length, i = 0; i < j; i++) {
			switch (i % 5) {
			case 0:
				ts[i] = (char) (ts[i] ^ 'i');
				break;
			case 1:
				ts[i] = (char) (ts[i] ^ '\u007f');
				break;
			case 2:
				ts[i] = (char) (ts[i] ^ 'B');
				break;
			case 3:
				ts[i] = (char) (ts[i] ^ 'x');
				break;
			default:
				ts[i] = (char) (ts[i] ^ 'C');
				break;
			}
		}
		errorMessage = new String(ts).intern();

		TTW_SIGNATURE = new byte[] { 0, 'T', 'T', 'W' };
	}

	TiffReader tiffReader;
	RandomAccessRO stream;

	public TTWBlock(final RandomAccessRO in) throws IOException {
		super(in);
		if (canRead(tag)) {
		} else {
			throw new IOException(errorMessage);
		}
		// Unlike the other blocks, this one leaves the byte order unchanged. The sub-stream starts
		// wherever the inherited constructor left the pointer.
		long fp = in.getFilePointer();
		stream = new UIOStreamBuilder(in).setStart(fp).setLength(size).create();
		tiffReader = new TTWTiffReader(this, stream);
		tiffReader.debug();
	}

	public static boolean canRead(final byte[] bytes) {
		for (int i = 0; i < TTW_SIGNATURE.length; i++) {
			if (TTW_SIGNATURE[i] != bytes[i]) {
				return false;
			}
		}
		return true;
	}

}
