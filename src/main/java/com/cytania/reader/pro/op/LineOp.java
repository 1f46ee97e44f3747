/*
 * Draws one line segment between two points that are stored as the corners of an IRectangle, which
 * is also returned as the bounds.
 */
package com.cytania.reader.pro.op;

import com.cytania.java.geom.IPoint;
import com.cytania.java.geom.IRectangle;

import java.awt.Graphics2D;

class LineOp extends GraphicsOperator {

	final IRectangle bounds;

	LineOp(int x1, int y1, int x2, int y2) {
		bounds = new IRectangle(new IPoint(x1, y1), new IPoint(x2, y2));
	}

	@Override
	void apply(GraphicsTarget target) {
		// Both end points are shifted by the target's x and y.
		target.graphics.drawLine(bounds.x - target.x, bounds.y - target.y,
				bounds.x2 - target.x, bounds.y2 - target.y);
	}

	@Override
	IRectangle computeBounds(Graphics2D g) {
		return bounds;
	}
}
