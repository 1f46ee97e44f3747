package com.cytania.reader.pro;

public interface TileListener {

    /**
     * Called as soon as tile is ready
     * @param src        - source generated the tile
     * @param tile        - tile
     * @param x - x
     * @param y - y
     */
    public void tileReady(TileSource src, TileInfo tile, int x, int y);
}
