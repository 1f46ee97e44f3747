/*
 * Contract for anything that hands out TileInfo tiles by column and row; TileCreator implements
 * it.
 */
package com.cytania.reader.pro;

import java.awt.Rectangle;
import java.io.IOException;

public interface TileSource {
    public TileInfo getTile(int col, int row) throws IOException;

    public TileSource previous();

    public void requestArea(TileListener tl, Rectangle area);
}
