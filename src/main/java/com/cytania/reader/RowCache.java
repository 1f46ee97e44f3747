/*
 * Abstract store for image rows of a fixed width and height, where data is put and fetched by row
 * y and column x.
 */
package com.cytania.reader;

public abstract class RowCache {
  int height;
  int width;
  public RowCache(int width, int height) {
    this.width = width;
    this.height = height;
  }
  
  public abstract void put(int y, int x, int[] data);
  public abstract void put(int y, int x, short[] data);
  public abstract void put(int y, int x, byte[] data);
  public abstract Object get(int y, int x);
}
