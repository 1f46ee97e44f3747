/*
 * Merges a map of rendering hints into the graphics, leaving any hints that are not in the map as
 * they were.
 */
package com.cytania.reader.pro.op;

import java.awt.Graphics2D;
import java.util.Map;

/**
 * Adds a map of rendering hints.
 * 
 */
class MapRenderingHintsOp extends RenderingHintsMapOp {

	MapRenderingHintsOp(Map hints) {
		super(hints);
	}

	@Override
	void applyTransform(Graphics2D g, int x, int y) {
		g.addRenderingHints(hints);
	}
}
