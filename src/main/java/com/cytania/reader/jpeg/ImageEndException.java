/*
 * Exception raised when the JPEG data ends; decodeBlock throws it in place of EOFException, and
 * because it extends IOException it passes through the same throws clauses.
 */
package com.cytania.reader.jpeg;

import java.io.IOException;

public class ImageEndException extends IOException {

	private static final long serialVersionUID = -1726878621464772188L;
	private static final String message;

	static {
		// The default message is built once at class load by XORing each character with a key that
		// cycles through five values by index modulo 5, then interned.
		char[] chars = "".toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int k = 0;
			switch (i % 5)
			{
				case 0 :
					k = 116;
					break;
				case 1 :
					k = 63;
					break;
				case 2 :
					k = 86;
					break;
				case 3 :
					k = 92;
					break;
				case 4 :
					k = 27;
					break;
			}
			chars[i] = (char) (chars[i] ^ k);
		}
		message = new String(chars).intern();
	}

	public ImageEndException() {
		super(message);
	}

	public ImageEndException(String s) {
		super(s);
	}
}
