/*
 * Root of the graph: its constructor makes one parent node per tile of the CreateImageOp's parent
 * image, an op node or a load node depending on the image type. Each tile result arriving from a
 * parent is written into the CreateImageOp at once, and the waiting controller is notified after
 * each one.
 */
package com.cytania.reader.pro.trc;

import com.cytania.java.util.Debug;
import com.cytania.reader.pro.decoder.ImageBounds;
import com.cytania.reader.pro.op.CreateImageOp;
import com.cytania.reader.pro.op.TileIndex;
import com.cytania.reader.pro.op.TiledImageOp;

class TileWriteNode extends TileReadNode {
  CreateImageOp imageOp;
  MultiThreadedTileReadController controller;

  TileWriteNode(MultiThreadedTileReadController controller, CreateImageOp imageOp) {
    this.controller = controller;
    this.imageOp = imageOp;
    createParents();
  }

  /**
   * creates all direct parent nodes
   */
  protected void createParents() {
    ImageBounds bounds = imageOp.getParent().getImageBounds();
    // Bounds are inclusive, e.g. tiles x 0..2 and y 0..1 give six parent nodes.
    for (int ty = bounds.minTileY; !MultiThreadedTileReadController.loopGuard && ty <= bounds.maxTileY; ty++) {
      for (int tx = bounds.minTileX; !MultiThreadedTileReadController.loopGuard && tx <= bounds.maxTileX; tx++) {
        TileIndex index = new TileIndex(imageOp.getParent(), tx, ty);

          TileReadNode node;
          /**
           * if this parent is an image op, then create a tile op node
           */
          if (index.owner instanceof TiledImageOp) {
          node = new TileOpNode(controller, index);
          node.addChild(this);
          addParent(node);
        } else {
          node = new TileLoadNode(controller, index);
          node.addChild(this);
          addParent(node);
        }
      }
    }
  }

  public void setResult(TileResult result) {
    // The node becomes ready only after every parent is ready, that is when the last tile arrives.
    checkParentsAreReady();
    if (parentsReady) {
      ready = true;
    }
    try {
      // The tile may be null when its load failed; errors here are logged so that the notify below
      // still runs.
      imageOp.setTile(result.tile);
    } catch (Throwable ex) {
      Debug.error(ex);
    }
    synchronized (controller) {
        // Wakes computeTiles, which rechecks isReady and waits again until the last tile has
        // arrived.
        controller.notifyAll();
    }
  }

  protected void receiveObjectFromParent(TileReadNode parent, Object o) {
    setResult((TileResult) o);
  }
}
