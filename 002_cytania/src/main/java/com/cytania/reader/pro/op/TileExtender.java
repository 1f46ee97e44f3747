/*
 * Wraps a parent tiled image so that every tile is enlarged by the insets and overlaps its
 * neighbours, while the overall image size stays the same. Each extended tile's area comes from
 * tileToArea, getRequiredTiles asks the parent which of its tiles cover that area, and createTile
 * paints those parent tiles into one larger output tile. The insets are kept so that tile start
 * positions and tile lookups can shift by them.
 */
package com.cytania.reader.pro.op;

import com.cytania.java.geom.Insets;
import com.cytania.java.geom.Rectangle;
import com.cytania.reader.pro.decoder.ImageBounds;
import com.cytania.reader.pro.image.TileInfo;
import com.cytania.reader.pro.image.TileSource;
import com.cytania.reader.pro.image.TiledImage;

/**
 * Extends {@link TiledImage} on left, right, top and bottom.
 */
public class TileExtender extends TiledImageOp {

    Insets insets;

    public static int[] colors = new int[0];

    public TileExtender(TiledImage parent, Insets insets) {
        super(parent, extendBounds(parent, insets));
        this.insets = insets;
    }

    /**
     * The extended tile size is the parent's plus the total inset: with 256-pixel tiles and 8
     * pixels on each side (inset width 16), tiles become 272 wide.
     */
    private static ImageBounds extendBounds(TileSource parent, Insets insets) {
        ImageBounds pib = parent.getImageBounds();
        int tw = pib.tileWidth + insets.width;
        int th = pib.tileHeight + insets.height;
        return new ImageBounds(pib.x, pib.y, pib.width, pib.height, tw, th, insets);
    }

    public TileIndex[] getRequiredTiles(int tx, int ty) {
        Rectangle tileArea = tileToArea(tx, ty);
        Rectangle enclosingTiles = parent.getEnclosingTiles(tileArea);
        return getTileIndexes(enclosingTiles, tileArea);
    }

    public TileInfo createTile(TileInfo[] sourceTiles, int tx, int ty) {
        // The shared abort flag is read once here, so the loop below checks this copy.
        boolean aborted = TiledImageOp.aborted;
        long t = System.currentTimeMillis();
        // With no non-null source tile there is nothing to size or paint from, so no tile is
        // produced.
        TileInfo src = TiledImage.getFirstNotNullTile(sourceTiles);
        if (src == null)
            return null;
        TileInfo out = TileInfo.createResizedTile(this, src, imageBounds.tileWidth, imageBounds.tileHeight, tx, ty);
        // The source tiles are painted in the order reshaped here, row by row, each onto the same
        // output tile.
        TileInfo[][] reformated = reformat(sourceTiles);

        loop:
        for (TileInfo[] ti : reformated) {
            if (aborted)
                return out;
            for (int j = 0; j < ti.length; j++) {
                out.paint(ti[j], true);
                if (aborted) {
                    break loop;
                }
            }
        }
        printCreateTile(tx, ty, System.currentTimeMillis() - t);
        return out;
    }

    public int getTileStartX(int tx) {
        return parent.getTileStartX(tx) - insets.left;
    }

    public int getTileStartY(int ty) {
        return parent.getTileStartY(ty) - insets.top;
    }

    /**
     * The tile stride stays the original tile size, but each area starts insets.left earlier and
     * is a full extended tile wide. With a 256 stride, left inset 8, tile width 272 and ib.x 0,
     * tile 2 covers x 504 to 775, 8 pixels into each neighbour.
     */
    public Rectangle tileToArea(int tx, int ty) {
        ImageBounds ib = getImageBounds();
        int w = ib.tileWidth - insets.width;
        int h = ib.tileHeight - insets.height;
        int x = tx * w + ib.x - insets.left;
        int y = ty * h + ib.y - insets.top;
        return new Rectangle(x, y, ib.tileWidth, ib.tileHeight);
    }

    public Rectangle getEnclosingTiles(Rectangle area) {
        ImageBounds ib = getImageBounds();
        int w = ib.tileWidth - insets.width;
        int h = ib.tileHeight - insets.height;
        // Integer division rounds toward zero, so an area starting inside the left inset of tile 0
        // still maps to column 0.
        int x0 = (area.x - insets.left) / w;
        int y0 = (area.y - insets.top) / h;
        int x1 = (area.x2 + insets.width) / w;
        int y1 = (area.y2 + insets.height) / h;
        return checkRecT(x0, y0, x1, y1);
    }

    protected Rectangle getEnclosedTiles(Rectangle tileArea, boolean right) {
        ImageBounds ib = getImageBounds();
        int w = ib.tileWidth - insets.width;
        int h = ib.tileHeight - insets.height;
        // Adding w - 1 before dividing rounds up, so x0 is the first tile column that starts
        // inside the area.
        int x0 = (tileArea.x - insets.left + w - 1) / w;
        int y0 = (tileArea.y - insets.bottom + h - 1) / h;
        int dw = right ? w - 1 : 0;
        int dh = 0;
        int x1 = (tileArea.width + insets.width + dw) / w;
        int y1 = (tileArea.height + insets.height + dh) / h;

        Rectangle r = new Rectangle(x0, y0, x1, y1);
        return checkRecT(r.x, r.y, r.x2, r.y2);
    }
}
