/*
 * Converter that runs convertRgb and then feeds those three results back through adjust, with both
 * steps writing into the same result array.
 */
package com.cytania.reader.pro.color;

final class ConverterCProcessor extends RgbConverter
{

	public ConverterCProcessor(RGBColor rgbColor)
	{
		super(rgbColor);
	}

	@Override
	void convert(float channel0, float channel1, float channel2, float[] result)
	{
		color.convertRgb(channel0, channel1, channel2, result);
		color.adjust(result[0], result[1], result[2], result);

	}
}
