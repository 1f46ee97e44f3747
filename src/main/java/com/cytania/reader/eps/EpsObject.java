/*
 * Holds a named record with operand strings and start and end offsets; constructors accept an
 * operand array or one operand, with or without an end offset.
 */
package com.cytania.reader.eps;

public class EpsObject {
	String name;
	String[] operands;
	long startOffset;
	/**
	 * Stays 0 when a constructor without an end offset is used.
	 */
	long endOffset;

	public EpsObject(String name, Long startOffset, String[] operands) {
		super();
		this.name = name;
		// Unboxing a null Long here throws NullPointerException.
		this.startOffset = startOffset;
		this.operands = operands;
	}

	public EpsObject(String name, Long startOffset, String[] operands, Long endOffset) {
		super();
		this.name = name;
		this.startOffset = startOffset;
		this.operands = operands;
		this.endOffset = endOffset;
	}

	public EpsObject(String name, Long startOffset, String operand) {
		super();
		this.name = name;
		this.startOffset = startOffset;
		this.operands = new String[] { operand };
	}

	public EpsObject(String name, Long startOffset, String operand, Long endOffset) {
		super();
		this.name = name;
		this.startOffset = startOffset;
		this.operands = new String[] { operand };
		this.endOffset = endOffset;
	}
}
