/*
 * Base class for per-pixel blend steps that combine a source sample array with a blend sample
 * array.
 */
package com.cytania.reader.pro.op;

import com.cytania.reader.ColorInfo;

abstract class ArrayBlendProcessor {

	float[] sourceBuffer;
	float[] destBuffer;

	public ArrayBlendProcessor(ColorInfo srcCI) {
		// Scratch buffers are created only when colorSpace is 4; for any other value they stay
		// null.
		if (srcCI.colorSpace == 4) {
			sourceBuffer = new float[srcCI.samplesPerPixel];
			destBuffer = new float[srcCI.samplesPerPixel];
		}
	}

	protected abstract float[] process(float[] source, float[] blend);
}
