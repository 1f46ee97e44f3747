/*
 * Keeps one byte array per row of a rectangle at (rx, ry), addressed by absolute row number; a
 * Cursor steps through those row numbers, and the cursor overloads of getRow and putRow advance it
 * after each access.
 */
package com.cytania.reader.pro;

/**
 * Holds the rows of a rectangular region.
 */
public class CachedRegion {
  public int rx, ry, rw, rh;
  byte[][] rows;

  public CachedRegion(int rx, int ry, int rw, int rh) {
    this.rx = rx;
    this.ry = ry;
    this.rw = rw;
    this.rh = rh;
    this.rows = new byte[rh][rw];
  }

  public byte[] getRow(int r) {
    // With ry = 10, absolute row 12 maps to rows[2].
    return rows[r - ry];
  }

  public byte[] getRow(Cursor c) {
    return rows[(c.position++) - ry];
  }

  public void putRow(byte[] row, int y) {
    rows[y - ry] = row;
  }

  public void putRow(byte[] row, Cursor c) {
    rows[(c.position++) - ry] = row;
  }

  public Cursor createCursor() {
    return new Cursor(ry, ry + rh);
  }

  public static class Cursor {
    int position;
    int end;

    Cursor(int position, int end) {
      this.position = position;
      this.end = end;
    }

    public void move(int pos) {
      position = pos;
    }

    public boolean finished() {
      return position > end;
    }
  }
}
