/*
 * Builds 3x3 matrices from a chromaticity pair, along with their inverses. The constructor fills
 * one pair from the given coordinates and another from the fixed point 0.3127, 0.3290, each
 * through chromaticityToXyz and then invert3x3.
 */
package com.cytania.reader.raw.mrw;

import com.cytania.reader.qp.ObjectStack;

public class ColorConverter {

	public ColorConverter(double red_x, double red_y) {
		primariesMatrix = chromaticityToXyz(red_x, red_y);
		primariesInverse = invert3x3(primariesMatrix);
		whiteMatrix = chromaticityToXyz(0.3127, 0.3290);
		whiteInverse = invert3x3(whiteMatrix);
	}

	double[][] primariesMatrix;
	double[][] primariesInverse;

	double[][] whiteMatrix;
	double[][] whiteInverse;

	static double[][] chromaticityToXyz(double x, double y) {
		// t1 and t2 weight the offsets of x and y, and t3 takes the remainder so that the three
		// sum to 1. For x = 0.15 and y = 0.06, t1 = t2 = 0 and t3 = 1, so only the third column is
		// nonzero: 2.5, 1, about 13.17.
		double t1 = (x - 0.15) * 0.54 - (y - 0.06) * 0.15;
		double t2 = (y - 0.06) * 0.49 - (x - 0.15) * 0.27;

		double t3 = 0.2241;
		t1 /= t3;
		t2 /= t3;
		t3 = 1.0 - t1 - t2;

		double[][] chromat = { { 0.640 * t1 / y, 0.3 * t2 / y,
				0.150 * t3 / y }, { 0.33 * t1 / y, 0.6 * t2 / y,
				0.06 * t3 / y }, { 0.03 * t1 / y, 0.1 * t2 / y,
				0.79 * t3 / y } };
		return chromat;
	}

	static double[][] invert3x3(double[][] a) {

		// A zero determinant, like a zero y above, gives infinite or NaN entries rather than an
		// exception.
		double det = a[0][0] * (a[1][1] * a[2][2] - a[1][2] * a[2][1])
				- a[0][1] * (a[1][0] * a[2][2] - a[1][2] * a[2][0])
				+ a[0][2] * (a[1][0] * a[2][1] - a[1][1] * a[2][0]);

		double[][] b = {
				{ (a[1][1] * a[2][2] - a[1][2] * a[2][1]) / det,
						(a[0][1] * a[2][2] - a[0][2] * a[2][1]) / det,
						(a[0][1] * a[1][2] - a[0][2] * a[1][1]) / det },
				{ (a[1][0] * a[2][2] - a[1][2] * a[2][0]) / det,
						(a[0][0] * a[2][2] - a[0][2] * a[2][0]) / det,
						(a[0][0] * a[1][2] - a[0][2] * a[1][0]) / det },
				{ (a[1][0] * a[2][1] - a[1][1] * a[2][0]) / det,
						(a[0][0] * a[2][1] - a[0][1] * a[2][0]) / det,
						(a[0][0] * a[1][1] - a[0][1] * a[1][0]) / det } };
		if (Block.loopFlag) {
			ObjectStack.SObject.counter++;
		}
		return b;
	}
}
