/*
 * Converter that turns the input into Lab with rgb2lab, then passes that Lab triple through
 * convertLab, reusing the result array for both steps.
 */
package com.cytania.reader.pro.color;

final class ConverterDProcessor extends RgbConverter
{

	public ConverterDProcessor(RGBColor rgbColor)
	{
		super(rgbColor);
	}

	@Override
	void convert(float channel0, float channel1, float channel2, float[] result)
	{
		color.rgb2lab(channel0, channel1, channel2, result);
		color.convertLab(result[0], result[1], result[2], result);

	}
}
