/*
 * Subclasses implement one sample mapping three times, once each for int, float and double values.
 */
package com.cytania.reader.pro.image;

/**
 * Applies the same transform to a sample as int, float or double.
 */
abstract class SampleMapper {

	abstract int apply(int value);

	abstract float apply(float value);

	abstract double apply(double value);
}
