/*
 * Keeps the text-drawing parameters set by content-stream operators and caches two derived
 * objects: a transform built from horizontal scale and rise, and a Font resolved through
 * IFontManager. Each is rebuilt lazily after a setter clears or changes it.
 */
package com.cytania.reader.pdf;

import java.awt.Font;
import java.awt.geom.AffineTransform;

class TextState {
	float wordSpacing;
	float charSpacing;
	String fontName;
	private AffineTransform transform;
	private int horizontalScale = 1;
	private float fontSize = 10;
	private int rise;
	private Font font;
	float leading;
	int lineCount;

	/**
	 * Text rendering mode
	 */
	int renderMode = 1;

	public AffineTransform getTransform() {
		if (transform == null) {
			// Scales x by horizontalScale and shifts y by rise; with scale 2 and rise 3 the point
			// (1,1) maps to (2,4).
			transform = new AffineTransform(horizontalScale, 0, 0, 1, 0, rise);
		}
		return transform;
	}

	void setCharSpacing(float charSpacing) {
		this.charSpacing = charSpacing;
	}

	void setWordSpacing(float wordSpacing) {
		this.wordSpacing = wordSpacing;
	}

	void setFontSize(float f) {
		this.fontSize = f;
		transform = null;
	}

	void setHorizontalScale(int r) {
		this.horizontalScale = r;
		transform = null;
	}

	void setRise(int rise) {
		this.rise = rise;
		transform = null;
	}

	public void setFont(String name) {
		fontName = name;
		font = IFontManager.getInstance().getFont(fontName);
	}

	public Font getFont() {
		if (font == null) {
			font = IFontManager.getInstance().getFont(fontName);
		}
		if (font.getSize() != fontSize) {
			font = font.deriveFont(fontSize);
		}
		return font;
	}
}
