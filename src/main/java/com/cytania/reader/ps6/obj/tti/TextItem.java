/*
 * Holds one 12-byte line entry of a text record, a 4-byte character count followed by four 2-byte
 * fields, and writes it back in that order.
 */
package com.cytania.reader.ps6.obj.tti;

import java.io.DataOutput;
import java.io.IOException;

public class TextItem
{
	public final int characterCount;
	public final short orientation;
	public final short alignment;
	public final short character;
	public final short style;


	public TextItem(int characterCount, short orientation, short alignment,
			short character, short style)
	{
		this.characterCount = characterCount;
		this.orientation = orientation;
		this.alignment = alignment;
		this.character = character;
		this.style = style;
	}

	/**
	 * The field order here must match TypeToolInfoParser.readTextItem, or a written record would
	 * not read back correctly.
	 */
	void write(DataOutput ro) throws IOException
	{
		ro.writeInt(characterCount);
		ro.writeShort(orientation);
		ro.writeShort(alignment);
		ro.writeShort(character);
		ro.writeShort(style);
	}
}
