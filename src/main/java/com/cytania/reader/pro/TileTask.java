package com.cytania.reader.pro;

import com.cytania.java.geom.IPoint;
import com.cytania.reader.pro.image.TileInfo;

/**
 * TileTask encapsulates original TileInfo, DisplayTile that is created from original TileInfo and coordinates of tile.
 * <p/>
 * Tasks of this class are executed in worker threads.
 * After execution of the task tile changes state to ready,
 * the task is added to the panel's ready tiles, removed from requested tiles
 * and RepaintTimer will be restarted.
 */
class TileTask implements Runnable {
  DisplayPanel panel;
  TileInfo tileInfo;
  DisplayTile tile;

  int tileX;
  int tileY;

  boolean ready;

  public TileTask(TileInfo tileInfo, int tileX, int tileY, DisplayPanel panel) {
    this.panel = panel;
    this.tileInfo = tileInfo;
    this.tileX = tileX;
    this.tileY = tileY;
    this.ready = false;
  }

  public void set(TileInfo tileInfo, int tileX, int tileY) {
    this.tileInfo = tileInfo;
    this.tileX = tileX;
    this.tileY = tileY;
    this.ready = false;
  }

  public void run() {
    if (tile == null) {
      tile = DisplayTile.create(tileInfo);
    } else {
      tile.setTile(tileInfo);
    }
    this.ready = true;
    panel.readyTiles.add(this);
    panel.requestedTiles.remove(new IPoint(tileX, tileY));
    panel.repaintTimer.restart();
  }

  public boolean equals(Object o) {
    if (o == null) {
      return false;
    } else if (o instanceof TileTask) {
      TileTask t = (TileTask) o;
      return tileX == t.tileX && tileY == t.tileY;
    }
    return false;
  }

  public int hashCode() {
    return tileX + 17 * 19 * tileY;
  }
}
