/*
 * Concatenates an affine transform applied about the user-space point (-x, -y), by translating
 * there, transforming, and translating back.
 */
package com.cytania.reader.pro.op;

import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;

class TransformOp extends GraphicsSetting {

	final AffineTransform transform;

	TransformOp(AffineTransform transform) {
		this.transform = transform;
	}

	@Override
	void applyTransform(Graphics2D g, int x, int y) {
		g.translate(-x, -y);
		g.transform(transform);
		g.translate(x, y);
	}
}
