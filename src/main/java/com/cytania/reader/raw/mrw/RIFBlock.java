/*
 * Reads one MRW raw-file block whose header must match RIF_SIGNATURE, and copies its whole payload
 * into riffPayload. The constructor first sets the source to big-endian order (0x4d4d is the TIFF
 * "MM" marker), then rejects a bad header or a negative size, then reads size bytes through
 * readPayload.
 */
package com.cytania.reader.raw.mrw;

import com.cytania.reader.IOParameterBlock;
import com.cytania.uio.RandomAccessInput;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class RIFBlock extends Block {

	public static byte[] RIF_SIGNATURE;
	private static String errorText;

	static {
		// XOR-decode the message text
		char[] chars = "".toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 62;
				break;
			case 1:
				key = 20;
				break;
			case 2:
				key = 2;
				break;
			case 3:
				key = 104;
				break;

			default:
				key = 61;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		errorText = new String(chars).intern();

		RIF_SIGNATURE = new byte[] {};
	}

	byte[] riffPayload;

	public RIFBlock(IOParameterBlock params) throws IOException {
		super(params);
		source.setByteOrder(0x4d4d);
		if (!canRead(header)) {
			throw new IOException(errorText);
		}
		// A negative size would otherwise reach the ByteArrayOutputStream constructor in
		// readPayload as a negative capacity, which throws IllegalArgumentException instead of an
		// IOException.
		if (size < 0) {
			throw new IOException(errorText);
		}
		riffPayload = readPayload(source, size);
	}

	public RIFBlock(RandomAccessInput in) throws IOException {
		this(new IOParameterBlock(in));
	}

	private static byte[] readPayload(RandomAccessInput in, int length)
			throws IOException {
		// Reads in chunks of at most 65536 bytes, and shrinks the last chunk to the exact
		// remainder. For example, a length of 70000 reads 65536 bytes and then 4464 bytes, while a
		// length of 0 returns an empty array.
		int chunkSize = Math.min(length, 65536);
		ByteArrayOutputStream out = new ByteArrayOutputStream(chunkSize);
		byte[] chunk = new byte[chunkSize];
		int remaining = length;
		while (remaining > 0) {
			if (remaining < chunk.length) {
				chunk = new byte[remaining];
			}
			in.readFully(chunk);
			out.write(chunk, 0, chunk.length);
			remaining -= chunk.length;
		}
		return out.toByteArray();
	}

	public static boolean canRead(byte[] head) {
		int sw = Block.checkFlag;
		for (int i = 0; i < RIF_SIGNATURE.length; i++) {
			byte expected = RIF_SIGNATURE[i];
			if (sw != 0) {
				return (expected & 1) != 0;
			}
			// Returns false at the first differing byte, and head must be at least as long as the
			// signature.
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
