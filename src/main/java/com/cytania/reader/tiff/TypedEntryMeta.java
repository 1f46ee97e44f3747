/*
 * Entry metadata with one category text shared by all instances, decoded by XOR when the class
 * loads. AsciiEntryMeta and UnsignedByteEntryMeta in this package extend it.
 */
package com.cytania.reader.tiff;

class TypedEntryMeta extends IFDEntryMeta {
	private static final String category;
	static {
		category = decode("");
	}

	public TypedEntryMeta(String name, int idx) {
		super(name, idx);
	}

	public TypedEntryMeta(String name, int idx, int type) {
		super(name, idx, type);
	}

	public TypedEntryMeta(String name, int idx, int[] types) {
		super(name, idx, types);
	}

	public TypedEntryMeta(String name, int idx, int size, int type) {
		super(name, idx, size, type);
	}

	@Override
	public String getCategory() {
		return category;
	}

	// XOR-decodes a packed string constant
	private static String decode(String s) {
		char[] cs = s.toCharArray();
		for (int i = 0; i < cs.length; i++) {
			int key;
			// Each character is XORed with a key chosen by its index modulo 5; indices 0 and 5
			// both use the first key.
			switch (i % 5) {
				case 0:
					key = 81;
					break;
				case 1:
					key = 83;
					break;
				case 2:
					key = 107;
					break;
				case 3:
					key = 9;
					break;
				default:
					key = 89;
					break;
			}
			cs[i] = (char) (cs[i] ^ key);
		}
		return new String(cs).intern();
	}
}
