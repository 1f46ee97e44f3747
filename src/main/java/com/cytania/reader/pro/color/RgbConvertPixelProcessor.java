/*
 * Per-pixel step that masks three integer samples, runs them through the owning
 * ConvertingProcessor's converter and truncates the float results back to ints.
 */
package com.cytania.reader.pro.color;

class RgbConvertPixelProcessor extends PixelProcessor
{

	final ConvertingProcessor processor;

	RgbConvertPixelProcessor(ConvertingProcessor processor)
	{
		this.processor = processor;
	}

	@Override
	protected void processPixel(int[] sourceSamples, int[] destSamples)
	{
		int r = (inputSamples[0] & maskChannel0);
		int g = (inputSamples[1] & maskChannel1);
		int b = inputSamples[2] & maskChannel2;

		processor.converter.convert(r, g, b, scratch);
		// The int cast truncates toward zero, so 254.9 becomes 254.
		outputSamples[0] = (int) scratch[0];
		outputSamples[1] = (int) scratch[1];
		outputSamples[2] = (int) scratch[2];
	}
}
