/*
 * Adapts an AWT ColorModel to this package's ColorModel by forwarding every per-pixel query
 * unchanged, so pixel layout and results are whatever the wrapped model defines.
 */
package com.cytania.java.cm;

/**
 * Presents an AWT color model as a ColorModel of this package.
 */
public class CMWrapper extends ColorModel {
	private final java.awt.image.ColorModel model;

	public CMWrapper(java.awt.image.ColorModel model) {
		this.model = model;
	}

	public int getRed(int pixel) {
		return model.getRed(pixel);
	}

	public int getGreen(int pixel) {
		return model.getGreen(pixel);
	}

	public int getBlue(int pixel) {
		return model.getBlue(pixel);
	}

	public int getAlpha(int pixel) {
		return model.getAlpha(pixel);
	}

	public int getPixelSize() {
		return model.getPixelSize();
	}
}
