/*
 * Draws queued graphics operators onto tiles of a source image when each tile is first needed.
 * getTile and createTile both go through getOrCreateTile, which reuses a stored tile or wraps the
 * parent tile in a GraphicsTarget, runs the operators against it, and stores it. Operators run
 * only when a tile is built there.
 */
package com.cytania.reader.pro.op;

import com.cytania.java.geom.IRectangle;
import com.cytania.reader.pro.image.TileInfo;
import com.cytania.reader.pro.image.TiledImage;

import java.util.Enumeration;

public class GraphicsOp extends SingleSourceImageOp {
    public final DeferredGraphics graphics;

    public GraphicsOp(TiledImage src) {
        super(src);
        this.graphics = new DeferredGraphics();
    }

    @Override
    public TileInfo getTile(int tx, int ty) {
        return getOrCreateTile(tx, ty);
    }

    /**
     * An operator runs when it reports null bounds or bounds that intersect the tile rectangle, in
     * the order the ops were queued.
     */
    private void applyOperators(GraphicsTarget tile) {
        IRectangle rect = new IRectangle(tile.x, tile.y, tile.width, tile.height);
        Enumeration<GraphicsOperator> ops = graphics.enumerateOps();
        while (ops.hasMoreElements()) {
            GraphicsOperator gop = ops.nextElement();
            IRectangle bounds = gop.computeBounds(tile.graphics);
            if (bounds != null && !bounds.intersects(rect)) continue;

            gop.apply(tile);
        }
    }

    @Override
    public TileInfo createTile(TileInfo[] srcTiles, int tx, int ty) {
        return getOrCreateTile(tx, ty);
    }

    public void add(GraphicsOperator op) {
        graphics.ops.add(op);
    }

    /**
     * The cast assumes every stored tile was put there as a GraphicsTarget by this method.
     */
    protected GraphicsTarget getOrCreateTile(int tx, int ty) {
        TileInfo tile = peekTile(tx, ty);
        if (tile == null) {
            TileInfo src = parent.getTile(tx, ty);
            // The new target takes its size and position from the parent tile at the same grid
            // index.
            tile = new GraphicsTarget(this, src, src.width, src.height, tx, ty, src.x, src.y);
            applyOperators((GraphicsTarget) tile);
            putTile(tile, tx, ty);
        }
        return (GraphicsTarget) tile;
    }
}
