package com.cytania.reader.pro.op;

import com.cytania.java.geom.FloatMatrix;
import com.cytania.java.geom.IDimension;
import com.cytania.java.geom.IntMatrix;

/**
 * Factory methods for creating gaussian/cosine matrices
 * and filling pre-allocated matrices.
 */
public class MatrixFactory {

	/**
	 * Fills a single row of a gaussian matrix with (not normalized) values.
	 * 
	 * @param row matrix row
	 * @param levelY current y (index = levelY-r)
	 */
	public static void fillGaussianRow(float[] row, int levelY) {
		// Loop writes cells 0..2r, so a row of odd length 2r + 1 is filled centred on cell r; a row
		// of length 10 gives r = 4 and fills cells 0..8, so cells past 2r keep their old values.
		int r = (row.length - 1) / 2;

		// The spread scales with the radius: r = 4 gives std ≈ 1.27 and sigsq ≈ 3.24; r = 0 makes
		// sigsq zero.
		float std = (float) (r / Math.PI);
		float sigsq = 2 * std * std;

		float sum = 0;
		for (int levelX = -r; levelX <= r; levelX++) {
			// Center of row 0 is 1; the edge at levelX = r is exp(-π²/2) ≈ 0.0072 for any r.
			float value = (float) Math.exp(-(float) (levelX * levelX + levelY * levelY) / sigsq);
			row[levelX + r] = value;
			sum = sum + value;
		}
	}

	/**
	 * Creates a gaussian kernel matrix (not normalized) and prints it.
	 * 
	 * @param r radius
	 * @return gaussian matrix
	 */
	public static FloatMatrix createGaussianMatrix(int r) {
		float std = (float) (r / Math.PI);
		float sigsq = 2 * std * std;

		float sum = 0;
		// set() is called with indices 0..2r on both axes.
		FloatMatrix matrix = new FloatMatrix(r);
		for (int levelY = -r; levelY <= r; levelY++) {
			for (int levelX = -r; levelX <= r; levelX++) {
				double exp = Math.exp(-(float) (levelX * levelX + levelY * levelY) / sigsq);
				matrix.set(levelX + r, levelY + r, new Float(exp));
				sum = (float) (sum + exp);
			}
		}

		matrix.print();
		return matrix;
	}

	/**
	 * Create matrix containing cosine values.
	 * 
	 * @param size matrix size
	 * @return float matrix with cosine values
	 */
	public static FloatMatrix createCosineMatrix(int size) {
		final FloatMatrix matrix = new FloatMatrix(size);
		fillMatrixCosine(matrix);
		return matrix;
	}

	/**
	 * Fills matrix with cosine values.
	 * 
	 * @param matrix pre-sized float matrix (can be non-square)
	 */
	public static void fillMatrixCosine(FloatMatrix matrix) {

		// Table is row-major, indexed [y][x], matching the matrix height and width.
		final double[][] table = new double[matrix.height][matrix.width];
		fillTable(table);
		// The corner cell becomes 0; cells whose cosine lies below the corner's would go negative,
		// so Math.max clamps them to 0.
		double min_value = table[0][0];

		for (int y = 0; y < matrix.height; y++) {
			for (int x = 0; x < matrix.width; x++) {
				matrix.set(x, y, new Double(Math.max((table[y][x] - min_value), 0)));
			}
		}
	}

	/**
	 * Fills pre-allocated matrix with 1.
	 *
	 * @param m matrix
	 */
	public static void fillMatrixFlat(IntMatrix m) {
		for (int y = 0; y < m.height; y++) {
			for (int x = 0; x < m.width; x++) {
				m.set(x, y, new Double(1));
			}
		}
	}

	/**
	 * Fills pre-allocated matrix with 1.
	 *
	 * @param m matrix
	 */
	public static void fillMatrixFlat(FloatMatrix m) {
		for (int y = 0; y < m.height; y++) {
			for (int x = 0; x < m.width; x++) {
				m.set(x, y, new Double(1));
			}
		}
	}

	/**
	 * Create matrix containing cosine values.
	 * 
	 * @param size matrix size
	 * @return int matrix with cosine values
	 */
	public static IntMatrix createCosineMatrixInt(int size) {
		FloatMatrix matrix = new FloatMatrix(size);

		double[][] table = new double[matrix.height][matrix.width];
		fillTable(table);

		for (int y = 0; y < matrix.height; y++) {
			for (int x = 0; x < matrix.width; x++) {
				// Cosine is at least -1, so the +1 shift maps values into 0..2.
				matrix.set(x, y, new Double(Math.max((table[y][x] + 1), 0)));
			}
		}

		matrix.print();

		IntMatrix matrix_int = new IntMatrix(matrix.sizeX, matrix.sizeY);
		floatToInt(matrix, matrix_int);
		return matrix_int;
	}

