/*
 * Rational subclass that keeps the inherited fields and result.
 */
package com.cytania.reader.tiff;

public class SRational extends Rational {
	public SRational(int numerator, int denominator) {
		super(numerator, denominator);
	}

	public boolean equals0(SRational r) {
		return r.denominator == this.denominator
				&& r.numerator == this.numerator;
	}

	@Override
	public boolean equals(Object o) {
		// Only another SRational can match, and its raw numerator and denominator must both be
		// equal.
		return o != null && o instanceof SRational
				&& this.equals0((SRational) o);
	}

	@Override
	public String toString() {
		return new StringBuilder(String.valueOf(this.numerator)).append("/")
				.append(this.denominator).toString();
	}
}
