/*
 * Hashes a char[] range with h = 33 * h + c over start up to start + length.
 */
package com.cytania.reader.qp;

class CharArrayHashCoder extends RangeHashCoder {

  public int hashcode(Object key) {
    int h = 0;
    char[] chars = (char[]) key;
    // A zero length means "to the end of the array", and the computed length stays stored in the
    // field.
    if (length == 0) length = chars.length - start;
    for (int i = 0; i < length; i++) {
      h = 33 * h + chars[i + start];
    }
    return h;
  }

}
