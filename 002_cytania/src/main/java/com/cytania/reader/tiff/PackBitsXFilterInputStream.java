/*
 * Supplies the PackBits filter for an XFilterInputStream. createFilter reads two Integer values
 * from env under the two keys and wraps the given stream in a PackBitsApache whose length is their
 * product.
 */
package com.cytania.reader.tiff;

import com.cytania.java.util.Hashtable;
import com.cytania.uio.io.PackBitsOutputStream;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class PackBitsXFilterInputStream extends XFilterInputStream {

	private static final String[] keys = { decodeString("".toCharArray()),
			decodeString("".toCharArray()) };

	public PackBitsXFilterInputStream(InputStream in, Hashtable env) throws IOException {
		super(in, env);
	}

	@Override
	protected FilterOutputStream createFilter(OutputStream src, Hashtable env) throws IOException {
		Integer heightObj = (Integer) env.get(keys[0]);
		Integer spObj = (Integer) env.get(keys[1]);
		// Both entries must be present as Integer objects, because a missing one leaves null and
		// intValue then throws. Values 64 and 100 give a length of 6400.
		int length = heightObj.intValue() * spObj.intValue();
		return new PackBitsOutputStream.PackBitsApache(src, length);
	}

	/**
	 * Uses the same positional XOR, with keys 34, 41, 81, 70 and 40, and rewrites the array in
	 * place.
	 */
	private static String decodeString(char[] s) {
		char[] array = s;
		int i = 0;
		do {
			switch (i % 5) {
			case 0:
				array[i] = (char) (array[i] ^ 34);
				break;
			case 1:
				array[i] = (char) (array[i] ^ 41);
				break;
			case 2:
				array[i] = (char) (array[i] ^ 81);
				break;
			case 3:
				array[i] = (char) (array[i] ^ 70);
				break;
			default:
				array[i] = (char) (array[i] ^ 40);
			}
			i++;
		} while (i < array.length);
		return new String(array).intern();
	}
}