	/**
	 * Builds a float matrix of the same width and height, fills it, then converts it into
	 * quantMatrix.
	 */
	public static void fillMatrixCosine(IntMatrix quantMatrix) {
		FloatMatrix matrix = new FloatMatrix(new IDimension(quantMatrix.width, quantMatrix.height));
		fillMatrixCosine(matrix);
		floatToInt(matrix, quantMatrix);
	}

	/**
	 * @param matrix_float float matrix with cosine values
	 * @param matrix_int   int matrix
	 */
	public static void floatToInt(FloatMatrix matrix_float, IntMatrix matrix_int) {
		// Max 2 gives (0.5 + 0.5) * 255 = 255; max 1 gives 382; a zero max gives
		// Integer.MAX_VALUE.
		int scalingFactor = (int) ((1.0 / matrix_float.getMaxValue() + 0.5) * 255.0);

		// This branch zeroes the four corners of matrix_float itself, so the caller's float matrix
		// is modified; the scaling factor was taken before that.
		if (matrix_float.getFloat(0, 0) > matrix_float.getFloat(matrix_float.width / 2, matrix_float.height / 2)) {
			Integer myZer = new Integer(0);
			matrix_float.set(0, 0, myZer);
			matrix_float.set(0, matrix_float.height - 1, myZer);
			matrix_float.set(matrix_float.width - 1, matrix_float.height - 1, myZer);
			matrix_float.set(matrix_float.width - 1, 0, myZer);

			for (int y = 0; y < matrix_float.height; y++) {
				for (int x = 0; x < matrix_float.width; x++) {
					int value = (int) (matrix_float.getFloat(x, y) * scalingFactor);
					matrix_int.set(x, y, new Integer(value));
				}
			}
		} else {
			// The corner maps to 0; smaller values are clamped to 0.
			double minValue = matrix_float.getFloat(0, 0) * scalingFactor;

			for (int y = 0; y < matrix_float.height; y++) {
				for (int x = 0; x < matrix_float.width; x++) {
					int value = (int) (matrix_float.getFloat(x, y) * scalingFactor);

					matrix_int.set(x, y, new Integer((int) Math.max(value - minValue, 0)));
				}
			}
		}
	}

	/**
	 * Fills 2 dimensional table with cosine values.
	 * 
	 * @param filter filter array
	 */
	public static void fillTable(double filter[][]) {
		// filter needs at least one row; the width comes from filter[0], and every row is taken to
		// have that width.
		int halfHeight = filter.length / 2;
		int halfWidth = filter[0].length / 2;
		int freq = 1;
		// Distance from center to corner; an 8x8 table gives √32 ≈ 5.66.
		double norm = Math.sqrt(halfWidth * halfWidth + halfHeight * halfHeight);

		int lowy = -halfHeight;
		int lowx = -halfWidth;
		int highy = halfHeight;
		int highx = halfWidth;

		// even sizes have no center cell, so the upper bound is one less
		if ((filter[0].length & 1) == 0)
			highx--;
		if ((filter.length & 1) == 0)
			highy--;

		for (int y = lowy; y <= highy; y++) {
			for (int x = lowx; x <= highx; x++) {
				double r = Math.sqrt(x * x + y * y);
				// In a 5x5 table, norm ≈ 2.83, so the center is cos(π/5.66) ≈ 0.85 and a corner is
				// about -0.85.
				double cos = Math.cos(Math.PI * freq * (2 * r + 1) / (2 * norm));

				filter[y + halfHeight][x + halfWidth] = cos;
			}
		}
	}

	/**
	 * Fills 1 dimensional table with cosine values.
	 * 
	 * @param filter filter array
	 */
	public static void fillTable(double filter[]) {
		int length = filter.length;
		int freq = 2;

		for (int i = 0; i < length; i++) {
			// DCT-II basis row 2; with 8 entries, entry 0 is cos(π/8) ≈ 0.92. An empty array is
			// left unchanged.
			filter[i] = Math.cos(Math.PI * freq * (2 * i + 1) / (2 * length));
		}
	}
}
