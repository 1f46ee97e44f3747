/*
 * Converter that forwards its three floats to xyz2rgb on the wrapped color, which writes into
 * result.
 */
package com.cytania.reader.pro.color;

final class XyzToRgbConverter extends RgbConverter
{

	public XyzToRgbConverter(RGBColor rgbColor)
	{
		super(rgbColor);
	}

	@Override
	void convert(float channel0, float channel1, float channel2, float[] result)
	{
		color.xyz2rgb(channel0, channel1, channel2, result);
	}
}
