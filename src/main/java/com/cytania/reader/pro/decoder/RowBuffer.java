/*
 * Holds a byte row and an index into it; outside the class it can only be built with a
 * PrivateCtorTokenA.
 */
package com.cytania.reader.pro.decoder;

class RowBuffer {
  byte[] data;
  int index;

  private RowBuffer() {
  }

  RowBuffer(PrivateCtorTokenA token) {
    this();
  }
}
