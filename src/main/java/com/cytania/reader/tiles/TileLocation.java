/*
 * Position of one stored tile: byte offset, element count and element byte size.
 */
package com.cytania.reader.tiles;

class TileLocation {
    long offset;
    int length;
    int kind;

    public TileLocation(int k, long off, int len) {
	kind = k;
	offset = off;
	length = len;
    }
}
