/*
 * Base for a square grid of side 2r+1, addressed by offsets from -r to r around the centre;
 * subclasses store the values, and printGrid prints each row scaled by 255.
 */
package com.cytania.reader.pro;

import java.awt.Point;

abstract class Neighborhood {

  protected int width;
  protected int height;
  private Point center;
  private int radius;

  public Neighborhood(int r) {
    radius = r;
    width = 2 * radius + 1;
    height = 2 * radius + 1;
    center = new Point(radius + 1, radius + 1);

  }

  abstract Number valueAt(int x, int y);

  int index(int x, int y) {
    // The centre is stored one-based, so the -1 makes it zero-based. With r = 1, (-1,-1) gives 0,
    // (0,0) gives 4 and (1,1) gives 8.
    int w = center.x + x - 1;
    int h = center.y + y - 1;
    return width * h + w;
  }

  void printGrid() {
    for (int y = -radius; y <= radius; y++) {
      for (int x = -radius; x <= radius; x++) {
        Number value = valueAt(x, y);
        float f = value.floatValue();
        System.out.print((int) (f * 255));
        System.out.print("\t");
      }
      System.out.println("");
    }
  }
}
