/*
 * Square grid, 2*radius+1 cells wide, addressed by offsets from its centre; subclasses store the
 * values and supply valueAt.
 */
package com.cytania.reader.pro.filter;

import java.awt.Point;

abstract class Kernel {

	protected int width, height;

	private int radius;

	private Point center;

	public Kernel(int radius) {
		this.radius = radius;
		width = radius + radius + 1;
		this.height = radius + radius + 1;
		center = new Point(radius + 1, radius + 1);
	}

	abstract Number valueAt(int x, int y);

	/**
	 * Maps an offset (x, y) in -radius..radius to a row-major index, so with radius 1, (1, 1)
	 * gives 3*2+2 = 8.
	 */
	int indexOf(int x, int y) {
		int id_x = center.x + x - 1;
		int id_y = center.y + y - 1;
		return width * id_y + id_x;
	}

	void print() {
		for (int y = -radius; y <= radius; y++) {
			for (int x = -radius; x <= radius; x++) {
				Number n = valueAt(x, y);
				float f = n.floatValue();
				System.out.print((int) (f * 256));
				System.out.print("\t");
			}
			System.out.println("");
		}

	}
}
