/*
 * Holds the byte rows of a rectangular region starting at (rx, ry), indexed by absolute row number
 * minus ry. A Cursor walks the rows in order: the cursor overloads of getRow and putRow use its
 * position and then advance it by one.
 */
package com.cytania.reader.pro;

public class CachedRegion {
	public int rx;
	public int ry;
	public int rw;
	public int rh;

	byte[][] rows;

	public CachedRegion(int x, int y, int w, int h) {
		this.rx = x;
		this.ry = y;
		this.rw = w;
		this.rh = h;
		rows = new byte[h][w];
	}

	public byte[] getRow(int y) {
		// y must lie in ry to ry + rh - 1, e.g. ry 10 and y 12 read rows[2].
		return rows[y - ry];
	}

	public byte[] getRow(Cursor c) {
		return rows[c.position++ - ry];
	}

	public void putRow(byte[] row, int y) {
		rows[y - ry] = row;
	}

	public void putRow(byte[] row, Cursor c) {
		rows[c.position++ - ry] = row;
	}


	public Cursor createCursor() {
		// Starts at ry, with end one past the last row.
		return new Cursor(ry, ry + rh);
	}

	public static class Cursor {
		int position;
		int end;

		Cursor(int begin, int end) {
			this.position = begin;
			this.end = end;
		}

		public void move(int newPosition) {
			position = newPosition;
		}

		public boolean finished() {
			return position > end;
		}
	}
}
