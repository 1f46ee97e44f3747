/*
 * Resamples an image channel in two passes. Each source row is resampled by one LanczosA, the rows
 * go through FUtils.transpose, and each resulting array is resampled by a second LanczosA. Both
 * passes reuse the resamplers built in the constructor.
 */
package com.cytania.reader.pro.filter.lanczos;

import com.cytania.reader.pro.filter.FUtils;
import com.cytania.reader.pro.image.ChannelInfo;

public class LanczosFilter {

    /**
     * Both resamplers take the same order and blur; they differ only in source and destination
     * length.
     */
    final LanczosA horizontal, vertical;

    public LanczosFilter(int srcWidth, int srcHeight,
						 int dstWidth, int dstHeight,
						 int order, double blur) {
		horizontal = new LanczosA(order, srcWidth, dstWidth, blur);
		vertical = new LanczosA(order, srcHeight, dstHeight, blur);
    }

	public static void filterChannel(LanczosFilter l, ChannelInfo source,
									 ChannelInfo dest) {
		// Holds source.height rows, each already at the destination width after the horizontal
		// pass.
		double[][] rows = new double[source.height][dest.width];
		double[] line = new double[source.width];
		for (int row = 0; row < source.height; row++) {
			source.getRow(row, line);
			l.horizontal.resampleI(line, rows[row], 0);
		}
		double[][] columns = FUtils.transpose(rows);
		// Indexed column first, so columns.length must not exceed dest.width.
		double[][] out = new double[dest.width][dest.height];
		for (int column = 0; column < columns.length; column++) {
			double[] c = columns[column];
			l.vertical.resampleD(c, out[column], 0);
		}
		LanczosUtil.copyToChannel(out, dest);
    }

	public double[][] filterTileD(double[][] input, int x, int y, int width, int height) {
		double[][] tmp = new double[input.length][width];
		for (int row = 0; row < input.length; row++) {
			double[] r = input[row];
			// Passes x and y as the last argument, where filterChannel passes 0.
			horizontal.resampleD(r, tmp[row], x);
		}
		double[][] columns = FUtils.transpose(tmp);
		double[][] result = new double[width][height];
		for (int column = 0; column < columns.length; column++) {
			vertical.resampleD(columns[column], result[column], y);
		}

		return LanczosUtil.copyToDouble(result);
    }
}
