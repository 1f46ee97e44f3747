/*
 * Moves the graphics origin by a fixed offset; the surrounding translations by x and y cancel,
 * leaving only translate(offsetX, offsetY).
 */
package com.cytania.reader.pro.op;

import java.awt.Graphics2D;

class TranslateOp extends GraphicsSetting {

	final int offsetX;
	final int offsetY;

	TranslateOp(int offsetX, int offsetY) {
		this.offsetX = offsetX;
		this.offsetY = offsetY;
	}

	@Override
	void applyTransform(Graphics2D g, int x, int y) {
		g.translate(-x, -y);
		g.translate(offsetX, offsetY);
		g.translate(x, y);
	}
}
