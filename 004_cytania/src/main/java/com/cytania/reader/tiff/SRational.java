/*
 * Rational subclass whose constructor stores its arguments through normalize, which returns them
 * unchanged, so the fields equal n and d after the base class has already refused a zero d.
 */
package com.cytania.reader.tiff;

public class SRational extends Rational {

    public SRational(int n, int d) {
        super(n, d);
        numerator = normalize(n);
        denominator = normalize(d);
    }

    int normalize(int i) {
        return i;
    }

    static final int[] toSignedIntArray(SRational value) {
        return new int[]{value.numerator, value.denominator};
    }

    public boolean equals0(SRational ee) {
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
            // Only an SRational matches here, while Rational.equals accepts any Rational, so new
            // Rational(1, 2).equals(new SRational(1, 2)) is true and the reverse call is false.
            return false;
        } else if (!(o instanceof SRational)) {
            return false;
        } else {
            return equals0((SRational) o);
        }
    }

    public String toString() {
        StringBuffer stringbuffer = new StringBuffer();
        stringbuffer.append(numerator).append("/").append(denominator);
        return stringbuffer.toString();
    }
}
