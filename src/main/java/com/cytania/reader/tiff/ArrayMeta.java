/*
 * Formats an IFD entry whose value is an int array as a bracketed list of its first six elements.
 * The elements are joined by a separator string that is built once, when the class loads.
 */
package com.cytania.reader.tiff;

import com.cytania.java.util.Debug;

import java.io.IOException;

class ArrayMeta extends IFDEntryMeta {
	/**
	 * Set only by the static initializer below and shared by every instance.
	 */
	private static String separator;
	
	ArrayMeta(String name, int dataType, int componentCount, int flags) {
		super(name, dataType, componentCount, flags);
	}

	@Override
	public String toString(IFDEntry entry) {
		// Fallback used when reading the value throws an IOException, so formatting continues
		// after the failure is logged.
		int[] value = new int[0];
		try {
			value = (int[]) entry.getValue();
		} catch (IOException ex) {
			Debug.print(ex);
		}
		StringBuilder sb = new StringBuilder();
		// Expects at least six ints; indices 0 to 5 are printed and any further elements are
		// ignored.
		sb.append("[").append(value[0]).append(separator).append(value[1]).append(separator).append(value[2]).append(separator).append(value[3]).append(separator).
			append(value[4]).append(separator).append(value[5]).append("]");
		return sb.toString();
	}

    static {
        // Each character is XORed with a key picked by its index modulo 5, and the result is
        // interned.
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 82;
                    break;
                case 1:
                    key = 48;
                    break;
                case 2:
                    key = 30;
                    break;
                case 3:
                    key = 37;
                    break;
                default:
                    key = 127;
            }
            chars[i] ^= key;
        }
        separator = new String(chars).intern();
    }
}
