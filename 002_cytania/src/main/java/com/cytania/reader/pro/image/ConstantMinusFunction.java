/*
 * Reflects each sample about a fixed constant: with constant 255, a sample of 10 becomes 245,
 * alike for int, float and double.
 */
package com.cytania.reader.pro.image;

/**
 * subtracts value from a constant
 */
class ConstantMinusFunction extends SampleFunction {
	int constant;

	public ConstantMinusFunction(int constant) {
		this.constant = constant;
	}

	@Override
	int apply(int v) {
		return constant - v;
	}

	@Override
	float apply(float v) {
		return constant - v;
	}

	@Override
	double apply(double v) {
		return constant - v;
	}
}
