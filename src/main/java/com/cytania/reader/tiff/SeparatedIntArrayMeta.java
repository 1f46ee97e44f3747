/*
 * Formats an int-array entry value as its first six elements in square brackets, joined by a
 * separator string decoded once when the class loads.
 */
package com.cytania.reader.tiff;

class SeparatedIntArrayMeta extends IFDEntryMeta {
	private static final String listSeparator = decode("");

	// XOR-decodes a stored string
	private static String decode(String s) {
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			// The key cycles through five fixed values, repeating every five characters.
			switch (i % 5) {
			case 0:
				key = 120;
				break;
			case 1:
				key = 122;
				break;
			case 2:
				key = 18;
				break;
			case 3:
				key = 52;
				break;
			default:
				key = 88;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	SeparatedIntArrayMeta(String name, int id, int groupId, int definedIn) {
		super(name, id, groupId, definedIn);
	}

	public String toString(IFD_Entry e) {
		int[] dummy = new int[] {};
		int[] array = (int[]) e.get.value();

		// Reads exactly elements 0 to 5, so an array shorter than six throws
		// ArrayIndexOutOfBoundsException and later elements are not shown.
		return "[" + array[0] + listSeparator + array[1] + listSeparator + array[2] + listSeparator + array[3] + listSeparator + array[4] + listSeparator + array[5] + "]";
	}
}
