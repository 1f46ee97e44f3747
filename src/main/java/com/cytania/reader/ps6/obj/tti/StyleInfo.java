/*
 * Holds one style record produced by TypeToolInfoParser.readStyleInfo and writes it back in the
 * order it was read, with the version deciding whether the flag byte is present.
 */
package com.cytania.reader.ps6.obj.tti;

import java.io.DataOutput;
import java.io.IOException;

public class StyleInfo
{
	public final short mark;
	public final short faceMark;
	public final int size;
	public final int tracking;
	public final int kerning;
	public final int leading;
	public final int baseShift;
	public final byte autoKern;
	/**
	 * Only carried through version 5; for later versions the parser leaves it 0 and write omits
	 * it.
	 */
	byte flag;
	public final byte rotate;
	public final int version;  

	public StyleInfo(short mark, short faceMark, int size, int tracking, int kerning, int leading,
			int baseShift, byte autoKern, byte flag, byte rotate, int version)
	{
		this.mark = mark;
		this.faceMark = faceMark;
		this.size = size;
		this.tracking = tracking;
		this.kerning = kerning;
		this.leading = leading;
		this.baseShift = baseShift;
		this.autoKern = autoKern;
		this.flag = flag;
		this.rotate = rotate;
		this.version = version;
	}

	public void write(DataOutput ro) throws IOException
	{
		ro.writeShort(mark);
		ro.writeShort(faceMark);
		ro.writeInt(size);
		ro.writeInt(tracking);
		ro.writeInt(kerning);
		ro.writeInt(leading);
		ro.writeInt(baseShift);
		ro.writeByte(autoKern);
		// Mirrors readStyleInfo, where only this byte depends on version: the record is 27 bytes
		// through version 5 and 26 bytes after.
		if (version <= 5)
		{
			ro.writeByte(flag);
		}
		ro.writeByte(rotate);
	}
}
