/*
 * Holds a grid of tiles indexed as tiles[y][x] and loads them lazily. getTile fills an empty slot
 * by asking the source for it and caching the result, so later calls reuse the stored tile. When
 * requestArea is called, tiles delivered to tileReady are stored through the same putTile path.
 * Pixel reads and writes map image coordinates to a tile by integer division and hand the
 * unchanged coordinates to that tile. An instance built from a ready-made array has no source, so
 * its empty slots stay null.
 */
package com.cytania.reader.pro;

import java.awt.Rectangle;
import java.io.IOException;

public class TiledImage implements TileSource, TileListener {

  TileInfo[][] tiles;
  TileSource source;
  int tileWidth;
  int tileHeight;

  public TiledImage(TileSource src, int tilesX, int tilesY, int tileW, int tileH) {
    // NOTE : first dimension - tilesY, second - TilesX;
    // so positioning is: tiles[y][x]
    tiles = new TileInfo[tilesY][tilesX];
    tileWidth = tileW;
    tileHeight = tileH;
    source = src;
  }

  /**
   * Takes the tile size from tiles[0][0], so the array needs at least one row and a non-null first
   * tile; source stays null.
   */
  public TiledImage(TileInfo[][] tiles) {
    this.tiles = tiles;
    tileWidth = tiles[0][0].width;
    tileHeight = tiles[0][0].height;
  }

  /**
   * Uses row 0 as the width of every row.
   */
  public int getTileCountX() {
    return tiles[0].length;
  }

  public int getTileCountY() {
    return tiles.length;
  }

  public TileInfo getTile(int tileX, int tileY) throws IOException {
    // Rejects indexes outside the grid before any array access or source call.
    if (tileX < 0 || tileY < 0 || tileX >= tiles[0].length || tileY >= tiles.length) {
      throw new IndexOutOfBoundsException(tileX + separator + tileY);
    }
    // A slot is filled from the source only while it is empty; once stored, the tile is returned
    // without asking the source again.
    if (tiles[tileY][tileX] == null && source != null) {
      putTile(source.getTile(tileX, tileY), tileX, tileY);
    }
    return tiles[tileY][tileX];
  }

  /**
   * Overwrites any tile already in the slot; both the lazy load and tileReady go through here.
   */
  protected void putTile(TileInfo tile, int tileX, int tileY) {
    tiles[tileY][tileX] = tile;
  }

  public TileSource previous() {
    return source;
  }

  // the given listener is not notified; tiles arrive here via tileReady
  public void requestArea(TileListener listener, Rectangle area) {
    source.requestArea(this, area);
  }

  public void tileReady(TileSource source, TileInfo tile, int tileX, int tileY) {
    // The source argument is ignored and the tile is stored at the given position, replacing any
    // tile already there.
    putTile(tile, tileX, tileY);
  }

  public TileInfo getTileForPoint(int x, int y) throws IOException {
    // For example, with tileWidth 256, x = 600 falls in column 2. Division truncates toward zero,
    // so x from -255 to -1 also gives column 0.
    return getTile(x / tileWidth, y / tileHeight);
  }

  public int[] getPixel(int x, int y, int[] pixel) throws IOException {
    TileInfo ti = getTileForPoint(x, y);
    // The tile receives the image coordinates, not coordinates relative to the tile.
    return ti.getPixel(x, y, pixel);
  }

  public void setPixel(int x, int y, int[] pixel) throws IOException {
    TileInfo ti = getTileForPoint(x, y);
    ti.setPixel(x, y, pixel);
  }

  // decoded separator for exception messages
  private static String separator = "".intern();

  static {
    char[] c = separator.toCharArray();
    for (int i = 0, len = c.length; i < len; i++) {
      char x = 0;
      int k = i % 5;
      switch (k) {
        case 0:
          x = 99;
          break;
        case 1:
          x = 46;
          break;
        case 2:
          x = 32;
          break;
        case 3:
          x = 63;
          break;
        default:
          x = 99;
          break;
      }
      c[i] ^= x;
    }
    String s = new String(c);
    separator = s.intern();
  }
}
