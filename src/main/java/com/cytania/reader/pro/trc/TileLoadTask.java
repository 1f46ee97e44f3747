/*
 * Loads one tile from its owner image on a pool thread and hands it to its TileLoadNode, which
 * marks the node ready and posts the TileResult to its children.
 */
package com.cytania.reader.pro.trc;

import com.cytania.java.util.Debug;
import com.cytania.reader.pro.image.TileInfo;
import com.cytania.reader.pro.image.TiledImage;

class TileLoadTask implements Runnable {
   TileLoadNode node;

    public TileLoadTask(TileLoadNode node) {
        this.node = node;
    }

    public void run() {
        TiledImage owner = node.tileIndex.owner;
        int tx = node.tileIndex.tx;
        int ty = node.tileIndex.ty;
        try {
            TileInfo tile = owner.getTile(tx, ty);
            TileResult result = new TileResult(tile, owner, tx, ty);
            node.setResult(result);
        } catch (Throwable e) {
            Debug.error(e);
            TileResult result = new TileResult(null, owner, tx, ty);
            node.setResult(result);
        }
    }


}
