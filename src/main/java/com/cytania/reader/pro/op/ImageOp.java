/*
 * Draws an AWT image at a fixed point. Any cropping or scaling is done once, through scaleImage or
 * cropAndScale, inside the constructor rather than at each draw. When a color is given, a
 * rectangle outline of that color over the image bounds is drawn first, and the previous graphics
 * color is restored afterwards.
 */
package com.cytania.reader.pro.op;

import com.cytania.java.geom.IRectangle;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;

class ImageOp extends GraphicsOperator {

	final Image image;

	final IRectangle bounds;
	final int originX;
	final int originY;
	RectOp overlay;
	Color color;

	ImageOp(Image image, int dstX, int dstY, int dstWidth, int dstHeight) {
		this(scaleImage(image, dstWidth, dstHeight), dstX, dstY, null);
	}

	ImageOp(Image image, int dstX, int dstY, int dstWidth, int dstHeight,
			Color bgcolor) {
		this(scaleImage(image, dstWidth, dstHeight), dstX, dstY, bgcolor);
	}

	ImageOp(Image image, int dstX, int dstY, int dstWidth, int dstHeight,
			int srcX, int srcY, int srcWidth, int srcHeight) {
		this(cropAndScale(image, dstX, dstY, dstWidth, dstHeight, srcX, srcY,
				srcWidth, srcHeight), dstX, dstY, null);
	}

	ImageOp(Image image, int dstX, int dstY, int dstWidth, int dstHeight,
			int srcX, int srcY, int srcWidth, int srcHeight, Color bgcolor) {
		this(cropAndScale(image, dstX, dstY, dstWidth, dstHeight, srcX, srcY,
				srcWidth, srcHeight), dstX, dstY, bgcolor);
	}

	ImageOp(Image image, int x, int y) {
		this(image, x, y, null);
	}

	ImageOp(Image image, int x, int y, Color color) {
		this.image = image;
		this.originX = x;
		this.originY = y;
		this.color = color;
		if (color != null) {

			// The width and height come from getWidth(null) and getHeight(null), which return -1
			// while an image's size is still unknown; the same values size the bounds.
			overlay = new RectOp(x, y, image.getWidth(null), image
					.getHeight(null));
		}
		bounds = new IRectangle(x, y, image.getWidth(null), image
				.getHeight(null));
	}

	@Override
	void apply(GraphicsTarget target) {
		if (overlay != null) {
			// Saving and restoring the color keeps later operators drawing in the color that was
			// set before this one.
			Color tmp = target.graphics.getColor();
			target.graphics.setColor(color);
			overlay.apply(target);
			target.graphics.setColor(tmp);
		}
		target.graphics.drawImage(image, originX - target.x, originY - target.y,
				null);
	}

	@Override
	IRectangle computeBounds(Graphics2D g) {
		return bounds;
	}

}
