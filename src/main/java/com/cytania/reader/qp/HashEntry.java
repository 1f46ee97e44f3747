/*
 * Key-value pair that caches the key's hashCode at construction, so a null key throws.
 */
package com.cytania.reader.qp;

class HashEntry {

  final Object key;
  int hash;
  Object value;

  public HashEntry(Object key, Object value) {
    this.key = key;
    this.hash = key.hashCode();
    this.value = value;
  }

}
