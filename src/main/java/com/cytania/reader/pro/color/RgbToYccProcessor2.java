/*
 * Color processor that holds a color model and a mode flag, and every YccToLumaPixelProcessor it
 * creates reads both. The shorter constructors supply Colors.S_RGB and, with one argument, a flag
 * of true; a null color is also replaced by Colors.S_RGB.
 */
package com.cytania.reader.pro.color;

import com.cytania.reader.ColorInfo;
import com.cytania.reader.pro.image.TileInfo;

class RgbToYccProcessor2 extends ColorProcessor
{

	final boolean useYcc;
	final RGBColor rgbColor;

	public RgbToYccProcessor2(ColorInfo colorInfo)
	{
		this(colorInfo, true);
	}

	public RgbToYccProcessor2(ColorInfo colorInfo, boolean rgb)
	{
		this(colorInfo, Colors.S_RGB, rgb);
	}

	public RgbToYccProcessor2(ColorInfo colorInfo, RGBColor rgbColor, boolean ycc)
	{
		super(colorInfo);
		this.useYcc = ycc;
		this.rgbColor = rgbColor != null ? rgbColor : Colors.S_RGB;
	}

	@Override
	protected PixelProcessor createPixelProcessor(TileInfo srcInfo, TileInfo destInfo)
	{
		return new YccToLumaPixelProcessor(this);
	}
}
