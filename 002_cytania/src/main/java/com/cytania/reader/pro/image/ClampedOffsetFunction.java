package com.cytania.reader.pro.image;

/**
 * ChannelInfo processing function that adds constant and clamps value to some
 * range
 */
class ClampedOffsetFunction extends SampleFunction {
	int offset;
	int max;
	int min;

	/**
	 * @param offset value added to data samples
	 * @param max    maximum allowed value
	 * @param min    minimum allowed value
	 */
	public ClampedOffsetFunction(int offset, int max, int min) {
		this.offset = offset;
		this.max = max;
		this.min = min;
	}

	@Override
	int apply(int v) {
		// Min is applied last, so if min is greater than max the result is always min. For
		// example, with offset 10, max 255 and min 0, an input of 250 gives 255.
		return Math.max(Math.min(v + offset, max), min);
	}

	@Override
	float apply(float v) {
		return Math.max(Math.min(v + offset, max), min);
	}

	@Override
	double apply(double v) {
		return Math.max(Math.min(v + offset, max), min);
	}
}
