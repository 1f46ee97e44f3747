/*
 * Hashes any key by String.hashCode of its String.valueOf form.
 */
package com.cytania.reader.qp;

class StringHashCoder extends HashCoder {

  public int hashcode(Object key) {
    return String.valueOf(key).hashCode();
  }
}
