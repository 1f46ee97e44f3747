/*
 * Draws an image through an affine transform and reports, as its bounds, the integer rectangle
 * that encloses the transformed image.
 */
package com.cytania.reader.pro.op;

import com.cytania.java.geom.IRectangle;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;

class ImageTransformOp extends GraphicsOperator {

	final Image image;
	final AffineTransform transform;
	final IRectangle bounds;

	ImageTransformOp(Image image, AffineTransform transform) {
		this.image = image;
		this.transform = transform;
		int width = image.getWidth(null);
		int height = image.getHeight(null);
		Rectangle r = new Rectangle(0, 0, width, height);
		Area area = new Area(r);
		// For example, a 100 by 50 image rotated 90 degrees about the origin gives bounds of x
		// -50, y 0, width 50 and height 100.
		area = area.createTransformedArea(transform);
		r = area.getBounds();
		bounds = new IRectangle(r.x, r.y, r.width, r.height);
	}

	@Override
	void apply(GraphicsTarget target) {

		// Cloning leaves the stored transform unchanged, and pre-concatenating applies the shift
		// by -target.x and -target.y after the op's own transform.
		AffineTransform new_transform = (AffineTransform) transform.clone();
		new_transform.preConcatenate(AffineTransform.getTranslateInstance(-target.x, -target.y));
		target.graphics.drawImage(image, new_transform, null);
	}

	@Override
	IRectangle computeBounds(Graphics2D g) {
		return bounds;
	}
}
