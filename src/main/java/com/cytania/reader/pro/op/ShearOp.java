/*
 * Shears the graphics about the user-space point (-x, -y) by translating there, shearing, and
 * translating back.
 */
package com.cytania.reader.pro.op;

import java.awt.Graphics2D;

class ShearOp extends GraphicsSetting {

	final double shearX;
	final double shearY;

	ShearOp(double shearX, double shearY) {
		this.shearX = shearX;
		this.shearY = shearY;
	}

	@Override
	void applyTransform(Graphics2D g, int x, int y) {
		g.translate(-x, -y);
		g.shear(shearX, shearY);
		g.translate(x, y);
	}
}
