/*
 * Hashes the key's String.valueOf form with charSum over the configured start and length.
 */
package com.cytania.reader.qp;

class CharHashCoder extends RangeHashCoder {

  public int hashcode(Object key) {
    String str = String.valueOf(key);
    return charSum(str, start, length);
  }
}
