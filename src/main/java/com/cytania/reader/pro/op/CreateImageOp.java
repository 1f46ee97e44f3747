/*
 * Assembles a tiled image into one AWT BufferedImage held by a TileBuffer and reports progress as
 * tiles arrive. Tiles reach the buffer through setTile. They come either from a multi-threaded
 * read controller that getImage drives, or from the tile loops that getArray and getRaster run on
 * the calling thread. Each accepted tile raises tilesDone and posts a ProgressEvent with its
 * percentage of totalTiles. The image, raster and array results are computed on first request and
 * kept in fields.
 */
package com.cytania.reader.pro.op;

import com.cytania.java.event.EventSource;
import com.cytania.java.util.Debug;
import com.cytania.reader.ColorInfo;
import com.cytania.reader.ProgressEvent;
import com.cytania.reader.ProgressListener;
import com.cytania.reader.pro.decoder.ImageBounds;
import com.cytania.reader.pro.image.TileCache;
import com.cytania.reader.pro.image.TileInfo;
import com.cytania.reader.pro.image.TiledImage;
import com.cytania.reader.pro.trc.MultiThreadedTileReadController;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;
import java.awt.image.DataBufferDouble;
import java.awt.image.DataBufferFloat;
import java.awt.image.DataBufferInt;
import java.awt.image.DataBufferShort;
import java.awt.image.DataBufferUShort;
import java.awt.image.ImageProducer;
import java.awt.image.MemoryImageSource;
import java.awt.image.Raster;

public class CreateImageOp extends EventSource {

  private static final String progressText;

  static {
    String text0 = "";
    progressText = text0;

  }

  TiledImage sourceImage;
  TileReadController readController;
  /**
   * These cached results stay null until their getters first fill them. A non-null image makes
   * later getImage calls skip tile reading.
   */
  Image image;
  Raster raster;
  Object array;
  TileBuffer tileBuffer;
  int maxProcessingTime;
  int totalTiles;
  /**
   * Counts the non-null tiles accepted by setTile over all load paths and feeds the progress
   * percentage.
   */
  int tilesDone;

  public CreateImageOp(TiledImage sourceImage) {
    this(sourceImage, null, colorSpaceType(sourceImage));
  }

  /**
   * Maps the color space code to a BufferedImage type. Codes 12 and 14 choose gray by the first
   * channel's depth: 8 bits gives TYPE_BYTE_GRAY and 16 gives TYPE_USHORT_GRAY. Any code not
   * listed falls back to TYPE_CUSTOM.
   */
  private static int colorSpaceType(TiledImage sourceImage) {
    ColorInfo colorInfo = sourceImage.getColorInfo();
    int colorSpace = colorInfo.colorSpace;
    switch (colorSpace) {
      case 1:
        return BufferedImage.TYPE_BYTE_BINARY;
      case 9:
        if (colorInfo.hasAlpha()) {
          return BufferedImage.TYPE_4BYTE_ABGR;
        } else {
          return BufferedImage.TYPE_3BYTE_BGR;
        }
      case 12:
      case 14:
        int bitsPerSample = colorInfo.getBitsPerSample(0);
        if(bitsPerSample < 9){
          return BufferedImage.TYPE_BYTE_GRAY;
        }else{
          return BufferedImage.TYPE_USHORT_GRAY;
        }
      case 13:
        return BufferedImage.TYPE_BYTE_INDEXED;
    }
    return BufferedImage.TYPE_CUSTOM;
  }

  /**
   * The controller is created lazily and reused, so cancelRead does nothing before the first
   * getImage.
   */
  private TileReadController getReadController() {
    if (readController == null) {
      readController = new MultiThreadedTileReadController(this);
    }
    return readController;
  }

  public CreateImageOp(TiledImage sourceImage, ProgressListener progressListener) {
    this(sourceImage, progressListener, colorSpaceType(sourceImage));
  }

  public CreateImageOp(TiledImage sourceImage, ProgressListener progressListener, int imageType) {
    this.sourceImage = ColorConvertOp.createFilter(sourceImage);
    tileBuffer = new TileBuffer(sourceImage, imageType);
    ImageBounds ib = sourceImage.getImageBounds();
    // Tile bounds are inclusive at both ends: tiles 0..3 across and 0..2 down give 4 * 3 = 12.
    totalTiles = (ib.maxTileX - ib.minTileX + 1) * (ib.maxTileY - ib.minTileY + 1);
    addEventListener(progressListener);
  }

  public ColorModel getColorModel() {
    return tileBuffer.getColorModel();
  }

