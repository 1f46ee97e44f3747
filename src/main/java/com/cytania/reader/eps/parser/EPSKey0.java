/*
 * A string-backed key that carries four boolean flags. Its setters are protected, so only
 * same-package code and subclasses can change the flags.
 */
package com.cytania.reader.eps.parser;

public class EPSKey0 extends StringCharSequence {
	boolean add, readParam, fire, skip;

	protected EPSKey0(String str) {
		super(str);
	}

	protected void setAdd0(boolean add) {
		this.add = add;
	}

	protected void setReadParam0(boolean readParam) {
		this.readParam = readParam;
	}

	protected void setFire0(boolean fire) {
		this.fire = fire;
	}

	protected void setSkip0(boolean skip) {
		this.skip = skip;
	}
}
