/*
 * Sets a fixed Stroke on the graphics for later outline drawing; dx and dy play no part.
 */
package com.cytania.reader.pro.op;

import java.awt.Graphics2D;
import java.awt.Stroke;

class StrokeOp extends GraphicsSetting {

	final Stroke stroke;

	StrokeOp(Stroke stroke) {
		this.stroke = stroke;
	}

	@Override
	void applyTransform(Graphics2D g, int dx, int dy) {
		g.setStroke(stroke);
	}

}
