/*
 * Per-pixel step that masks three samples, converts them with xyz2rgb using the owning processor's
 * color, and truncates each float result to an int without rescaling.
 */
package com.cytania.reader.pro.color;

class XyzToRgbPixelProcessor extends PixelProcessor
{

	final XyzToRgbProcessorB processor;

	XyzToRgbPixelProcessor(XyzToRgbProcessorB processor)
	{
		this.processor = processor;
	}

	@Override
	protected void processPixel(int[] sourceSamples, int[] destSamples)
	{
		int r = (inputSamples[0] & maskChannel0);
		int g = (inputSamples[1] & maskChannel1);
		int b = inputSamples[2] & maskChannel2;

		processor.rgbColor.xyz2rgb(r, g, b, scratch);
		outputSamples[0] = (int) (scratch[0]);
		outputSamples[1] = (int) (scratch[1]);
		outputSamples[2] = (int) (scratch[2]);
	}

}
