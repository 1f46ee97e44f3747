/*
 * Converter that only calls rgb2lab on the wrapped color, which writes the three Lab values into
 * result.
 */
package com.cytania.reader.pro.color;

final class RgbToLabProcessor extends RgbConverter
{

	public RgbToLabProcessor(RGBColor rgbColor)
	{
		super(rgbColor);
	}

	@Override
	void convert(float channel0, float channel1, float channel2, float[] result)
	{
		color.rgb2lab(channel0, channel1, channel2, result);

	}
}
