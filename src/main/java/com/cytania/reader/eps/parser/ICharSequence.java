/*
 * Read-only character sequence for token and parameter text; implementations here treat
 * subSequence's end as exclusive.
 */
package com.cytania.reader.eps.parser;

public interface ICharSequence {
  int length();

  char charAt(int index);

  ICharSequence subSequence(int from, int to);

  String toString();
}
