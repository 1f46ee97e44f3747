/*
 * Processing step hands the owning BayerFilter its current row index, advancing that shared
 * counter after each call.
 */
package com.cytania.reader.raw.bayer;

class BayerRowPipeline extends RowPipeline {
	private final BayerFilter owner;

	BayerRowPipeline(BayerFilter owner, RowBufferSpec inputSpec, RowBufferSpec outputSpec) {
		super(inputSpec, outputSpec);
		this.owner = owner;
	}

	protected boolean process() {
		return owner.processNextRow(owner.rowIndex++);
	}
}
