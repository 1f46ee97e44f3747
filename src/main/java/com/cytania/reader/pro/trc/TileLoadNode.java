/*
 * Leaf node for one tile of a plain TiledImage: start, reached through startWork when the node has
 * no parents, queues a TileLoadTask on the controller's load pool.
 */
package com.cytania.reader.pro.trc;

import com.cytania.reader.pro.op.TileIndex;

class TileLoadNode extends TileReadNode {
  TileIndex tileIndex;
  MultiThreadedTileReadController controller;

  public TileLoadNode(MultiThreadedTileReadController controller, TileIndex tileIndex) {
    this.controller = controller;
    this.tileIndex = tileIndex;
  }

  protected void start() {
    TileLoadTask runnable = new TileLoadTask(this);
    controller.loadThreads.addTask(runnable);

  }

  protected void receiveObjectFromParent(TileReadNode parent, Object o) {
    // do nothing ...
  }
}
