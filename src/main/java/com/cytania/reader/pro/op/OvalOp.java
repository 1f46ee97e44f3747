/*
 * Outlines an oval inscribed in a fixed rectangle, and returns that rectangle unchanged as its
 * bounds.
 */
package com.cytania.reader.pro.op;

import com.cytania.java.geom.IRectangle;

import java.awt.Graphics2D;

class OvalOp extends GraphicsOperator {

	final IRectangle bounds;

	OvalOp(int x, int y, int width, int height) {
		bounds = new IRectangle(x, y, width, height);
	}

	@Override
	void apply(GraphicsTarget target) {
		// drawOval covers width + 1 by height + 1 pixels.
		target.graphics.drawOval(bounds.x - target.x, bounds.y - target.y,
				bounds.width, bounds.height);
	}

	@Override
	IRectangle computeBounds(Graphics2D g) {
		return bounds;

	}
}
