/*
 * Flattens a block of samples row by row into 64 floats, applies a two-pass forward DCT to that
 * array in place (rows first, then columns), then scales each coefficient by the matching table
 * entry and rounds it into the caller's output array. The transform applies no normalising factor
 * of its own, so any scaling of the coefficients comes only from the table values.
 */
package com.cytania.reader.jpeg.enc;

/*
 * forward DCT
 */
class ForwardDct {

	/**
	 * Compute forward DCT and quantization
	 * 
	 * @param colorComponent
	 *            block of pixels
	 * @param quantizationTable
	 *            quantization table
	 * @param output
	 *            result goes here
	 */
	public static void fdctAndQuantization(short[][] colorComponent, float[] quantizationTable, short[][] output) {
		// The buffer holds exactly 64 cells. An input with more than 64 samples throws
		// ArrayIndexOutOfBoundsException, and one with fewer leaves the remaining cells at zero.
		float[] data = new float[64];
		int l = 0;
		for (int l1 = 0; l1 < colorComponent.length; l1++) {
			for (int i = 0; i < colorComponent[l1].length; i++)
				data[l++] = colorComponent[l1][i];

		}

		// For a uniform block where every sample is v, both passes sum their eight inputs into
		// position 0, giving a DC term of 8v and then 64v, with every other coefficient zero.
		fdct8x8(data);
		quantizeBlocks(data, quantizationTable, output);
	}

	/**
	 * Works in place on a row-major 8x8 array. The first loop runs once per row, stepping the
	 * cursor by 8, and the second runs once per column, reading cells 8 apart.
	 */
	static void fdct8x8(float data[]) {
		int cursor = 0;
		for (int i = 7; i >= 0; i--) {
			float tmp0 = data[cursor + 0] + data[cursor + 7];
			float tmp7 = data[cursor + 0] - data[cursor + 7];
			float tmp1 = data[cursor + 1] + data[cursor + 6];
			float tmp6 = data[cursor + 1] - data[cursor + 6];
			float tmp2 = data[cursor + 2] + data[cursor + 5];
			float tmp5 = data[cursor + 2] - data[cursor + 5];
			float tmp3 = data[cursor + 3] + data[cursor + 4];
			float tmp4 = data[cursor + 3] - data[cursor + 4];

			float tmp10 = tmp0 + tmp3;
			float tmp13 = tmp0 - tmp3;
			float tmp11 = tmp1 + tmp2;
			float tmp12 = tmp1 - tmp2;

			data[cursor + 0] = tmp10 + tmp11;
			data[cursor + 4] = tmp10 - tmp11;

			float z1 = (tmp12 + tmp13) * (float) 0.707106781f;
			data[cursor + 2] = tmp13 + z1;
			data[cursor + 6] = tmp13 - z1;

			tmp10 = tmp4 + tmp5;
			tmp11 = tmp5 + tmp6;
			tmp12 = tmp6 + tmp7;

			float z5 = (tmp10 - tmp12) * (float) 0.382683433f;
			float z2 = (float) 0.541196100f * tmp10 + z5;
			float z4 = (float) 1.306562965f * tmp12 + z5;
			float z3 = tmp11 * (float) 0.707106781f;

			float z11 = tmp7 + z3;
			float z13 = tmp7 - z3;

			data[cursor + 5] = z13 + z2;
			data[cursor + 3] = z13 - z2;
			data[cursor + 1] = z11 + z4;
			data[cursor + 7] = z11 - z4;

			cursor += 8;
		}
		cursor = 0;
		for (int i = 7; i >= 0; i--) {
			float tmp0 = data[cursor + 0] + data[cursor + 56];
			float tmp7 = data[cursor + 0] - data[cursor + 56];
			float tmp1 = data[cursor + 8] + data[cursor + 48];
			float tmp6 = data[cursor + 8] - data[cursor + 48];
			float tmp2 = data[cursor + 16] + data[cursor + 40];
			float tmp5 = data[cursor + 16] - data[cursor + 40];
			float tmp3 = data[cursor + 24] + data[cursor + 32];
			float tmp4 = data[cursor + 24] - data[cursor + 32];

			float tmp10 = tmp0 + tmp3;
			float tmp13 = tmp0 - tmp3;
			float tmp11 = tmp1 + tmp2;
			float tmp12 = tmp1 - tmp2;

			data[cursor + 0] = tmp10 + tmp11;
			data[cursor + 32] = tmp10 - tmp11;

			float z1 = (tmp12 + tmp13) * (float) 0.707106781f;
			data[cursor + 16] = tmp13 + z1;
			data[cursor + 48] = tmp13 - z1;

			tmp10 = tmp4 + tmp5;
			tmp11 = tmp5 + tmp6;
			tmp12 = tmp6 + tmp7;

			float z5 = (tmp10 - tmp12) * (float) 0.382683433f;
			float z2 = (float) 0.541196100f * tmp10 + z5;
			float z4 = (float) 1.306562965f * tmp12 + z5;
			float z3 = tmp11 * (float) 0.707106781f;

			float z11 = tmp7 + z3;
			float z13 = tmp7 - z3;

			data[cursor + 40] = z13 + z2;
			data[cursor + 24] = z13 - z2;
			data[cursor + 8] = z11 + z4;
			data[cursor + 56] = z11 - z4;

			cursor++;
		}
	}

	/**
	 * The table is indexed in the same row-major order as data, and its entries multiply the
	 * coefficients. Both out and the table must cover 64 cells in that order.
	 */
	private static void quantizeBlocks(float[] data, float[] quantizationTable, short[][] out) {
		int index = 0;
		for (int i = 0; i < out.length; i++) {
			for (int j = 0; j < out[i].length; j++) {
				float m = data[index];
				m *= quantizationTable[index++];
				// Math.round rounds to nearest, so 3.6 becomes 4 and -3.6 becomes -4.
				out[i][j] = (short) Math.round(m);
			}
		}
	}
}
