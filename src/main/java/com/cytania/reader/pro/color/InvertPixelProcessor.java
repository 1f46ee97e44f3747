/*
 * Per-pixel step that replaces each of the first three samples with its complement against that
 * channel's mask.
 */
package com.cytania.reader.pro.color;

class InvertPixelProcessor extends PixelProcessor
{

	final InvertProcessor processor;

	InvertPixelProcessor(InvertProcessor processor)
	{
		this.processor = processor;
	}

	@Override
	protected void processPixel(int[] sourceSamples, int[] destSamples)
	{
		// Bits above the mask are dropped first; with an 8-bit mask, 200 becomes 55 and 0 becomes
		// 255.
		int c = (inputSamples[0] & maskChannel0);
		int cInv = maskChannel0 - c;

		int cb = (inputSamples[1] & maskChannel1);
		int cbInv = maskChannel1 - cb;

		int cr = inputSamples[2] & maskChannel2;
		int crInv = maskChannel2 - cr;

		outputSamples[0] = cInv;
		outputSamples[1] = cbInv;
		outputSamples[2] = crInv;
	}

}
