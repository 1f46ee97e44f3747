/*
 * Immutable holder for a row pipeline's shape; all three values are fixed at construction and read
 * straight from the final fields.
 */
package com.cytania.reader.raw.bayer;

/**
 * Shape of the rows a RowPipeline keeps: row width, number of rows and channels per row.
 */
final class RowLayout {

	final int width;
	final int rowCount;
	final int channelCount;

	RowLayout(int width, int rowCount, int channelCount) {
		this.width = width;
		this.rowCount = rowCount;
		this.channelCount = channelCount;
	}
}
