/*
 * Per-pixel step that masks three samples, converts them with rgb2xyz on the owning processor's
 * color and multiplies each float result by 255 before truncating.
 */
package com.cytania.reader.pro.color;

class RgbToXyzPixelProcessor extends PixelProcessor
{

	final XyzToRgbProcessor processor;

	RgbToXyzPixelProcessor(XyzToRgbProcessor processor)
	{
		this.processor = processor;
	}

	@Override
	protected void processPixel(int[] sourceSamples, int[] destSamples)
	{
		int r = (inputSamples[0] & maskChannel0);
		int g = (inputSamples[1] & maskChannel1);
		int b = inputSamples[2] & maskChannel2;

		processor.rgbColor.rgb2xyz(r, g, b, scratch);
		// A result of 0.5 becomes 127 after scaling and truncation.
		outputSamples[0] = (int) (scratch[0] * 255f);
		outputSamples[1] = (int) (scratch[1] * 255f);
		outputSamples[2] = (int) (scratch[2] * 255f);
	}

}
