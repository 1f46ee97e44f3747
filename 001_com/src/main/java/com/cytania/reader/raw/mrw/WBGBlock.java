/*
 * Reads a block with a tag of a zero byte followed by W, B, G. It reads four one-byte gain
 * indices, then four big-endian unsigned 16-bit levels. Each level is divided by the gain its
 * index selects. The four balance values are then scaled so that channels 0, 1 and 3 sum to 1.
 */
package com.cytania.reader.raw.mrw;

import com.cytania.uio.RandomAccessRO;

import java.io.IOException;

public class WBGBlock extends Block {

	public static byte[] WBG_SIGNATURE;

	int[] gainIndices = new int[4];
	int[] rawLevels = new int[4];

	float[] balance = new float[4];
	/**
	 * Indexed by the bytes read into gainIndices. Valid indices run from 0 to 4 and give 64 up to
	 * 1024, each double the one before; any other index throws ArrayIndexOutOfBoundsException.
	 */
	final static float[] gains;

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
				ts[i] = (char) (ts[i] ^ 'D');
				break;
			case 2:
				ts[i] = (char) (ts[i] ^ 'v');
				break;
			case 3:
				ts[i] = (char) (ts[i] ^ 'm');
				break;
			default:
				ts[i] = (char) (ts[i] ^ 'U');
				break;
			}
		}
		errorMessage = new String(ts).intern();

		WBG_SIGNATURE = new byte[] { 0, 'W', 'B', 'G' };
		gains = new float[] { 64, 128, 256, 512, 1024 };
	}

	public WBGBlock(RandomAccessRO in) throws IOException {
		super(in);
		// 0x4D4D ("MM"), big endian
		in.setByteOrder(19789);
		if (canRead(tag)) {
		} else {
			throw new IOException(errorMessage);
		}

		for (int i = 0; i < gainIndices.length; i++) {
			gainIndices[i] = in.read();
		}
		for (int i = 0; i < rawLevels.length; i++) {
			rawLevels[i] = in.readUnsignedShort();
		}
		for (int i = 0; i < balance.length; i++) {
			balance[i] = rawLevels[i] / gains[gainIndices[i]];
		}

		// Channel 2 is left out of the sum but is still divided by it. Example: levels 256, 512,
		// 512, 256 with every index 2 (gain 256) give 1, 2, 2, 1; div is 4, so balance becomes
		// 0.25, 0.5, 0.5, 0.25. If those three values are all zero, the division yields NaN.
		float div = balance[0] + balance[1] + balance[3];
		for (int i = 0; i < balance.length; i++) {
			balance[i] /= div;
		}
		div = balance[0] + balance[1] + balance[3];
	}

	public static boolean canRead(byte[] bytes) {
		for (int i = 0; i < WBG_SIGNATURE.length; i++) {
			if (WBG_SIGNATURE[i] != bytes[i]) {
				return false;
			}
		}
		return true;
	}

}
