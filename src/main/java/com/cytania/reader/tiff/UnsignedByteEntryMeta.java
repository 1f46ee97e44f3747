/*
 * Formats a byte-array entry value as the unsigned decimal value of each byte, concatenated with
 * no separator.
 */
package com.cytania.reader.tiff;

class UnsignedByteEntryMeta extends TypedEntryMeta {

	UnsignedByteEntryMeta(String name, int idx, int size) {
		super(name, idx, size);
	}

	@Override
	public String toString(IFD_Entry e) {
		String s = "";
		byte bb[] = (byte[]) e.get.value();
		for (int i = 0; i < bb.length; i++) {
			// Masking with 0xff maps signed bytes to 0..255, so -1 becomes 255 and {1, -1} yields
			// "1255".
			s += bb[i] & 0xff;
		}
		return s;
	}

}
