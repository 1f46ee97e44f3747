/*
 * Builds 3x3 matrices from a chromaticity pair, once for the constructor's (rX, rY) and once for
 * the fixed white point, and pairs each with the result of invert. The constructor fills all four
 * matrices eagerly; chromaticityToMatrix supplies each base matrix and invert derives its partner.
 * printArray only writes a matrix to Sys.out.
 */
package com.cytania.reader.raw.mrw;

import com.cytania.uio.Sys;

import java.text.NumberFormat;

/**
 * ColorConverter converts from RGB color space defined by chromaticity values
 * to sRGB
 * 
 * TODO check this operation !!!
 */
public class ColorConverter {
	double[][] whitePointInverse;
	double[][] whitePoint;
	double[][] xyzToRgb;
	double[][] rgbToXyz;

	public ColorConverter(double rX, double rY) {
		// rgbToXyz must be built before xyzToRgb, since the latter is derived from it.
		rgbToXyz = chromaticityToMatrix(rX, rY);
		xyzToRgb = invert(rgbToXyz);

		// srgb white point
		whitePoint = chromaticityToMatrix(0.3127, 0.3290);
		whitePointInverse = invert(whitePoint);
	}

	/**
	 * Turns (x, y) into two weights, maxD and mayD, with iSum = 1 - maxD - mayD; each column
	 * scales fixed coefficients by one weight and divides by y. For (0.3127, 0.3290): left =
	 * 0.087858 - 0.04035 = 0.047508, so maxD ≈ 0.2120; right = 0.13181 - 0.043929 = 0.087881, so
	 * mayD ≈ 0.3922 and iSum ≈ 0.3959. y = 0 yields infinite or NaN entries.
	 */
	double[][] chromaticityToMatrix(double x, double y) {
		double delta = 0.2241;
		double left1 = (x - 0.15) * 0.54;
		double left2 = (y - 0.06) * 0.15;
		double left = left1 - left2;
		double right = (y - 0.06) * 0.49;
		right -= (x - 0.15) * 0.27;

		double maxD = left / delta;
		double mayD = right / delta;
		double iSum = 1 - maxD - mayD;

		double[][] cXYZ = new double[3][3];
		cXYZ[0][0] = 0.64 * maxD / y;
		cXYZ[0][1] = 0.30 * mayD / y;
		cXYZ[0][2] = 0.15 * iSum / y;
		cXYZ[1][0] = 0.33 * maxD / y;
		cXYZ[1][1] = 0.60 * mayD / y;
		cXYZ[1][2] = 0.06 * iSum / y;
		cXYZ[2][0] = 0.03 * maxD / y;
		cXYZ[2][1] = 0.10 * mayD / y;
		cXYZ[2][2] = 0.79 * iSum / y;

		return cXYZ;
	}

	/**
	 * TODO investigate: should inverse be inversed two times ?!? (!important!)
	 * 
	 * TODO make it generic
	 */
	double[][] invert(double[][] matrix) {
		double a = matrix[0][0];
		double b = matrix[0][1];
		double c = matrix[0][2];
		double d = matrix[1][0];
		double e = matrix[1][1];
		double f = matrix[1][2];
		double g = matrix[2][0];
		double h = matrix[2][1];
		double j = matrix[2][2];
		// Cofactor expansion along the first row; a zero determinant throws nothing, because
		// double division by zero gives infinities or NaN in every entry.
		double det = a * (e * j - f * h) - b * (d * j - f * g) + c * (d * h - e * g);
		double[][] rtn = new double[3][3];
		rtn[0][0] = (e * j - f * h) / det;
		rtn[0][1] = (b * j - c * h) / det;
		rtn[0][2] = (b * f - c * e) / det;
		rtn[1][0] = (d * j - f * g) / det;
		rtn[1][1] = (a * j - c * g) / det;
		rtn[1][2] = (a * f - c * d) / det;
		rtn[2][0] = (d * h - e * g) / det;
		rtn[2][1] = (a * h - b * g) / det;
		rtn[2][2] = (a * e - b * d) / det;

		return rtn;
	}

	/**
	 * 
	 * TODO add method public double[][] multiply(double[][] a, double[][] b)
	 */
	public void printArray(double[][] array) {
		int length1 = array.length;
		// Uses the default locale's number format with exactly four fraction digits. Each row's
		// own length is used, so ragged arrays print as they are. A blank line follows the matrix.
		NumberFormat format = NumberFormat.getNumberInstance();
		format.setMaximumFractionDigits(4);
		format.setMinimumFractionDigits(4);
		for (int i = 0; i < length1; i++) {
			double[] ds = array[i];
			int length2 = ds.length;
			for (int j = 0; j < length2; j++) {
				Sys.out.print(format.format(array[i][j]));
				Sys.out.print("\t");
			}
			Sys.out.println("");
		}
		Sys.out.println("");
	}
}
