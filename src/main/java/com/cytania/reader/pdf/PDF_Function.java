/*
 * Static helper for PDF functions: interpolate(5, 0, 10, 0, 1) gives 0.5 by linear mapping.
 */
package com.cytania.reader.pdf;

/**
 * PDF function helpers.
 */
abstract class PDF_Function {

	/**
	 * maps x from [xmin, xmax] linearly to [ymin, ymax]
	 */
	static double interpolate(double x, double xmin, double xmax, double ymin, double ymax) {
		return ymin + (x - xmin) * (ymax - ymin) / (xmax - xmin);
	}
}
