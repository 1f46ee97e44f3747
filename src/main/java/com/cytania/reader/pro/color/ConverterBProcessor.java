/*
 * Converter that passes its three float channels straight to the wrapped color's convertRgb, which
 * writes into the caller's result array.
 */
package com.cytania.reader.pro.color;

final class ConverterBProcessor extends RgbConverter
{

	public ConverterBProcessor(RGBColor rgbColor)
	{
		super(rgbColor);
	}

	@Override
	void convert(float channel0, float channel1, float channel2, float[] result)
	{
		color.convertRgb(channel0, channel1, channel2, result);
	}
}
