/*
 * Holds a text header record and its per-line TextItem entries as read by
 * TypeToolInfoParser.readTextInfo, and writes them back in the same order.
 */
package com.cytania.reader.ps6.obj.tti;

import java.io.DataOutput;
import java.io.IOException;

public class TextInfo
{
	public final short type;
	public final int scalingFactor;
	public final int charCount;
	public final int horizontalPlacement;
	public final int verticalPlacement;
	public final int selectStart;
	public final int selectEnd;
	public final short lineCount;

	/**
	 * One item per line; the parser sizes this array from lineCount.
	 */
	TextItem[] items;

	public TextInfo(short type, int scalingFactor, int charCount, int horizontalPlacement,
			int verticalPlacement, int selectStart, int selectEnd, short lineCount,
			TextItem[] items)
	{
		this.type = type;
		this.scalingFactor = scalingFactor;
		this.charCount = charCount;
		this.horizontalPlacement = horizontalPlacement;
		this.verticalPlacement = verticalPlacement;
		this.selectStart = selectStart;
		this.selectEnd = selectEnd;
		this.lineCount = lineCount;
		this.items = items;
	}

	/**
	 * The fixed header is 28 bytes (two shorts and six ints), followed by 12 bytes per item, so
	 * three lines give 28 + 36 = 64 bytes.
	 */
	void write(DataOutput ro) throws IOException
	{
		ro.writeShort(type);
		ro.writeInt(scalingFactor);
		ro.writeInt(charCount);
		ro.writeInt(horizontalPlacement);
		ro.writeInt(verticalPlacement);
		ro.writeInt(selectStart);
		ro.writeInt(selectEnd);
		ro.writeShort(lineCount);
		// Items go out in array order, which is the order the parser read them.
		for (int i = 0; i < items.length; i++)
		{
			items[i].write(ro);
		}
	}

	public TextItem getTextItem(int i)
	{
		return items[i];
	}
}
