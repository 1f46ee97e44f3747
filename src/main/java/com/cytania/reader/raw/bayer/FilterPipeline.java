/*
 * Adapts a BayerFilter to the row pipeline, so each pushed row runs the filter's next row step.
 */
package com.cytania.reader.raw.bayer;

final class FilterPipeline extends RowPipeline {

	private final BayerFilter filter;

	@Override
	protected boolean process() {
		// Post-increment passes the current row index and then advances the filter's counter for
		// the next call.
		return filter.processNextRow(filter.rowIndex++);
	}

	FilterPipeline(BayerFilter filter, RowLayout inputLayout, RowLayout outputLayout) {
		super(inputLayout, outputLayout);
		this.filter = filter;
	}
}
