/*
 * Color processor that keeps one color model, Colors.S_RGB when none or null is given, and creates
 * XyzToRgbPixelProcessor instances that read it for every pixel.
 */
package com.cytania.reader.pro.color;

import com.cytania.reader.ColorInfo;
import com.cytania.reader.pro.image.TileInfo;

class XyzToRgbProcessorB extends ColorProcessor
{

	RGBColor rgbColor;

	public XyzToRgbProcessorB(ColorInfo colorInfo)
	{
		this(colorInfo, Colors.S_RGB);
	}

	public XyzToRgbProcessorB(ColorInfo colorInfo, RGBColor rgbColor)
	{
		super(colorInfo);
		this.rgbColor = rgbColor != null ? rgbColor : Colors.S_RGB;
	}

	@Override
	protected PixelProcessor createPixelProcessor(TileInfo srcInfo, TileInfo destInfo)
	{
		return new XyzToRgbPixelProcessor(this);
	}
}
