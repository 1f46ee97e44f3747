/*
 * Draws a BufferedImage unscaled with its top-left corner at a fixed point, and uses the image
 * size as its bounds.
 */
package com.cytania.reader.pro.op;

import com.cytania.java.geom.IRectangle;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

class ImageDrawOp extends GraphicsOperator {

	final BufferedImage image;
	final IRectangle bounds;

	ImageDrawOp(BufferedImage image, int x, int y) {
		this.image = image;
		bounds = new IRectangle(x, y, image.getWidth(), image.getHeight());
	}

	@Override
	void apply(GraphicsTarget target) {
		// Passing a null BufferedImageOp draws the image without filtering.
		target.graphics.drawImage(image, null, bounds.x - target.x,
				bounds.y - target.y);
	}

	@Override
	IRectangle computeBounds(Graphics2D g) {
		return bounds;
	}
}
