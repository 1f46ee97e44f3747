/*
 * A minimal read-only character sequence over EPS text, with length, indexed access, subsequences
 * and string conversion.
 */
package com.cytania.reader.eps;

/**
 * Character sequence of EPS text, implemented by StringCharSequence and ByteCharSequence.
 */
public interface EpsCharSequence {
  int length();

  char charAt(int index);

  EpsCharSequence subSequence(int start, int end);

  String toString();
}
