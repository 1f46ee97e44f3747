/*
 * Holds a Matrix for a line-art step. createUnit returns a new LineArtUnit each call.
 */
package com.cytania.reader.pro.options;

import com.cytania.java.geom.Matrix;
import com.cytania.reader.pro.units.IProcUnit;
import com.cytania.reader.pro.units.LineArtUnit;

public class LineArtOption extends IProcOption {
	public final Matrix matrix;

	public LineArtOption(Matrix matrix) {
		this.matrix = matrix;
	}

	public IProcUnit createUnit() {
		return new LineArtUnit();
	}
}
