/*
 * An oval operator that fills its inherited bounds instead of outlining them, shifted into the
 * target's coordinates.
 */
package com.cytania.reader.pro.op;

class FilledOvalOp extends OvalOp {

	FilledOvalOp(int x, int y, int width, int height) {
		super(x, y, width, height);
	}

	@Override
	void apply(GraphicsTarget target) {
		target.graphics.fillOval(bounds.x - target.x, bounds.y - target.y,
				bounds.width, bounds.height);
	}
}
