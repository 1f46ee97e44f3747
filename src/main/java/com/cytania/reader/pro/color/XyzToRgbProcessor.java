/*
 * Color processor holding a color model, replaced by Colors.S_RGB when null, and a flag; it
 * creates RgbToXyzPixelProcessor instances, which call rgb2xyz on that color.
 */
package com.cytania.reader.pro.color;

import com.cytania.reader.ColorInfo;
import com.cytania.reader.pro.image.TileInfo;

class XyzToRgbProcessor extends ColorProcessor
{

	final RGBColor rgbColor;
	final boolean useYcc;

	public XyzToRgbProcessor(ColorInfo colorInfo, RGBColor rgbColor, boolean ycc)
	{
		super(colorInfo);
		this.rgbColor = rgbColor != null ? rgbColor : Colors.S_RGB;
		this.useYcc = ycc;
	}

	@Override
	protected PixelProcessor createPixelProcessor(TileInfo srcInfo, TileInfo destInfo)
	{
		return new RgbToXyzPixelProcessor(this);
	}
}
