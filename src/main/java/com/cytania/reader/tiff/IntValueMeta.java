/*
 * Formats an entry's value offset, cut to its low 32 bits, through int2str.
 */
package com.cytania.reader.tiff;

class IntValueMeta extends IFDEntryMeta {
	IntValueMeta(String name, int id, int groupId, int definedIn) {
		super(name, id, groupId, definedIn);
	}

	public String toString(IFD_Entry e) {
		int tmp = (int) e.getValueOffset();
		return int2str(tmp);
	}
}
