/*
 * Holds error-diffusion state for one band of pixels. distributeError adds the error carried from
 * the left and from the row above, snaps the pixel to 0 or step, and then spreads the remainder to
 * the right and into the next row. reset must run between rows so that the next-row errors become
 * the previous-row errors.
 */
package com.cytania.reader.pro.color;

class DitherErrorState {
	int[] previousRowError;
	int[] nextRowError;
	int step;
	int threshold;
	int carryRight = 0;
	int errorDownLeft = 0;
	int errorDown = 0;
	int errorDownRight = 0;

	public DitherErrorState(int bandWidth, int step, int threshold) {
		this.step = step;
		this.threshold = threshold;
		nextRowError = new int[bandWidth];
		previousRowError = new int[bandWidth];
	}

	/**
	 * col must lie between 1 and bandWidth - 2, because col - 1 and col + 1 are written.
	 */
	int distributeError(int saturatedValue, int col) {
		// add error
		int errorCurrent = previousRowError[col] + carryRight;
		int value = saturatedValue + errorCurrent;

		// A value equal to threshold maps to 0.
		int newTargetValue = (value > threshold) ? step : 0;

		// calculate new errors
		int error = value - newTargetValue;

		// down right = 1/16 part
		errorDownRight = (error >> 4);
		int twiceError = errorDownRight + errorDownRight;
		// down left = 3/16 part
		errorDownLeft = errorDownRight + twiceError;
		// down = 5/16 part
		errorDown = errorDownLeft + twiceError;
		// right = 7/16 part
		carryRight = errorDown + twiceError;

		// distribute error
		nextRowError[col - 1] += errorDownLeft;
		nextRowError[col] += errorDown;
		nextRowError[col + 1] += errorDownRight;

		return newTargetValue;
	}

	void reset() {
		errorDownLeft = errorDownRight = errorDown = 0;
		carryRight = 0;
		for (int i = 0; i < nextRowError.length; i++) {
			previousRowError[i] = nextRowError[i];
			nextRowError[i] = 0;
		}
	}
}
