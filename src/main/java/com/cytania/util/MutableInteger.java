/*
 * Int holder that can be changed in place through setValue and read as any Number type. equals and
 * compareTo accept any Number and compare it through intValue. hashCode is the value itself, so
 * changing an instance that is a key in a hash table changes its hash.
 */
package com.cytania.util;

public class MutableInteger extends Number {
  private int value;

  public MutableInteger(int value) {
    this.value = value;
  }

  public MutableInteger(String val) throws NumberFormatException {
    value = Integer.parseInt(val);
  }

  /**
   * The argument is cast to Number, so a non-Number argument throws ClassCastException.
   */
  public int compareTo(Object anotherObject) {
    return compareTo((Number) anotherObject);
  }

  public int compareTo(Number anotherNumber) {
    return compare(value, anotherNumber.intValue());
  }

  private static int compare(int i1, int i2) {
    // Uses direct comparisons instead of subtraction, which could overflow:
    // compare(Integer.MIN_VALUE, 1) is -1.
    return i1 < i2 ? -1 : (i1 == i2 ? 0 : 1);
  }

  public boolean equals(Object obj) {
    if (obj == null || !(obj instanceof Number)) {
      return false;
    }
    // A Double of 5.9 equals a MutableInteger of 5, because intValue truncates.
    return value == ((Number) obj).intValue();
  }

  public int hashCode() {
    return value;
  }

  /**
   * Returns the value of this MutableInteger as a byte.
   */
  public byte byteValue() {
    return (byte) value;
  }


  /**
   * Returns the value of this MutableInteger as a short.
   */
  public short shortValue() {
    return (short) value;
  }

  /**
   * Returns the value of this MutableInteger as an int.
   */
  public int intValue() {
    return value;
  }

  public long longValue() {
    return value;
  }

  public float floatValue() {
    return value;
  }

  public double doubleValue() {
    return value;
  }

  public String toString() {
    return String.valueOf(value);
  }

  public void setValue(byte value) {
    this.value = value;
  }

  public void setValue(short value) {
    this.value = value;
  }


  public void setValue(int value) {
    this.value = value;
  }

  /**
   * A long keeps only its low 32 bits, so 4294967297L becomes 1; the float and double versions
   * truncate toward zero and saturate at the int bounds.
   */
  public void setValue(long value) {
    this.value = (int) value;
  }

  public void setValue(float value) {
    this.value = (int) value;
  }

  public void setValue(double value) {
    this.value = (int) value;
  }

  public Integer toInteger() {
    return new Integer(value);
  }
}
