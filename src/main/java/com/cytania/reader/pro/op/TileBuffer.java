/*
 * Assembles the tiles of a tiled image into one BufferedImage sized to the image bounds. The
 * constructor derives the pixel origin of the first tile and picks the image type. setTile then
 * places each tile's raster at its position relative to that origin and clips tiles that run past
 * the right or bottom edge. getBufferedImage and getColorModel expose the assembled image.
 */
package com.cytania.reader.pro.op;

import com.cytania.reader.ColorInfo;
import com.cytania.reader.pro.decoder.ImageBounds;
import com.cytania.reader.pro.image.TileInfo;
import com.cytania.reader.pro.image.TiledImage;

import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.IndexColorModel;
import java.awt.image.Raster;

class TileBuffer {
  ImageBounds imageBounds;
  private BufferedImage image;

  final ColorInfo colorInfo;
  final int originX, originY;
  int dataType;

  TileBuffer(TiledImage src, int dataType) {
    this.colorInfo = src.getColorInfo();
    this.imageBounds = src.getImageBounds();
    this.dataType = dataType;

    // Pixel position of the top-left tile. For example, minTileX 2, tileWidth 256 and tileOffsetX
    // 0 give 512, so a tile at x 768 lands at column 256.
    this.originX = imageBounds.minTileX * imageBounds.tileWidth + imageBounds.tileOffsetX;
    this.originY = imageBounds.minTileY * imageBounds.tileHeight + imageBounds.tileOffsetY;

    // Only the parameter is remapped to ARGB; the dataType field keeps the value passed in.
    if (dataType == BufferedImage.TYPE_CUSTOM) {
      dataType = BufferedImage.TYPE_INT_ARGB;
    }
    // White-is-zero bilevel data gets its own two-entry IndexColorModel instead of the default
    // binary palette.
    if (dataType == BufferedImage.TYPE_BYTE_BINARY && colorInfo.whiteIsZero) {
      byte[] r = {-1, 0};
      IndexColorModel icm = new IndexColorModel(1, 2, r, r, r);
      this.image =
          new BufferedImage(imageBounds.width, imageBounds.height, dataType, icm);
      if (!TiledImageOp.debugMode) {
        return;
      }
    }
    image = new BufferedImage(imageBounds.width, imageBounds.height, dataType);
  }

  public BufferedImage getBufferedImage() {
    return image;
  }

  public void setTile(TileInfo src) {
    Raster raster = src.getRaster();

    // Tile position relative to the image origin; w2 and h2 are its right and bottom edges in
    // image coordinates.
    int x = src.x - originX;
    int y = src.y - originY;
    int w2 = x + src.width;
    int h2 = y + src.height;

    int w1 = image.getWidth();
    int h1 = image.getHeight();
    // A tile that fits entirely is copied in one call.
    if (w1 >= w2 && h1 >= h2) {
      image.getRaster().setDataElements(x, y, raster);
      if (!TiledImageOp.debugMode) {
        return;
      }
    }

    // tile extends past the image: copy only the overlapping part
    int cutWidth = Math.min(src.width, w1 - x);
    int cutHeight = Math.min(src.height, h1 - y);
    // For example, image width 100 and a tile at x 96 with width 8 give w2 104 and cutWidth 4, so
    // only the first four columns are read from the tile raster.
    Object data = raster.getDataElements(0, 0, cutWidth, cutHeight, null);

    // A failure in the clipped copy is printed and not rethrown, so that tile's pixels are simply
    // absent from the image.
    try {
      image.getRaster().setDataElements(x, y, cutWidth, cutHeight, data);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public ColorModel getColorModel() {
    return image.getColorModel();
  }
}
