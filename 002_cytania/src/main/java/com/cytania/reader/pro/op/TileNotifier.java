/*
 * Walks the given points in order, fetching each tile from the DecoderImage and passing it to the
 * TileListener; an IOException is reported as tileFailed and does not stop the loop.
 */
package com.cytania.reader.pro.op;

import com.cytania.java.geom.Point;
import com.cytania.reader.pro.image.TileInfo;
import com.cytania.reader.pro.image.TileListener;

import java.io.IOException;

class TileNotifier implements Runnable{
  DecoderImage image;
  TileListener listener;
  Point[] points;

  public TileNotifier(DecoderImage image, TileListener listener, Point[] points){
    this.image = image;
    this.listener = listener;
    this.points = points;
  }

  public void run(){
    for(int i =0; i < points.length; i++){
      try{
        TileInfo ti = image.getTileImpl(points[i].x, points[i].y);
        if(ti != null)
          listener.tileReady(image, ti, points[i].x, points[i].y);
      } catch(IOException e){
        listener.tileFailed(image, e, points[i].x, points[i].y);
      }
      // The abort flag is checked only after a tile is handled, so the current tile still
      // finishes.
      if(TiledImageOp.aborted) return;
    }
  }
}
