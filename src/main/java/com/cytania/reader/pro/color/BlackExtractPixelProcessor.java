/*
 * Per-pixel step that complements three input samples against their channel masks, pulls their
 * common minimum out as a fourth output and leaves the remainders in the first three.
 */
package com.cytania.reader.pro.color;

class BlackExtractPixelProcessor extends PixelProcessor
{

	final BlackExtractProcessor processor;

	BlackExtractPixelProcessor(BlackExtractProcessor processor)
	{
		this.processor = processor;
	}

	@Override
	protected void processPixel(int[] sourceSamples, int[] destSamples)
	{
		int c = (inputSamples[0] & maskChannel0);
		int cInv = maskChannel0 - c;

		int cb = (inputSamples[1] & maskChannel1);
		int cbInv = maskChannel1 - cb;

		int cr = inputSamples[2] & maskChannel2;
		int crInv = maskChannel2 - cr;

		// Example with 8-bit masks: inputs 200, 100 and 50 complement to 55, 155 and 205; the
		// minimum 55 gives outputs 0, 100, 150 and 55.
		int min = BlackExtractProcessor.minOfThree(cInv, cbInv, crInv);

		int r = cInv - min;
		int g = cbInv - min;
		int b = crInv - min;

		outputSamples[0] = r;
		outputSamples[1] = g;
		outputSamples[2] = b;
		outputSamples[3] = min;
	}
}
