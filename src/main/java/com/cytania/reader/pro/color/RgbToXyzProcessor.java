/*
 * Converter that truncates its float channels to ints before calling rgb2xyz, so 12.7 is passed as
 * 12.
 */
package com.cytania.reader.pro.color;

final class RgbToXyzProcessor extends RgbConverter
{

	public RgbToXyzProcessor(RGBColor rgbColor)
	{
		super(rgbColor);
	}

	@Override
	void convert(float channel0, float channel1, float channel2, float[] result)
	{
		color.rgb2xyz((int) channel0, (int) channel1, (int) channel2, result);
	}

}
