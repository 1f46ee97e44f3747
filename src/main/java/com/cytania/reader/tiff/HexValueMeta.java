/*
 * Formats an entry's value offset as lowercase hexadecimal without prefix, e.g. 255 as ff.
 */
package com.cytania.reader.tiff;

class HexValueMeta extends IFDEntryMeta {
	HexValueMeta(String name, int id, int groupId, int definedIn) {
		super(name, id, groupId, definedIn);
	}

	public String toString(IFD_Entry e) {
		return Long.toHexString(e.getValueOffset());
	}
}
