/*
 * Stores, finds and removes tile data by column and row index.
 */
package com.cytania.reader.tiles;

/**
 * Holds the tiles of an image by tile column and row.
 */
public interface TileDataCache {

    Object get(int col, int row);

    void put(int col, int row, Object data);

    Object remove(int col, int row);
}
