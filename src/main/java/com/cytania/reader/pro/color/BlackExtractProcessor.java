/*
 * Color processor that only hands out BlackExtractPixelProcessor instances and supplies the
 * minOfThree helper they call for every pixel.
 */
package com.cytania.reader.pro.color;

import com.cytania.reader.ColorInfo;
import com.cytania.reader.pro.image.TileInfo;

class BlackExtractProcessor extends ColorProcessor
{

	public BlackExtractProcessor(ColorInfo colorInfo)
	{
		super(colorInfo);
	}

	@Override
	protected PixelProcessor createPixelProcessor(TileInfo srcInfo, TileInfo destInfo)
	{
		return new BlackExtractPixelProcessor(this);
	}

	static final int minOfThree(int r, int g, int b)
	{
		return Math.min(r, Math.min(g, b));
	}
}
