/*
 * Stroke parameters of the graphics state, defaulting to width 1, butt cap, miter join and miter
 * limit 10; getStroke turns them into a BasicStroke.
 */
package com.cytania.reader.pdf;

import java.awt.BasicStroke;
import java.awt.Stroke;

/**
 * Line parameters of the graphics state (PDF cap and join values equal BasicStroke's).
 */
class LineStyle {
	float width = 1;
	int cap;
	int join;
	float miterlimit = 10;
	float[] dash;
	float dashPhase;

	void setWidth(float width) {
		this.width = width;
	}

	void setCap(int cap) {
		this.cap = cap;
	}

	void setJoin(int join) {
		this.join = join;
	}

	void setMiterlimit(float miterlimit) {
		this.miterlimit = miterlimit;
	}

	void setDash(float[] dash) {
		this.dash = dash;
	}

	void setDashPhase(float dashPhase) {
		this.dashPhase = dashPhase;
	}

	LineStyle copy() {
		LineStyle l = new LineStyle();
		l.width = width;
		l.cap = cap;
		l.join = join;
		l.miterlimit = miterlimit;
		// The copy shares the dash array rather than duplicating it.
		l.dash = dash;
		l.dashPhase = dashPhase;
		return l;
	}

	Stroke getStroke() {
		float[] d = dash;
		// BasicStroke rejects negative or all-zero dashes, so those draw solid: [2, -1] and [0, 0]
		// are solid, while [3, 0] is dashed.
		boolean solid = d == null || d.length == 0;
		for (int i = 0; !solid && i < d.length; i++) {
			solid = d[i] < 0;
		}
		float sum = 0;
		for (int i = 0; !solid && i < d.length; i++) {
			sum += d[i];
		}
		if (solid || sum == 0) {
			// Miter limits below 1 are raised to 1, which BasicStroke requires.
			return new BasicStroke(width, cap, join, Math.max(miterlimit, 1));
		}
		return new BasicStroke(width, cap, join, Math.max(miterlimit, 1), d, dashPhase);
	}
}
