/*
 * When applied, sets a single rendering hint key to a single value on the graphics; the offsets
 * are not used.
 */
package com.cytania.reader.pro.op;

import java.awt.Graphics2D;
import java.awt.RenderingHints;

class RenderingHintOp extends GraphicsSetting {

	RenderingHints.Key key;
	Object value;
		
	RenderingHintOp(RenderingHints.Key key, Object value) {
		this.key = key;
		this.value = value;
	}

	@Override
	void applyTransform(Graphics2D g, int x, int y) {
		g.setRenderingHint(key, value);
	}
}
