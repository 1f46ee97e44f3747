/*
 * Per-pixel step that divides each of three raw samples by its channel mask, converts the
 * fractions with the owning processor's converter and multiplies the results back by the same
 * masks.
 */
package com.cytania.reader.pro.color;

class ScaledConvertPixelProcessor extends PixelProcessor
{

	final ConvertingProcessorB processor;

	ScaledConvertPixelProcessor(ConvertingProcessorB processor)
	{
		this.processor = processor;
	}

	@Override
	protected void processPixel(int[] sourceSamples, int[] destSamples)
	{
		float r = ((float) inputSamples[0] / maskChannel0);
		float g = ((float) inputSamples[1] / maskChannel1);
		float b = ((float) inputSamples[2] / maskChannel2);

		this.processor.converter.convert(r, g, b, this.scratch);

		// With a mask of 255, a converted 0.5 gives 127 after truncation.
		this.outputSamples[0] = ((int) (this.scratch[0] * maskChannel0));
		this.outputSamples[1] = ((int) (this.scratch[1] * maskChannel1));
		this.outputSamples[2] = ((int) (this.scratch[2] * maskChannel2));
	}
}
