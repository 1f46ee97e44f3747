/*
 * AWT composite carrying a blend mode, a constant alpha and the compositor that mixes pixels; each
 * drawing operation gets a fresh BlendCompositeContext built from it.
 */
package com.cytania.reader.pdf;

import java.awt.Composite;
import java.awt.CompositeContext;
import java.awt.RenderingHints;
import java.awt.image.ColorModel;

/**
 * Composite of the graphics state: blend mode and constant alpha.
 */
class PDF_Composite implements Composite {

	/** 0 = Normal */
	final int blendMode;

	final float alpha;

	final Compositor compositor;

	PDF_Composite(int blendMode, float alpha, Compositor compositor) {
		this.blendMode = blendMode;
		this.alpha = alpha;
		this.compositor = compositor;
	}

	public CompositeContext createContext(ColorModel srcColorModel, ColorModel dstColorModel,
			RenderingHints hints) {
		// The colour models and hints are not consulted.
		return new BlendCompositeContext(this);
	}
}