  public void setTile(TileInfo src) {
    if (src != null) {
      tileBuffer.setTile(src);
      tilesDone++;
      // The percentage is an integer rounded down: 5 of 12 tiles gives 500 / 12 = 41.
      int progVal = tilesDone * 100 / totalTiles;
      ProgressEvent pe = new ProgressEvent(this, 0, progVal, progressText);
      post(pe);
    }
  }

  /**
   * Only the first call runs the controller, after passing it the current maxProcessingTime. The
   * controller is destroyed when finish is set, and finish also flushes the source's tile cache
   * when there is one.
   */
  public Image getImage(boolean finish) {
    if (image == null) {
      readController = getReadController();
      readController.setMaxProcessingTime(maxProcessingTime);
      readController.computeTiles(finish);
      if (finish) {
        readController.destroy();
      }
    }
    refreshImage();
    if (finish) {
      TileCache tileCache = sourceImage.getTileCache();
      if (tileCache != null) {
        tileCache.flush();
      }
    }
    return image;
  }

  public void cancelRead() {
    if (readController != null) {
      readController.breakWork();
    }
  }

  private void loadTile(int tileX, int tileY) {
    TileInfo src = null;
    try {
      src = sourceImage.getTile(tileX, tileY);
      if (src != null) {
        setTile(src);
      }
    } catch (Throwable t) {
      Debug.error(t);
    }
  }

  public Object getArray() {
    if (array == null) {
      ImageBounds ib = sourceImage.getImageBounds();
      // Every tile is loaded row by row on the calling thread before the buffer is read.
      for (int iY = ib.minTileY; iY <= ib.maxTileY; iY++) {
        for (int iX = ib.minTileX; iX <= ib.maxTileX; iX++) {
          loadTile(iX, iY);
        }
      }
      fillArray();
      TileCache tl = sourceImage.getTileCache();
      tl.flush();
    }
    return array;
  }

  public Raster getRaster() {
    if (raster == null) {
      ImageBounds ib = sourceImage.getImageBounds();

      for (int iY = ib.minTileY; iY <= ib.maxTileY; iY++) {
        for (int iX = ib.minTileX; iX <= ib.maxTileX; iX++) {
          loadTile(iX, iY);
        }
      }
      fillRaster();
      TileCache tl = sourceImage.getTileCache();
      tl.flush();
    }
    return raster;
  }

  private void refreshImage() {
    if (image == null) {
      if (tileBuffer == null) {
        return;
      }
      image = tileBuffer.getBufferedImage();
      return;
    }

    // Later refreshes only act on an image backed by a MemoryImageSource, where newPixels tells
    // consumers the pixel memory has changed.
    ImageProducer ip = image.getSource();
    if (ip instanceof MemoryImageSource) {
      MemoryImageSource memIS = (MemoryImageSource) ip;
      memIS.newPixels();
    }

  }

  private void fillRaster() {
    if (raster == null && tileBuffer != null) {
      BufferedImage img = tileBuffer.getBufferedImage();
      raster = img.getRaster();
    }
  }

  private void fillArray() {
    if (array == null && tileBuffer != null) {
      BufferedImage img = tileBuffer.getBufferedImage();
      Raster raster = img.getRaster();
      DataBuffer dataBuffer = raster.getDataBuffer();

      // The array field gets the buffer's bank arrays as the matching primitive two-dimensional
      // array, such as byte[][] for DataBufferByte. A DataBuffer of any other class leaves the
      // array null, and getArray then loads all tiles again on its next call.
      if (dataBuffer instanceof DataBufferByte) {
        array = ((DataBufferByte) dataBuffer).getBankData();
        return;
      }

      if (dataBuffer instanceof DataBufferUShort) {
        array = ((DataBufferUShort) dataBuffer).getBankData();
        return;
      }

      if (dataBuffer instanceof DataBufferShort) {
        array = ((DataBufferShort) dataBuffer).getBankData();
        return;
      }

      if (dataBuffer instanceof DataBufferInt) {
        array = ((DataBufferInt) dataBuffer).getBankData();
        return;
      }

      if (dataBuffer instanceof DataBufferFloat) {
        array = ((DataBufferFloat) dataBuffer).getBankData();
        return;
      }

      if (dataBuffer instanceof DataBufferDouble) {
        array = ((DataBufferDouble) dataBuffer).getBankData();
        return;
      }
    }
  }

  public TiledImage getParent() {
    return sourceImage;
  }

  public int getMaxProcessingTime() {
    return maxProcessingTime;
  }

  /**
   * Sets the maximal processing time passed to the tile read controller.
   * @param maxProcessingTime given value
   */
  public void setMaxProcessingTime(int maxProcessingTime) {
    this.maxProcessingTime = maxProcessingTime;
  }
}
