/*
 * Switches later drawing to XOR mode with a fixed color; the offsets are unused.
 */
package com.cytania.reader.pro.op;

import java.awt.Color;
import java.awt.Graphics2D;

class XorModeOp extends GraphicsSetting {

	final Color color;

	XorModeOp(Color color) {
		this.color = color;
	}

	@Override
	void applyTransform(Graphics2D g, int x, int y) {
		g.setXORMode(color);
	}
}
