/*
 * Kernel whose cells are stored as floats in one row-major array sized width*height and addressed
 * through indexOf.
 */
package com.cytania.reader.pro.filter;

class FloatKernel extends Kernel {

	float[] values;

	public FloatKernel(int radius) {
		super(radius);
		values = new float[width * height];
	}

	void setValue(int x, int y, Number value) {
		int index = indexOf(x, y);
		values[index] = value.floatValue();
	}

	Number valueAt(int x, int y) {
		int index = indexOf(x, y);
		return new Float(values[index]);
	}
}
