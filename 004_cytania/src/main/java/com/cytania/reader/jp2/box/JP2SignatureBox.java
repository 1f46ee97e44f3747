/*
 * Holds the fixed four-byte JPEG 2000 signature box. The no-argument constructor fills in the
 * expected value, readData rejects any other value with an IOException, and writeBox emits the
 * header followed by that int.
 */
package com.cytania.reader.jp2.box;

import com.cytania.uio.RandomAccessInput;

import java.io.DataOutput;
import java.io.IOException;

/**
 * 
 *         JPEG 2000 Signature box.
 * 
 */
public class JP2SignatureBox extends Box {
	int signature;

	public JP2SignatureBox() {
		// A data length of 4 matches the single int written by writeBox.
		super(4, Signature.JP2_SIGNATURE);
		this.signature = Signature.JP2_SIGNATURE_CONTENT.getType();
	}

	public JP2SignatureBox(RandomAccessInput rai) throws IOException {
		super(rai);
	}

	public JP2SignatureBox(RandomAccessInput rai, long length) throws IOException {
		super(rai, length);
	}

	JP2SignatureBox(long boxOffset, long length, byte[] signature, RandomAccessInput rai) throws IOException {
		super(boxOffset, length, signature, rai);
	}

	protected void checkSignature() throws IOException {
		assertEquals(Signature.JP2_SIGNATURE);
	}

	protected void readData() throws IOException {
		signature = rai.readInt();
		// Any value other than the expected content type aborts reading with an IOException.
		if (signature != Signature.JP2_SIGNATURE_CONTENT.getType()) {
			throw new IOException(errorMessage);
		}
	}

	public void writeBox(DataOutput dataOutput) throws IOException {
		writeHeader(dataOutput);
		dataOutput.writeInt(signature);
	}

	private static String errorMessage;

	static {
		// The message text is built once at class load by XORing each character with a key picked
		// by its index modulo 5.
		char[] chars = "".toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 116;
					break;
				case 1:
					key = 99;
					break;
				case 2:
					key = 18;
					break;
				case 3:
					key = 70;
					break;
				default:
					key = 96;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		errorMessage = new String(chars).intern();
	}

}// JP2SignatureBox
