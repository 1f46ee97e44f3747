/*
 * Holds one three-dimensional short array field and has no behaviour of its own.
 */
package com.cytania.reader.jpeg.enc;

class BlockGrid2 {

	short[][][] blocks;
}
