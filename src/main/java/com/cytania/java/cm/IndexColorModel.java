/*
 * Looks each pixel up in three parallel byte tables and reports every entry as fully opaque.
 */
package com.cytania.java.cm;

/**
 * Opaque palette model: a pixel is an index into the red, green and blue tables.
 */
public class IndexColorModel extends ColorModel {
	private final int bits;
	private final byte[] r, g, b;

	public IndexColorModel(int bits, byte[] r, byte[] g, byte[] b) {
		this.bits = bits;
		this.r = r;
		this.g = g;
		this.b = b;
	}

	public int getRed(int pixel) {
		// Masking with 0xff reads table bytes as 0..255, so (byte) -1 gives 255; pixel must be a
		// valid index into the tables.
		return r[pixel] & 0xff;
	}

	public int getGreen(int pixel) {
		return g[pixel] & 0xff;
	}

	public int getBlue(int pixel) {
		return b[pixel] & 0xff;
	}

	public int getAlpha(int pixel) {
		return 255;
	}

	public int getPixelSize() {
		return bits;
	}
}
