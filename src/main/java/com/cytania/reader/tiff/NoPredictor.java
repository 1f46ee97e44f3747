/*
 * Predictor that leaves the bytes unchanged, for whole images and single rows.
 */
package com.cytania.reader.tiff;

class NoPredictor extends HorizontalPredictor {
	public void filter(byte[] b, int imageWidth, int lineCount) {
		// do nothing
	}

	@Override
	public void filterRow(byte[] b, int offset, int size) {
		// do nothing
	}
}
