/*
 * Base for blend modes: subclasses map each pair of 0..255 components to a 0..1 result.
 */
package com.cytania.reader.pdf;

/**
 * Blend mode of a PDF_Composite: mixes one pixel's source and backdrop colour components.
 */
abstract class Compositor {

	/** component value 0..255 as 0..1 */
	static final float[] normalized = new float[256];

	static {
		// Computed once so compose can turn a component into 0..1 by lookup, for example 51 to
		// 0.2.
		for (int i = 0; i < 256; i++) {
			normalized[i] = i / 255f;
		}
	}

	String name;

	/**
	 * @param src source components 0..255
	 * @param dst backdrop components 0..255
	 * @param out blended components 0..1
	 */
	abstract void compose(int[] src, int[] dst, float[] out);
}
