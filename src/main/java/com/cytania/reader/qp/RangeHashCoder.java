/*
 * Adds a key range, a start offset and a length, to HashCoder; subclasses read both fields
 * directly after the package-private setters fill them.
 */
package com.cytania.reader.qp;

/**
 * HashCoder for a range of a key: <code>start</code> offset and <code>length</code>
 * (a length of 0 means up to the end of the key).
 */
abstract class RangeHashCoder extends HashCoder {
  int start;
  int length;

  void setStart(int start) {
    this.start = start;
  }

  void setLength(int length) {
    this.length = length;
  }
}
