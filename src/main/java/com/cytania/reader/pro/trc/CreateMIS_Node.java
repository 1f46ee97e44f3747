/*
 * Tile node that discards every object its parents post; all other behavior is inherited.
 */
package com.cytania.reader.pro.trc;

public class CreateMIS_Node extends TileReadNode {

  protected void receiveObjectFromParent(TileReadNode parent, Object o) {
  }
}
