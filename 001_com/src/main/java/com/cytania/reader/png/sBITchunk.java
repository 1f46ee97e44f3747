package com.cytania.reader.png;

import com.cytania.uio.RandomAccessRO;

import java.io.IOException;

/**
 * Significant bits.
 * <p>
 * Indicates which bits of the stored data are actually significant, and thus
 * can be meaningfully scaled or converted to a different depth.
 * 
 * <pre>
 *             Length         4 bytes
 *             Chunk Type     4 bytes
 *             Data           variable length
 *             CRC            4 bytes
 * </pre>
 */
public class sBITchunk extends AbstractChunk {
	public static final String NAME;

	// decodes the stored chunk name
	static {
		char[] chars = "".toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 1;
				break;
			case 1:
				key = 56;
				break;
			case 2:
				key = 17;
				break;
			case 3:
				key = 56;
				break;
			default:
				key = 66;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		NAME = new String(chars).intern();
	}

	public sBITchunk(int type, byte[] chunkData, long offset) {
		super(type, chunkData, offset);
	}

	public sBITchunk(int length, RandomAccessRO is, long crc, int type)
			throws IOException {
		super(length, is, crc, type);
		fillData();
	}

	public byte[] getSignificantBits() {
		return data;
	}
}
