/*
 * Holds either one operation type with its float argument, or parallel arrays of types and
 * arguments, depending on the constructor. createUnit returns a new ConstantUnit.
 */
package com.cytania.reader.pro.options;

import com.cytania.reader.pro.units.ConstantUnit;
import com.cytania.reader.pro.units.IProcUnit;

public class ConstantOption extends IProcOption {
	int opType;
	float arg;
	int[] opTypes;
	float[] args;

	public ConstantOption(int opType, float arg) {
		this.opType = opType;
		this.arg = arg;
	}

	public ConstantOption(int[] opTypes, float[] args) {
		this.opTypes = opTypes;
		this.args = args;
	}


	@Override
	public IProcUnit createUnit() {
		return new ConstantUnit();
	}

	/**
	 * The array getters return copies, or null after the single-value constructor. The scalar
	 * getters return 0 after the array constructor.
	 */
	public int[] getOpTypes() {
		return opTypes != null ? opTypes.clone() : null;
	}

	public float[] getArgs() {
		return args != null ? args.clone() : null;
	}

	public int getOpType() {
		return opType;
	}

	public float getArg() {
		return arg;
	}
}
