/*
 * Character sequence that views a slice of a char array without copying; start and end are both
 * inclusive.
 */
package com.cytania.reader.eps.parser;

public class SimpleCharSequence extends AbstractCharSequence {

  private char[] chars;

  int start;

  int end;

  String cached;

  public SimpleCharSequence(char[] chars) {
    // An empty array gives end -1 and so length 0.
    this(chars, 0, chars.length - 1);
  }

  public SimpleCharSequence(char[] chars, int start, int end) {
    this.chars = chars;
    this.start = start;
    this.end = end;
  }

  public int length() {
    return end - start + 1;
  }

  public char charAt(int index) {
    return chars[start + index];
  }

  public ICharSequence subSequence(int from, int to) {
    return new SimpleCharSequence(chars, start + from, start + to - 1);
  }

  public String toString() {
    if (cached == null) {
      // The string is built on the first call and reused; later changes to the array do not show
      // in it.
      cached = String.valueOf(chars, start, length());
    }
    return cached;
  }
}
