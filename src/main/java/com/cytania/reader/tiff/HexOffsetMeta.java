/*
 * Renders an IFD entry's value offset as lowercase hex without prefix or leading zeros, e.g. 255
 * gives ff.
 */
package com.cytania.reader.tiff;

class HexOffsetMeta extends IFDEntryMeta {
	HexOffsetMeta(String name, int dataType, int componentCount, int flags) {
		super(name, dataType, componentCount, flags);
	}

	@Override
	public String toString(IFDEntry entry) {
		return Long.toHexString(entry.getValueOffset());
	}
}
