/*
 * Graph node for one tile of a TiledImageOp: the constructor asks the op which input tiles it
 * needs and builds a parent node for each, recursing through nested ops down to load nodes, so
 * creating one node builds its whole subtree. Parent results are collected in results, and once
 * every parent is ready a TileWorker for this node is queued on the controller's processing pool.
 */
package com.cytania.reader.pro.trc;

import com.cytania.java.util.Vector;
import com.cytania.reader.pro.image.TiledImage;
import com.cytania.reader.pro.op.TileIndex;
import com.cytania.reader.pro.op.TiledImageOp;

class TileOpNode extends TileReadNode {
     TileIndex tileIndex;
     Vector results = new Vector();
     MultiThreadedTileReadController controller;

    TileOpNode(MultiThreadedTileReadController controller, TileIndex tileIndex) {
        // Checked before any field is set, so a non-op owner fails construction at once.
        if(!(tileIndex.owner instanceof TiledImageOp)) {
          throw new IllegalArgumentException();
        }
        this.controller = controller;
        this.tileIndex = tileIndex;
        // init parent TileNodes that are needed for this op
        createParents();
    }

  /**
   * tx and ty are joined without a separator, so tiles (1, 23) and (12, 3) both give the suffix
   * 123.
   */
  public String getName() {
    return tileIndex.owner.getClass().getName() + " " + tileIndex.tx + tileIndex.ty;
  }

     /**
     * creates all direct parent nodes
     */
    protected void createParents() {
        TiledImage owner = tileIndex.owner;
        TileReadNode node;
        if (owner instanceof TiledImageOp) {
            TileIndex[] requiredTiles = ((TiledImageOp) owner).getRequiredTiles(tileIndex.tx, tileIndex.ty);
            // A fresh node is built for each entry, so a tile required twice gets two separate
            // nodes; entries whose owner is neither type are skipped.
            for (int i = 0; !MultiThreadedTileReadController.loopGuard && i < requiredTiles.length; i++) {
                TileIndex index = requiredTiles[i];

                /**
                 * if this parent is an image op, then create a tile op node
                 */
                if (index.owner instanceof TiledImageOp) {
                    node = new TileOpNode(controller, index);
                    // Linking both ways lets startWork and the readiness check reach the parent
                    // and lets the parent post its result here.
                    addParent(node);
                    node.addChild(this);
                }
                /**
                 * if this parent is an image, then create a tile load node
                 */
                else if (index.owner instanceof TiledImage) {
                    node = new TileLoadNode(controller, index);
                    addParent(node);
                    node.addChild(this);
                }
            }
            return;
        }
        if (owner instanceof TiledImage) {
            node = new TileLoadNode(controller, tileIndex);
            addParent(node);
            node.addChild(this);
        }
    }

    protected void processParentsAreReady() {
       // Once the controller has been destroyed the pool is null and nothing is queued for this
       // node.
       if(controller != null && controller.processThreads != null) {
           TileWorker worker = new TileWorker(this);
           controller.processThreads.addTask(worker);
       }
    }

    protected void receiveObjectFromParent(TileReadNode parent, Object o) {
        results.add(o);
    }
}
