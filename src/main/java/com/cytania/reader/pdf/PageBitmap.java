/*
 * Renders onto an in-memory ARGB image. Each getGraphics call returns a new Graphics2D shifted so
 * the page point (x, y) lands on pixel (0, 0), and paint copies the image onto another graphics.
 */
package com.cytania.reader.pdf;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

/**
 * RenderSurface held in an ARGB bitmap; (x, y) is the page point drawn at the bitmap's origin.
 */
class PageBitmap extends RenderSurface {

	final BufferedImage image;

	final float x;

	final float y;

	final float scaleX;

	final float scaleY;

	final boolean antialias;

	PageBitmap(float x, float y, int width, int height, float scaleX, float scaleY, boolean antialias,
			Color background) {
		this.x = x;
		this.y = y;
		this.scaleX = scaleX;
		this.scaleY = scaleY;
		this.antialias = antialias;
		// Clamped to at least 1x1 because BufferedImage rejects zero sizes.
		image = new BufferedImage(Math.max(width, 1), Math.max(height, 1), BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = image.createGraphics();
		// Src writes the background, alpha included, exactly, instead of blending it over the
		// transparent image.
		g.setComposite(java.awt.AlphaComposite.Src);
		g.setColor(background);
		g.fillRect(0, 0, image.getWidth(), image.getHeight());
		g.dispose();
	}

	Graphics2D getGraphics() {
		Graphics2D g = image.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, antialias ? RenderingHints.VALUE_ANTIALIAS_ON
				: RenderingHints.VALUE_ANTIALIAS_OFF);
		g.translate(-x, -y);
		return g;
	}

	void paint(Graphics2D g) {
		g.drawImage(image, 0, 0, null);
	}

	int getWidth() {
		return image.getWidth();
	}

	int getHeight() {
		return image.getHeight();
	}
}
