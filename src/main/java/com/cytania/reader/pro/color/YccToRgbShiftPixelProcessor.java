/*
 * Per-pixel step that turns three samples into colors by adding table-driven chroma terms to the
 * first, then clamps and complements them and combines each with the fourth sample. Every stage is
 * clamped to 0..mask. When the shared flag is set, a counter is incremented after each pixel.
 */
package com.cytania.reader.pro.color;

import com.cytania.reader.qp.ObjectStack;

class YccToRgbShiftPixelProcessor extends PixelProcessor
{

	final YccToRgbShiftProcessor processor;

	YccToRgbShiftPixelProcessor(YccToRgbShiftProcessor processor)
	{
		this.processor = processor;
	}

	@Override
	protected void processPixel(int[] sourceSamples, final int[] destSamples)
	{
		boolean flag = ColorProcessor.flag;

		int y = inputSamples[0];
		int cr = inputSamples[2];
		int cb = inputSamples[1];
		int k = (inputSamples[3]);

		int r = (int) (y + processor.yTable[cr]);
		int g = (int) (y - processor.gTable[cb] - processor.rTable[cr]);
		int b = (int) (y + processor.bTable[cb]);

		r = r > maskChannel0 ? maskChannel0 : r < 0 ? 0 : r;
		g = g > maskChannel1 ? maskChannel1 : g < 0 ? 0 : g;
		b = b > maskChannel2 ? maskChannel2 : b < 0 ? 0 : b;

		r = maskChannel0 - r;
		g = maskChannel1 - g;
		b = maskChannel2 - b;

		r = r > maskChannel0 ? maskChannel0 : r < 0 ? 0 : r;
		g = g > maskChannel1 ? maskChannel1 : g < 0 ? 0 : g;
		b = b > maskChannel2 ? maskChannel2 : b < 0 ? 0 : b;

		// With a mask of 255, a complemented value of 100 and k of 200 give 200 + 100 - 255 = 45;
		// with k of 100 the result is -55, which clamps to 0.
		r = k + r - maskChannel0;
		g = k + g - maskChannel1;
		b = k + b - maskChannel2;

		r = r > maskChannel0 ? maskChannel0 : r < 0 ? 0 : r;
		g = g > maskChannel1 ? maskChannel1 : g < 0 ? 0 : g;
		b = b > maskChannel2 ? maskChannel2 : b < 0 ? 0 : b;

		outputSamples[0] = r;
		outputSamples[1] = g;
		outputSamples[2] = b;

		if (flag)
		{
			ObjectStack.SObject.counter++;
		}
	}
}
