/*
 * Holds a signed numerator and denominator, rejecting a zero denominator before either value
 * passes through adjust.
 */
package com.cytania.reader.tiff;

public class SRational {
  int numerator;
  int denominator;

  public SRational(int numerator, int denominator) {
    if (denominator == 0) throw new IllegalArgumentException();
    this.numerator = adjust(numerator);
    this.denominator = adjust(denominator);
  }

  /**
   * Returns its argument unchanged, so both fields keep the constructor's values.
   */
  int adjust(int i) {
    return i;

  }
}
