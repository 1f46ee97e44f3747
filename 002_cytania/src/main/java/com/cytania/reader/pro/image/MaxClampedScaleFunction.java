package com.cytania.reader.pro.image;

/**
 * multiplies value by a factor and limits it to a maximum
 */
class MaxClampedScaleFunction extends SampleFunction {
	float scale;
	int max;

	public MaxClampedScaleFunction(float scale, int max) {
		this.scale = scale;
		this.max = max;
	}

	@Override
	int apply(int v) {
		// The cast truncates toward zero, and there is no lower bound. For example, with scale 1.5
		// and max 255, 100 gives 150 and 200 gives 255.
		return (int) Math.min(v * scale, max);
	}

	@Override
	float apply(float v) {
		return Math.min(v * scale, max);
	}

	@Override
	double apply(double v) {
		return Math.min(v * scale, max);
	}
}
