/*
 * Serves a derived image's tile requests from its parent. Tiles already cached in the image are
 * reported to the caller at once, and only the rest are requested from the parent, with this
 * object as the listener. When the parent delivers a tile, the image processes it and stores it in
 * its cache, and the stored tile is passed on. Failures are passed on with the image as the
 * source.
 */
package com.cytania.reader.pro.image;

import com.cytania.java.geom.IPoint;
import com.cytania.java.util.Vector;

class ParentTileListener implements TileListener {
    TileListener listener;
    TiledImage image;

    public ParentTileListener(TiledImage image, TileListener listener, IPoint[] pointsToRequest) {
        this.listener = listener;
        this.image = image;
        // Requests go out during construction, so the caller's listener can receive cached tiles
        // before the constructor returns.
        requestMissingTiles(pointsToRequest, image, listener);
    }

    /**
     * Checks which tiles are already in cache and
     * requests only missing tiles from parents.
     */
    private void requestMissingTiles(IPoint[] pointsToRequest,
                                     TiledImage image,
                                     TileListener listener) {
        Vector v = new Vector();
        for (int i = 0; i < pointsToRequest.length; i++) {
            if (pointsToRequest[i] != null) {
                int ty = pointsToRequest[i].y;
                int tx = pointsToRequest[i].x;
                TileInfo info = image.peekTile(tx, ty);
                if (info == null) {
                    v.add(pointsToRequest[i]);
                } else {
                    // A cached tile is reported with the image itself as the source.
                    listener.tileReady(image, info, tx, ty);
                }
            }
        }

        IPoint[] actualPointsToRequest = new IPoint[v.size()];
        v.toArray(actualPointsToRequest);
        // Called even when every point was cached and the array is empty.
        image.requestTilesFromParent(this, actualPointsToRequest);
    }

    public void tileReady(TileSource source, TileInfo ti, int tx, int ty) {
        TileInfo info = image.processTile(ti, tx, ty);
        TileInfo stored = image.putTile(info, tx, ty);
        // Forwards the tile that putTile returned, at that tile's own tx and ty, with the parent
        // as source rather than the image.
        listener.tileReady(source, stored, stored.tx, stored.ty);
    }

    public void tileFailed(TileSource source, Exception e, int tx, int ty) {
        listener.tileFailed(image, e, tx, ty);
    }

}
