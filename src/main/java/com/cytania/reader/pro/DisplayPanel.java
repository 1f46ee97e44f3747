package com.cytania.reader.pro;

import com.cytania.java.geom.IPoint;
import com.cytania.java.geom.IRectangle;
import com.cytania.java.util.ThreadManager;
import com.cytania.java.util.Vector;
import com.cytania.reader.pro.decoder.ImageBounds;
import com.cytania.reader.pro.image.TileInfo;
import com.cytania.reader.pro.image.TileListener;
import com.cytania.reader.pro.image.TileSource;
import com.cytania.reader.pro.image.TiledImage;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.JPanel;
import javax.swing.Timer;

/**
 * Simple panel that paints tiled image to display.
 * <p/>
 * On paint TiledImage will be asked for tiles that overlap
 * visible rectangle.
 * If some tile is already ready it will be painted.
 */
public class DisplayPanel extends JPanel implements TileListener {
  private static final long serialVersionUID = 3628371965993846287L;

  /**
   * Document to read data from
   */
  TiledImage image;

  ThreadManager threadManager = new ThreadManager();

  /**
   * Tiles, requested for current page
   */
  Vector requestedTiles = new Vector();

  /**
   * Pool to hold unused TileTasks
   */
  Vector tilePool = new Vector();

  /**
   * Ready tiles. Will be repainted on panel repaint
   */
  Vector readyTiles = new Vector();

  /**
   * Timer that creates request to repaint visible rectangle
   */
  Timer repaintTimer;

  public DisplayPanel(TiledImage image) {
    super(true);
    this.image = image;
    repaintTimer = createRepaintTimer();
  }

  /**
   * Return page dimensions
   */
  public Dimension getPreferredSize() {
    if (image != null) {
      ImageBounds bounds = image.getImageBounds();
      return new Dimension(bounds.width, bounds.height);
    } else {
      return super.getPreferredSize();
    }
  }

  /**
   * Paint visible tiles
   * <p/>
   * 1. calculate painable rectangle of current page
   * 2. find all enclosed tiles
   * 2.1 find enclosed ready tiles and paint them
   * 2.1.1 delete ready tiles from list of enclosed tiles
   * 2.1.2 move ready tiles to list of ready
   * 2.2 all tiles that still remain in enclosed list - add tiles to request list
   * 2.3 ready tiles outside of visible area are moved to tile pool
   */
  protected void paintComponent(Graphics g) {
    super.paintComponent(g);
    if (image != null) {
      Rectangle visibleRectangle = getVisibleRect();

      IRectangle visibleTiles = image.getEnclosingTiles(new IRectangle(visibleRectangle.x, visibleRectangle.y, visibleRectangle.width, visibleRectangle.height));

      Vector notFoundTiles = new Vector();
      for (int y = 0; y < visibleTiles.height; y++) {
        for (int x = 0; x < visibleTiles.width; x++) {
          IPoint p = new IPoint(x + visibleTiles.x, y + visibleTiles.y);
          notFoundTiles.add(p); // by default
        }
      }

      Vector currentReadyTiles = new Vector();

      for (int i = 0; i < readyTiles.size(); i++) {
        TileTask task = (TileTask) readyTiles.elementAt(i);
        if(visibleTiles.contains2(task.tileX, task.tileY)) {
          if (task.ready) {
            int x = task.tileX * task.tileInfo.width;
            int y = task.tileY * task.tileInfo.height;
            g.drawImage(task.tile.image, x , y, null);
          }
          // if tile is already ready - it is not requested already
          notFoundTiles.remove(new IPoint(task.tileX, task.tileY));
          currentReadyTiles.add(task);
        } else {
          tilePool.add(task);
        }
      }
      readyTiles = currentReadyTiles;

      if(notFoundTiles.size() > 0) {
        requestVisibleTiles(notFoundTiles);
      }

    }
  }

  public void tileFailed(TileSource source, Exception ex, int x, int y) {

  }

  /**
   * Called by TileSource if new tile is ready
   * <p/>
   * TileTask is queued for execution.
   */
  public void tileReady(TileSource source, TileInfo tileInfo, int tileX, int tileY) {
    TileTask task = takePooledTile();
    if (task == null) {
      task = new TileTask(tileInfo, tileX, tileY, this);
    } else {
      task.set(tileInfo, tileX, tileY);
    }
    threadManager.addTask(task);
  }

  private void requestVisibleTiles(Vector notFoundTiles) {
    Vector requestTiles = new Vector();

    for (int i = 0; i < notFoundTiles.size(); i++) {
      IPoint p = (IPoint) notFoundTiles.elementAt(i);
      if (!requestedTiles.contains(p)) {
        requestTiles.add(p);
        requestedTiles.add(p);
      }
    }

    int count = requestTiles.size();
    if (count > 0) {
      IPoint[] tilePositions = new IPoint[count];
      requestTiles.toArray(tilePositions);
      image.requestTiles(this, tilePositions);
    }
  }

  private TileTask takePooledTile() {
    int size = tilePool.size();
    if(size > 0) {
      return (TileTask) tilePool.remove(size - 1);
    }
    return null;
  }

  private Timer createRepaintTimer() {
    repaintTimer = new Timer(300, new RepaintListener(this));
    repaintTimer.setRepeats(false);
    return repaintTimer;
  }
}
