/*
 * Color processor that builds YccToRgbTables from the first channel's bit depth and the shift
 * flag, copies four of its arrays into fields for the pixel step, and creates a CmykColorProcessor
 * from the same color info.
 */
package com.cytania.reader.pro.color;

import com.cytania.reader.ColorInfo;
import com.cytania.reader.pro.image.TileInfo;

class YccToRgbShiftProcessor extends ColorProcessor
{

	float[] yTable, rTable, gTable, bTable;
	CmykColorProcessor preProcessor;

	public YccToRgbShiftProcessor(ColorInfo colorInfo, boolean shift)
	{
		super(colorInfo);
		int bits = colorInfo.getBitsPerSample(0);
		YccToRgbTables yccToRgbTables = new YccToRgbTables(bits, shift);

		// The pixel step adds yTable[cr] for red and subtracts gTable[cb] and rTable[cr] for
		// green.
		yTable = yccToRgbTables.crToRedTable;
		rTable = yccToRgbTables.crToGreenTable;
		gTable = yccToRgbTables.cbToGreenTable;
		bTable = yccToRgbTables.cbToBlueTable;
		preProcessor = new CmykColorProcessor(colorInfo);
	}

	@Override
	protected PixelProcessor createPixelProcessor(TileInfo srcInfo, TileInfo destInfo)
	{
		return new YccToRgbShiftPixelProcessor(this);
	}
}
