/*
 * Reads text, style and font face records field by field, in the same order that the write methods
 * of TextInfo, StyleInfo and FontFacesInfo emit them, and wraps the values in those classes.
 * readTextInfo hands each line to readTextItem, and readStyleInfo takes the version from its
 * caller because one byte exists only up to version 5.
 */
package com.cytania.reader.ps6.obj.tti;

import com.cytania.reader.ps6.PSDutils;
import com.cytania.uio.RandomAccessInput;
import com.cytania.uio.ReadUtil;

import java.io.DataInput;
import java.io.IOException;

class TypeToolInfoParser
{
	static TextInfo readTextInfo(RandomAccessInput ro) throws IOException
	{
		short type = ro.readShort();
		int scalingFactor = ro.readInt();
		int charCount = ro.readInt();
		int horizontalPlacement = ro.readInt();
		int verticalPlacement = ro.readInt();

		// select range
		int start = ro.readInt();
		int end = ro.readInt();

		short lineCount = ro.readShort();
		// lineCount is a signed short, so a value such as -1 would make the array allocation below
		// throw NegativeArraySizeException; rejecting it here reports the bad value as an
		// IOException instead.
		if (lineCount < 0)
		{
			throw new IOException("Invalid line count: " + lineCount);
		}


		TextItem[] items = new TextItem[lineCount];
		for (int i = 0; i < items.length; i++)
		{
			items[i] = readTextItem(ro);
		}

		return new TextInfo(type, scalingFactor, charCount,
				horizontalPlacement, verticalPlacement, start, end, lineCount, items);
	}

	/**
	 * Reads exactly 12 bytes; a plain DataInput is enough because no position or length is needed.
	 */
	static TextItem readTextItem(DataInput ro) throws IOException
	{
		int characterCount = ro.readInt();
		short orientation = ro.readShort();
		short alignment = ro.readShort();
		short character = ro.readShort();
		short style = ro.readShort();
		return new TextItem(characterCount, orientation, alignment, character, style);
	}

	static StyleInfo readStyleInfo(int version, RandomAccessInput ro) throws IOException
	{
		short mark = ro.readShort();
		short faceMark = ro.readShort();
		int size = ro.readInt();
		int tracking = ro.readInt();
		int kerning = ro.readInt();
		int leading = ro.readInt();
		int baseShift = ro.readInt();
		byte autokern = ro.readByte();
		// Later versions have no flag byte, so it stays 0 and StyleInfo.write skips it again.
		byte flag = 0;
		if (version <= 5)
		{
			flag = ro.readByte();
		}
		byte rotate = ro.readByte();

		return new StyleInfo(mark, faceMark, size, tracking, kerning, leading, baseShift, autokern, flag, rotate, version);
	}

	static FontFacesInfo readFontFacesInfo(RandomAccessInput ro) throws IOException
	{
		short mark = ro.readShort();
		int fontType = ro.readInt();
		String fontName = PSDutils.readPascalString2(ro);
		String familyName = PSDutils.readPascalString2(ro);
		String styleName = PSDutils.readPascalString2(ro);
		short script = ro.readShort();
		int dvCount = ro.readInt();
		// Each design vector is a 4-byte int, so the count is checked against the bytes left
		// before allocating; with 10 bytes left, a count of 3 needs 12 and is rejected.
		long remaining = ro.length() - ro.getFilePointer();
		// The long multiply avoids int overflow: a count of 1073741824 times 4 would wrap to 0 in
		// int arithmetic and pass the check.
		if (dvCount < 0 || (long) dvCount * 4L > remaining)
		{
			throw new IOException("Invalid design vector count: " + dvCount);
		}
		int[] designVectors = new int[dvCount];
		ReadUtil.readFully(ro, designVectors);

		return new FontFacesInfo(mark, fontType, fontName, familyName, styleName, script, dvCount, designVectors);
	}
}
