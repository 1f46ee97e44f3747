/*
 * Per-pixel step that builds a luma sum from three table lookups, then forms the two chroma
 * outputs from differences of table values, each centred by adding 128.
 */
package com.cytania.reader.pro.color;

class RgbToYccPixelProcessor extends PixelProcessor
{

	final RgbToYccProcessor processor;

	RgbToYccPixelProcessor(RgbToYccProcessor processor)
	{
		this.processor = processor;
	}

	@Override
	protected void processPixel(int[] sourceSamples, int[] destSamples)
	{
		int r = (inputSamples[0] & maskChannel0);
		int g = (inputSamples[1] & maskChannel1);
		int b = inputSamples[2] & maskChannel2;

		// The summed float is truncated and then reused as a table index, so it has to stay within
		// the table length.
		int sum = (int) (processor.redTable[r] + processor.greenTable[g] + processor.blueTable[b]);
		int cr = (int) (processor.crTable[r] - processor.crTable[sum]) + 128;
		int cb = (int) (processor.cbTable[b] - processor.cbTable[sum]) + 128;

		outputSamples[0] = sum;
		outputSamples[1] = cb;
		outputSamples[2] = cr;
	}

}
