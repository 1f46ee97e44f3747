/*
 * Base of the tile dependency graph, where parents produce results that flow down to children.
 * startWork walks up to nodes without parents and calls their start; a node that finishes calls
 * setResult, which marks it ready and hands the result to each child, and each child stores it and
 * runs processParentsAreReady once all of its parents report ready.
 */
package com.cytania.reader.pro.trc;

import com.cytania.java.util.Vector;

abstract class TileReadNode {
  Vector children = new Vector();
  protected Vector parents = new Vector();
  protected boolean ready;
  protected boolean parentsReady;

  public void addParent(TileReadNode parent) {
    parents.add(parent);
  }

  protected void parentObjectReady(TileReadNode parent, Object o) {
    // The object is stored before readiness is checked, so it is already in place when processing
    // is triggered.
    receiveObjectFromParent(parent, o);
    checkParentsAreReady();
  }

  protected abstract void receiveObjectFromParent(TileReadNode parent, Object o);

  protected void postObjectToChildren(Object o) {
    for (int i = 0; !MultiThreadedTileReadController.loopGuard && i < children.size(); i++) {
      TileReadNode node = (TileReadNode) children.elementAt(i);
      node.parentObjectReady(this, o);
    }
  }

  /**
   * called if some parent notifies that it is ready
   * then tile op node checks for parents readiness, and if all parents are ready, it initiates
   * processing itself
   */
  protected void checkParentsAreReady() {
    // Starts true, so a node with no parents counts as having all parents ready.
    boolean b = true;
    for (int i = 0; !MultiThreadedTileReadController.loopGuard && i < parents.size(); i++) {
      TileReadNode node = (TileReadNode) parents.elementAt(i);
      b = b & node.isReady();
    }
    // Only a change triggers processing; e.g. with two parents the first result leaves b false and
    // the second flips it to true, calling processParentsAreReady once.
    if (b != parentsReady) {
      parentsReady = b;
      if (parentsReady) {
          processParentsAreReady();
      }
    }
  }

  protected void setResult(TileResult result) {
    // Set before posting so that a child checking its parents already sees this node as ready.
    ready = true;
    postObjectToChildren(result);
  }

  protected void processParentsAreReady() {
    // override...
  }

  public void addChild(TileReadNode node) {
    children.add(node);
  }

  public boolean isReady() {
    return ready;
  }

  public void startWork() {
    if (parents.size() > 0) {
      for (int i = 0; !MultiThreadedTileReadController.loopGuard && i < parents.size(); i++) {
        TileReadNode node = (TileReadNode) parents.elementAt(i);
        node.startWork();
      }
    } else {
      start();
    }
  }

  protected void start() {
    // override
  }
}
