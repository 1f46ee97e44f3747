/*
 * Color processor with no state beyond its ColorInfo; it only creates InvertPixelProcessor
 * instances and ignores both tile descriptions.
 */
package com.cytania.reader.pro.color;

import com.cytania.reader.ColorInfo;
import com.cytania.reader.pro.image.TileInfo;

class InvertProcessor extends ColorProcessor
{

	public InvertProcessor(ColorInfo colorInfo)
	{
		super(colorInfo);
	}

	@Override
	protected PixelProcessor createPixelProcessor(TileInfo srcInfo, TileInfo destInfo)
	{
		return new InvertPixelProcessor(this);
	}

}
