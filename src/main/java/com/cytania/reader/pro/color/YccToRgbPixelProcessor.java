/*
 * Per-pixel step that complements four input samples against the first channel mask, adds
 * table-based chroma terms to the first to get three colors, then clamps and complements those;
 * the fourth sample is passed through complemented.
 */
package com.cytania.reader.pro.color;

class YccToRgbPixelProcessor extends PixelProcessor
{

	final YccToRgbProcessor processor;

	YccToRgbPixelProcessor(YccToRgbProcessor processor)
	{
		this.processor = processor;
	}

	@Override
	protected void processPixel(int[] sourceSamples, int[] destSamples)
	{
		int y = (maskChannel0 - inputSamples[0]);
		int cr = (maskChannel0 - inputSamples[2]);
		int cb = (maskChannel0 - inputSamples[1]);
		int k = (maskChannel0 - inputSamples[3]);

		int r = (int) (y + processor.yTable[cr]);
		int g = (int) (y - processor.gTable[cb] - processor.rTable[cr]);
		int b = (int) (y + processor.bTable[cb]);

		// Clamping before the second complement keeps each value inside 0..mask; with a mask of
		// 255, a raw 270 clamps to 255 and then becomes 0.
		r = r > maskChannel0 ? maskChannel0 : r < 0 ? 0 : r;
		g = g > maskChannel1 ? maskChannel1 : g < 0 ? 0 : g;
		b = b > maskChannel2 ? maskChannel2 : b < 0 ? 0 : b;

		r = maskChannel0 - r;
		g = maskChannel1 - g;
		b = maskChannel2 - b;

		r = r > maskChannel0 ? maskChannel0 : r < 0 ? 0 : r;
		g = g > maskChannel1 ? maskChannel1 : g < 0 ? 0 : g;
		b = b > maskChannel2 ? maskChannel2 : b < 0 ? 0 : b;

		outputSamples[0] = r;
		outputSamples[1] = g;
		outputSamples[2] = b;
		outputSamples[3] = k;
	}
}
