/*
 * Holds a numerator and denominator pair and refuses a zero denominator at construction.
 */
package com.cytania.reader.tiff;

/**
 * TIFF's Rational type.
 */
public class Rational {
    /**
     * Stored exactly as passed in, with no reduction or sign handling.
     */
    int numerator;
    int denominator;

    public Rational(int numerator, int denominator) {
        if (denominator == 0) throw new IllegalArgumentException();
        this.numerator = numerator;
        this.denominator = denominator;
    }
}
