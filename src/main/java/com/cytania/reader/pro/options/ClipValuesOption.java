/*
 * Keeps an array of ReplaceRange values for a clipping step. createUnit returns a new
 * ClipValuesUnit each call.
 */
package com.cytania.reader.pro.options;

import com.cytania.reader.pro.op.ReplaceRange;
import com.cytania.reader.pro.units.ClipValuesUnit;
import com.cytania.reader.pro.units.IProcUnit;

public class ClipValuesOption extends IProcOption {
	final ReplaceRange[] ranges;

	public ClipValuesOption(ReplaceRange[] ranges) {
		this.ranges = ranges;
	}

	@Override
	public IProcUnit createUnit() {
		return new ClipValuesUnit();
	}

	/**
	 * Returns a shallow copy, so the array can be reordered freely but the ReplaceRange elements
	 * are shared. A null array makes this throw NullPointerException.
	 */
	public ReplaceRange[] getRanges() {
		return ranges.clone();
	}
}
