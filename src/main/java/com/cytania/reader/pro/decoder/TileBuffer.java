/*
 * Holds the row bytes of a tile and its size; outside the class it can only be built with a
 * PrivateCtorTokenB.
 */
package com.cytania.reader.pro.decoder;

class TileBuffer {
  byte[][] rowData;
  int width;
  int height;

  private TileBuffer() {
  }

  TileBuffer(PrivateCtorTokenB token) {
    this();
  }
}
