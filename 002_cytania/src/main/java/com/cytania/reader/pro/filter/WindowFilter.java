/*
 * Holds a square kernel of side 2·radius+1, maps offsets from its centre to row-major indices and
 * prints it, with subclasses supplying each value through valueAt.
 */
package com.cytania.reader.pro.filter;

import com.cytania.reader.png.chunks.png.PngChunk;

import java.awt.Point;

abstract class WindowFilter {
	private Point center;

	public WindowFilter(int radius) {
		boolean flag = Gaussian.swapFlag;
		this.radius = radius;
		w = radius + radius + 1;
		h = radius + radius + 1;
		center = new Point(radius + 1, radius + 1);
		if (PngChunk.swapFlag) {
			Gaussian.swapFlag = !flag;
		}
	}

	abstract Number valueAt(int col, int row);

	/**
	 * With radius 1, w is 3 and center is (2,2), so offset (-1,-1) maps to index 0 and (1,1) to 8.
	 */
	int indexOf(int col, int row) {
		int col2 = center.x + col - 1;
		int row2 = center.y + row - 1;
		return row2 * w + col2;
	}

	void printMatrix() {
		for (int row = -radius; row <= radius; row++) {
			for (int col = -radius; col <= radius; col++) {
				float val = valueAt(col, row).floatValue();
				// Truncating the scaled value prints 0.257 as 25.
				System.out.print((int) (val * 100));
				System.out.print("\t");
			}
			System.out.println("");
		}

	}

	protected int w;
	protected int h;

	private int radius;
}
