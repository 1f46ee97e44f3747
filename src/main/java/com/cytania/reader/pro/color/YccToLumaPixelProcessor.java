/*
 * Per-pixel step that writes a single output sample, taken from the color model's lookup and
 * indexed either through an XYZ round trip or through luminance.
 */
package com.cytania.reader.pro.color;

class YccToLumaPixelProcessor extends PixelProcessor
{

	final RgbToYccProcessor2 processor;

	YccToLumaPixelProcessor(RgbToYccProcessor2 processor)
	{
		this.processor = processor;
	}

	@Override
	protected void processPixel(int[] sourceSamples, int[] destSamples)
	{
		int r = (inputSamples[0] & maskChannel0);
		int g = (inputSamples[1] & maskChannel1);
		int b = inputSamples[2] & maskChannel2;

		int luma = (int) computeSample(r, g, b, scratch);
		outputSamples[0] = luma;
	}

	/**
	 * When useYcc is set, the first component left by rgb2xyz and then convertXyz is the index;
	 * otherwise luminance times the second channel mask is. Either index is capped at 255 before
	 * it is truncated.
	 */
	private float computeSample(int r, int g, int b, float[] scratch)
	{
		float v;
		if (processor.useYcc)
		{
			processor.rgbColor.rgb2xyz(r, g, b, scratch);
			processor.rgbColor.convertXyz(scratch[0], scratch[1], scratch[2], scratch);
			v = processor.rgbColor.lookup((int) Math.min(255, scratch[0]));
		}
		else
		{
			v = processor.rgbColor.lookup((int) Math.min(255, processor.rgbColor.luminance(r, g, b) * maskChannel1));
		}
		return v;
	}
}
