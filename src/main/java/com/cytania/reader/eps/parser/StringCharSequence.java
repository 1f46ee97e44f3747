/*
 * Character sequence backed by a String, to which every operation delegates.
 */
package com.cytania.reader.eps.parser;

public class StringCharSequence extends AbstractCharSequence {

  String string;

  public StringCharSequence(String string) {
    this.string = string;
  }

  public char charAt(int index) {
    return string.charAt(index);
  }

  public int length() {
    return string.length();
  }

  public ICharSequence subSequence(int from, int to) {
    // The end is exclusive: for "abcd", subSequence(1, 3) gives "bc".
    return new StringCharSequence(string.substring(from, to));
  }

  public String toString() {
    return string;
  }
}
