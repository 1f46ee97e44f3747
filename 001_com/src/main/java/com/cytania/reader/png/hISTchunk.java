package com.cytania.reader.png;

import com.cytania.uio.RandomAccessRO;

import java.io.IOException;

/**
 * Contains the palette histogram.
 * <p>
 * hIST is an ancillary chunk type that gives the frequency with which each
 * palette entry is used.
 * <p>
 * Chunk Layout:
 * 
 * <pre>
 *       Length              4 bytes
 *       Chunk Type          4 bytes
 *       Histogram           2 bytes per entry
 *       CRC                 4 bytes
 * </pre>
 */
public class hISTchunk extends AbstractChunk{
	public static final String NAME;

	// decodes the stored chunk name
	static {
		char[] chars = "".toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 75;
				break;
			case 1:
				key = 118;
				break;
			case 2:
				key = 125;
				break;
			case 3:
				key = 32;
				break;
			default:
				key = 27;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		NAME = new String(chars).intern();
	}

	public hISTchunk(int type, byte[] chunkData, long offset) {
		super(type, chunkData, offset);
	}

	public hISTchunk(int length, RandomAccessRO is, long crc, int type)
			throws IOException {
		super(length, is, crc, type);
	}
}
