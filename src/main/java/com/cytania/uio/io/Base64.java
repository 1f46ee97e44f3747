/*
 * Both methods delegate to java.util.Base64: decoding to the MIME decoder, and encoding to the
 * basic encoder, which adds no line breaks and pads with '='.
 */
package com.cytania.uio.io;

/**
 * Base64 coding (RFC 2045 alphabet).
 */
public class Base64 {
	/**
	 * Decodes base64 text; line breaks and other characters outside the alphabet are skipped.
	 */
	public static byte[] base64Decode(String s) {
		return java.util.Base64.getMimeDecoder().decode(s);
	}

	public static String base64Encode(byte[] data) {
		return java.util.Base64.getEncoder().encodeToString(data);
	}
}
