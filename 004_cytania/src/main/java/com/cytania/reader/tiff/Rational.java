/*
 * Holds an integer numerator and a non-zero denominator, with helpers that pack rationals into and
 * out of flat int arrays of numerator, denominator pairs.
 */
package com.cytania.reader.tiff;

public class Rational {

    int numerator;
    int denominator;

    public Rational(int n, int d) {
        // A zero denominator is refused here, so result and floatResult never divide by zero for
        // values built through this constructor.
        if (d == 0) {
            throw new IllegalArgumentException();
        }
        numerator = n;
        denominator = d;
    }

    public int result() {
        // Integer division truncates toward zero: 7/2 gives 3 and -7/2 gives -3.
        return numerator / denominator;
    }

    public float floatResult() {
        // Casting before dividing keeps the fraction, so 7/2 gives 3.5.
        return numerator / ((float) denominator);
    }

    public int getNumerator() {
        return numerator;
    }

    public int getDenominator() {
        return denominator;
    }

    static final int[] toIntArray(Rational value) {
        return new int[]{value.numerator, value.denominator};
    }

    static final Rational[] parseRationals(int[] values) {
        // Reads the values in pairs; an odd length drops the last value, so five ints give two
        // rationals and values[4] is ignored. A zero second value in any pair throws
        // IllegalArgumentException.
        Rational[] rationals = new Rational[(values.length / 2)];
        int i = 0;
        int j = 0;
        while (i < rationals.length) {
            rationals[i] = new Rational(values[(j++)], values[(j++)]);
            i++;
        }
        return rationals;
    }

    static final int[] flattenRationals(Rational[] rationals) {
        int[] ints = new int[rationals.length * 2];
        int i = 0;
        int j = 0;
        while (i < rationals.length) {
            Rational rational = rationals[i];
            ints[(j++)] = rational.numerator;
            ints[(j++)] = rational.denominator;
            i++;
        }
        return ints;
    }

    public boolean equals0(Rational ee) {
        // Compares the stored fields rather than the value, so 1/2 and 2/4 are unequal.
        if (ee.denominator != this.denominator) {
            return false;
        }
        if (ee.numerator != this.numerator) {
            return false;
        }
        return true;
    }

    public boolean equals(Object o) {
        if (o == null) {
            return false;
        } else if (!(o instanceof Rational)) {
            return false;
        } else {
            return equals0((Rational) o);
        }
    }

    public String toString() {
        StringBuffer stringbuffer = new StringBuffer();
        stringbuffer.append(numerator).append("/").append(denominator);
        return stringbuffer.toString();
    }
}
