/*
 * Adds every entry of a hints map to the graphics' rendering hints, replacing values only for keys
 * that appear in the map.
 */
package com.cytania.reader.pro.op;

import java.awt.Graphics2D;
import java.util.Map;

class RenderingHintsMapOp extends GraphicsSetting {
	
	Map hints;
	
	RenderingHintsMapOp(Map hints) {
		this.hints = hints;
	}
	
	@Override
	void applyTransform(Graphics2D graphics, int dx, int dy) {
		graphics.addRenderingHints(hints);			
	}
}
