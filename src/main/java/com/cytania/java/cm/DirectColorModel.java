/*
 * Unpacks 0xAARRGGBB int pixels by shifting and masking each 8-bit channel; instance is a shared
 * ready-made copy.
 */
package com.cytania.java.cm;

/**
 * The default ARGB model: 8 bits each of alpha, red, green and blue in one int pixel.
 */
public class DirectColorModel extends ColorModel {
	static final DirectColorModel instance = new DirectColorModel();

	public int getRed(int pixel) {
		return (pixel >> 16) & 0xff;
	}

	public int getGreen(int pixel) {
		return (pixel >> 8) & 0xff;
	}

	public int getBlue(int pixel) {
		return pixel & 0xff;
	}

	public int getAlpha(int pixel) {
		// The unsigned shift keeps alpha positive: 0x80FF0000 gives alpha 128 and red 255.
		return (pixel >>> 24) & 0xff;
	}

	public int getPixelSize() {
		return 32;
	}
}
