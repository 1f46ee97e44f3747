/*
 * Outlines a fixed rectangle and returns it unchanged as its bounds; ImageOp also uses this class
 * for its colored outline.
 */
package com.cytania.reader.pro.op;

import com.cytania.java.geom.IRectangle;

import java.awt.Graphics2D;

class RectOp extends GraphicsOperator {
	
	final IRectangle bounds;

	RectOp(int x, int y, int width, int height) {
		bounds = new IRectangle(x, y, width, height);
	}

	@Override
	void apply(GraphicsTarget target) {
		// drawRect covers width + 1 by height + 1 pixels.
		target.graphics.drawRect(bounds.x - target.x, bounds.y - target.y,
				bounds.width, bounds.height);
	}

	@Override
	IRectangle computeBounds(Graphics2D g) {		
		return bounds;
	}

}
