/*
 * Abstract pixel decoder: subclasses extract four components from an int pixel, and getRGB repacks
 * them as one ARGB int.
 */
package com.cytania.java.cm;

public abstract class ColorModel {
	public static ColorModel getRGBdefault() {
		return DirectColorModel.instance;
	}

	public abstract int getRed(int pixel);
	public abstract int getGreen(int pixel);
	public abstract int getBlue(int pixel);
	public abstract int getAlpha(int pixel);
	
	/**
	 * Alpha lands in the top byte and blue in the lowest, so each getter must stay within 0-255.
	 */
	public int getRGB(int pixel) {
		return (getAlpha(pixel)<< 24)
        | (getRed(pixel) << 16)
        | (getGreen(pixel) << 8)
        | (getBlue(pixel) << 0);		
	}

	public abstract int getPixelSize();
}
