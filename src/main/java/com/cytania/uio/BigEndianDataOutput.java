/*
 * Splits short, char, int and long values into bytes, most significant first, and hands each value
 * to the target in one write.
 */
package com.cytania.uio;

import java.io.IOException;

/**
 * Writes multi-byte values most significant byte first ("MM").
 */
public class BigEndianDataOutput implements EDataOutput {
	private final AbstractRandomAccess target;
	private final byte[] buffer = new byte[8];

	public BigEndianDataOutput(AbstractRandomAccess target) {
		this.target = target;
	}

	public void writeShort(int v) throws IOException {
		buffer[0] = (byte) (v >>> 8);
		buffer[1] = (byte) v;
		target.write(buffer, 0, 2);
	}

	public void writeChar(int v) throws IOException {
		writeShort(v);
	}

	public void writeInt(int v) throws IOException {
		for (int i = 0; i < 4; i++) {
			// Byte i is shifted down by 24 - 8i, so 0x01020304 goes out as 01 02 03 04.
			buffer[i] = (byte) (v >>> (24 - 8 * i));
		}
		target.write(buffer, 0, 4);
	}

	public void writeLong(long v) throws IOException {
		for (int i = 0; i < 8; i++) {
			buffer[i] = (byte) (v >>> (56 - 8 * i));
		}
		target.write(buffer, 0, 8);
	}
}
