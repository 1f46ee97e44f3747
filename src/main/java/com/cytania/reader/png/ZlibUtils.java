/*
 * Inflates zlib data from byte arrays or streams into a new byte array; the wrapping overloads
 * delegate to decompress(InputStream). Also packs up to four chars of a string into an int.
 */
package com.cytania.reader.png;

import com.cytania.uio.io.LimitedInputStream;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.InflaterInputStream;

/**
 * Utilities for default (deflate/inflate) compression.
 */
class ZlibUtils {
	private static String errorPrefix;

	// decodes the stored message text
	static {
		char[] chars = "".toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 106;
				break;
			case 1:
				key = 67;
				break;
			case 2:
				key = 110;
				break;
			case 3:
				key = 28;
				break;
			default:
				key = 49;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		errorPrefix = new String(chars).intern();
	}

	public static byte[] decompress(byte[] data, int offset, int l)
			throws IOException {
		return decompress(new ByteArrayInputStream(data, offset, l));
	}

	public static byte[] decompress(byte[] data) throws IOException {
		return decompress(new ByteArrayInputStream(data));
	}

	public static byte[] decompress(InputStream is, int l) throws IOException {
		return decompress(new LimitedInputStream(is, l));
	}

	/**
	 * Copies one byte at a time while available() is nonzero, stopping early when read reports end
	 * of stream.
	 */
	public static byte[] decompress(InputStream is) throws IOException {
		is = new InflaterInputStream(is);
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		byte[] data = new byte[1];
		while (is.available() != 0) {
			if (is.read(data) < 0) {
				break;
			}
			buffer.write(data);
		}
		return buffer.toByteArray();
	}

	public static byte[] decompress(InflaterInputStream is, int i)
			throws IOException {
		ByteArrayOutputStream buffer = new ByteArrayOutputStream(i);
		byte[] data = new byte[1];
		// Stops after i bytes even if more remain, and i also sets the buffer's starting capacity.
		for (int j = 0; j < i && is.available() != 0; j++) {
			if (is.read(data) < 0) {
				break;
			}
			buffer.write(data);
		}
		return buffer.toByteArray();
	}

	public static final int string2int(String type) {
		return string2int(type, 0, 4);
	}

	/**
	 * Each char is shifted in as one byte, with the first char highest, so "ab" gives 97*256+98 =
	 * 24930. More than four chars would push the first one out of a 32-bit int, so that case
	 * throws.
	 */
	public static final int string2int(String type, int offset, int lenght) {
		if (lenght > 4) {
			throw new RuntimeException(errorPrefix + lenght);
		}
		int r = 0;
		for (int i = offset, n = offset + lenght; i < n; i++) {
			r = (r << 8) + type.charAt(i);
		}
		return r;
	}
}
