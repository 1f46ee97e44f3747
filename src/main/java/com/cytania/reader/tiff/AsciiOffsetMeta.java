/*
 * Renders an IFD entry via int2str of its value offset, narrowed to int (low 32 bits kept).
 */
package com.cytania.reader.tiff;

class AsciiOffsetMeta extends IFDEntryMeta {
	AsciiOffsetMeta(String name, int dataType, int componentCount, int flags) {
		super(name, dataType, componentCount, flags);
	}

	@Override
	public String toString(IFDEntry entry) {
		return int2str((int) entry.getValueOffset());
	}
}
