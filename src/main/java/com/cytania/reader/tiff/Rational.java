/*
 * Holds a numerator and denominator as raw ints, with their quotient precomputed as an unsigned
 * double. It also converts arrays of Rational to and from flat int arrays of numerator,
 * denominator pairs.
 */
package com.cytania.reader.tiff;

public class Rational {
	public final int numerator;

	public final int denominator;

	public final double result;

	public Rational(int numerator, int denominator) {
		// A zero denominator is rejected before any field is set.
		if (denominator == 0) {
			throw new IllegalArgumentException();
		}
		// For example, numerator -1 with denominator 2 gives 4294967295 / 2 = 2147483647.5.
		this.numerator = numerator;
		this.denominator = denominator;
		// both parts are read as unsigned 32-bit values
		result = ((double) (numerator & 0xffffffffL))
				/ (denominator & 0xffffffffL);
	}

	static final int[] toIntPair(Rational r) {
		return new int[] { r.numerator, r.denominator };
	}

	/**
	 * Reads data two ints at a time, numerator first. An odd trailing int is dropped, so {1, 2, 3}
	 * yields the single value 1/2.
	 */
	static final Rational[] fromIntPairs(int[] data) {
		Rational[] array = new Rational[data.length / 2];
		int i = 0;
		for (int n = 0; n < array.length; n++) {
			array[n] = new Rational(data[i++], data[i++]);
		}
		return array;
	}

	static final int[] flattenToInts(Rational[] data) {
		int[] array = new int[data.length * 2];
		int i = 0;
		for (int n = 0; n < data.length; n++) {
			Rational rational = data[n];
			array[i++] = rational.numerator;
			array[i++] = rational.denominator;
		}
		return array;
	}

	/**
	 * Compares the raw fields only, so 1/2 and 2/4 are not equal.
	 */
	public boolean equals0(Rational r) {
		return r.denominator == this.denominator
				&& r.numerator == this.numerator;
	}

	@Override
	public boolean equals(Object o) {
		return o != null && o instanceof Rational
				&& this.equals0((Rational) o);
	}

	@Override
	public String toString() {
		return new StringBuilder(String.valueOf(this.numerator)).append("/")
				.append(this.denominator).toString();
	}
}
