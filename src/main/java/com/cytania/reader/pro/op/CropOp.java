/*
 * Crops a tiled image to a rectangle, building each output tile from the parent tiles it overlaps.
 * The constructor crops the source bounds to the target rectangle. For each target tile,
 * getRequiredTiles lists the covering parent tiles, and createTile paints them in that order onto
 * an empty tile.
 */
package com.cytania.reader.pro.op;

import com.cytania.java.geom.IRectangle;
import com.cytania.java.util.Vector;
import com.cytania.reader.pro.decoder.ImageBounds;
import com.cytania.reader.pro.image.TileInfo;
import com.cytania.reader.pro.image.TiledImage;

public class CropOp extends SingleSourceImageOp {

  private static final String infoLabel;

  static {
    String text0 = "";
    infoLabel = text0;

  }

  public CropOp(TiledImage source, IRectangle targetBounds) {
    super(source, (ImageBounds) source.getImageBounds().crop(targetBounds));
  }

  @Override
  protected TileInfo processTile(TileInfo src, int imageTileX, int imageTileY) {
    return TileInfo.createTileInfo(this, src, imageTileX, imageTileY, 2);
  }

  @Override
  public TileIndex[] getRequiredTiles(int targetTX, int targetTY) {
    // The target tile's area becomes the block of parent tiles that encloses it, listed row by
    // row: a block at x 2, y 5, 2 wide and 1 high yields (2,5) then (3,5).
    IRectangle rect = imageBounds.tileToArea(targetTX, targetTY);
    IRectangle srcLayout = parent.getEnclosingTiles(rect);
    Vector v = new Vector();
    for (int y = 0; y < srcLayout.height; y++) {
      for (int x = 0; x < srcLayout.width; x++) {
        v.add(new TileIndex(parent, srcLayout.x + x, srcLayout.y + y));
      }
    }
    TileIndex[] dst = new TileIndex[v.size()];
    v.toArray(dst);
    return dst;
  }

  @Override
  public TileInfo createTile(TileInfo[] sources, int imageTileX, int imageTileY) {
    TileInfo dst = createEmptyTile(imageTileX, imageTileY);
    for(TileInfo src: sources) {
      dst.paint(src);
    }
    dst.ds = infoLabel;
    return dst;
  }
}
