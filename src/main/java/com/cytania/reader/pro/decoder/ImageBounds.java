/*
 * Extends a rectangle with a tile grid anchored at its own origin: the constructor derives the
 * first and last tile indices and the offset of x and y within a tile, and tileToArea maps a tile
 * index back to pixel space, widened by optional insets. Each geometric override rebuilds an
 * ImageBounds from the parent's result, so the grid follows the new rectangle.
 */
package com.cytania.reader.pro.decoder;

import com.cytania.java.geom.IRectangle;
import com.cytania.java.geom.Insets;

public class ImageBounds extends IRectangle {
    public final int tileWidth;
    public final int tileHeight;
    public final int minTileX;
    public final int minTileY;
    public final int maxTileX;
    public final int maxTileY;
    public final int tileOffsetX;
    public final int tileOffsetY;
    public final Insets tileInsets;

    public ImageBounds(ImageBounds bounds) {
        this(bounds.x, bounds.y, bounds.width, bounds.height, bounds.tileWidth, bounds.tileHeight, bounds.tileInsets);
    }

    public ImageBounds(IRectangle rect, int tileWidth, int tileHeight) {
        this(rect.x, rect.y, rect.width, rect.height, tileWidth, tileHeight);
    }

    public ImageBounds(int x, int y, int width, int height, int tileWidth, int tileHeight) {
        this(x, y, width, height, tileWidth, tileHeight, new Insets(0, 0, 0, 0));
    }

    public ImageBounds(int x, int y, int width, int height, int tileWidth, int tileHeight, Insets tileInsets) {
        super(x, y, width, height);
        this.tileInsets = tileInsets;
        this.tileWidth = tileWidth;
        this.tileHeight = tileHeight;
        int tw = tileWidth;
        int th = tileHeight;
        // Indices count from the origin, but the grid is shifted by tileOffsetX so the first tile
        // starts exactly at x: with x = 300, width 500 and 256-wide tiles, minTileX is 1,
        // tileOffsetX is 44 and maxTileX is (256 + 500 + 255) / 256 - 1 = 2, tile 1 covering 300
        // to 555 and tile 2 reaching 811.
        minTileX = x / tw;
        minTileY = y / th;
        tileOffsetX = x - x / tw * tw;
        tileOffsetY = y - y / th * th;
        maxTileX = (x - tileOffsetX + width + tw - 1) / tw - 1;// -1 to convert to index
        maxTileY = (y - tileOffsetY + height + th - 1) / th - 1;// -1 to convert to index
    }


    public IRectangle tileToArea(int i, int j) {
        int sx = getTileStartX(i);
        int sy = getTileStartY(j);
        // The start moves back by the left and top insets and the size grows by the insets' width
        // and height, so neighbouring areas can overlap.
        return
                new IRectangle(sx, sy, tileWidth + tileInsets.width, tileHeight + tileInsets.height);
    }

    public int getTileStartX(int tileX) {
        return tileX * tileWidth - tileInsets.left + tileOffsetX;
    }

    public int getTileStartY(int tileY) {
        return tileY * tileHeight - tileInsets.top + tileOffsetY;
    }

    @Override
    public IRectangle rotate() {
        // Bounds derived through the three-argument constructor start with zero insets; rotate
        // also swaps tile width and height.
        return new ImageBounds(super.rotate(), tileHeight, tileWidth);
    }

    @Override
    public IRectangle move(int xOff, int yOff) {
        return new ImageBounds(super.move(xOff, yOff), tileWidth, tileHeight);
    }

    @Override
    public IRectangle crop(IRectangle rect) {
        // Tile size is clamped to the new size, so a tile is never larger than the result.
        return new ImageBounds(super.crop(rect), Math.min(rect.width, tileWidth), Math.min(rect.height, tileHeight));
    }

    @Override
    public IRectangle moveTo(int x, int y) {
        return new ImageBounds(super.moveTo(x, y), tileWidth, tileHeight);
    }

    @Override
    public IRectangle intersection(IRectangle rect) {
        IRectangle i = super.intersection(rect);
        return new ImageBounds(i, Math.min(i.width, tileWidth), Math.min(i.height, tileHeight));
    }

    @Override
    public IRectangle union(IRectangle rect) {
        return new ImageBounds(super.union(rect), tileWidth, tileHeight);
    }

    public ImageBounds addInsets(Insets add) {
        return new ImageBounds(x, y, width, height, tileWidth, tileHeight, tileInsets.add(add));
    }
}
