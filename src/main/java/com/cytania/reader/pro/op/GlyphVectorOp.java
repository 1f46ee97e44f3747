/*
 * Draws a prepared glyph vector at a fixed origin and reports the pixels it will touch as its
 * bounds.
 */
package com.cytania.reader.pro.op;

import com.cytania.java.geom.IRectangle;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.font.GlyphVector;

class GlyphVectorOp extends GraphicsOperator {

	final GlyphVector glyphs;
	final float originX;
	final float originY;

	GlyphVectorOp(GlyphVector glyphs, float originX, float originY) {
		this.glyphs = glyphs;
		this.originX = originX;
		this.originY = originY;
	}

	@Override
	void apply(GraphicsTarget target) {
		target.graphics.drawGlyphVector(glyphs, originX - target.x, originY
				- target.y);
	}

	@Override
	IRectangle computeBounds(Graphics2D g) {
		// Pixel bounds depend on the font render context of g, so the transform and antialiasing
		// settings of g change the result; the origin is in the same coordinates the op draws at.
		Rectangle r = glyphs.getPixelBounds(g.getFontRenderContext(), originX,
				originY);
		return new IRectangle(r.x, r.y, r.width, r.height);
	}

}
