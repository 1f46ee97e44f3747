/*
 * Reads an MNG eXPI chunk, whose data begins with a two-byte big-endian snapshot id followed by
 * the snapshot's name. The stream constructor calls fillData before either accessor reads the
 * data.
 */
package com.cytania.reader.mng;

import com.cytania.reader.png.AbstractChunk;
import com.cytania.uio.RandomAccessRO;

import java.io.IOException;

public class eXPIchunk extends AbstractChunk {

	public static final String NAME = decodeName("");

	String snapshotName;

	// Reverses the XOR obfuscation of the chunk name
	private static String decodeName(String encoded) {
		char[] chars = encoded.toCharArray();
		int i = 0;
		do {
			int key;
			switch (i % 5) {
				case 0:
					key = 91;
					break;
				case 1:
					key = 68;
					break;
				case 2:
					key = 75;
					break;
				case 3:
					key = 112;
					break;
				default:
					key = 50;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
			i++;
		} while (i < chars.length);
		return new String(chars).intern();
	}

	public eXPIchunk(int length, byte[] bytes, long startOffset) {
		super(length, bytes, startOffset);
	}

	public eXPIchunk(int type, RandomAccessRO in, long offset, int length)
			throws IOException {
		super(type, in, offset, length);
		fillData();
	}

    public int getSnapshotId() {
        // Combines the first two bytes as an unsigned big-endian value, so bytes 0x01, 0x02 give
        // 258.
        return ((data[0]&0xFF)<<8) | (data[1]&0xFF);
    }

    public String getSnapshotName() {
        // Decodes the whole buffer with the platform default charset, drops the two leading
        // characters for the id bytes, and caches the result.
        if(snapshotName==null)snapshotName = new String(data).substring(2);
        return snapshotName;
    }
}
