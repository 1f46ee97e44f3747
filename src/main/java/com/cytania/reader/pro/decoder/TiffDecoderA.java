/*
 * Holds the TIFF layout shared by the subclass decoders: strip or tile offsets and byte counts,
 * rows per strip, tile grid size and, for planar images, per-sample strip offsets. The constructor
 * reads these from the image file directory and picks either strip mode or tiled mode. In strip
 * mode, each image row is treated as a one-row tile. Subclasses map requests to blocks with
 * getTileIndex and getStripIndex.
 */
package com.cytania.reader.pro.decoder;

import com.cytania.reader.tiff.IFDReader;
import com.cytania.reader.tiff.ImageFileDirectory;
import com.cytania.reader.tiff.type.PlanarConfiguration;

import java.io.IOException;

/**
 * Base class for TIFF decoders
 */
public abstract class TiffDecoderA extends ImageDecoder {

  protected int[] tileByteCounts;

  protected int[] tileOffsets;

  protected int[] stripByteCounts;

  protected int[] stripOffsets;

  protected int rowsPerStrip;

  protected ImageFileDirectory ifd;

  protected boolean tiled;

  protected int tileWidth, tileHeight;

  protected int tilesAcross, tilesDown;

  protected int[][] planarStripOffsets;

  protected int stripsPerImage;
  
  public TiffDecoderA(IFDReader ifdReader, int x, int y, int width, int height)
      throws IOException {
    super(ifdReader, x, y, width, height);
    this.ifd = ifdReader.ifd;

    rowsPerStrip = ifd.get.rowsPerStrip();
    stripOffsets = ifd.get.stripOffsets();
    tileWidth = ifd.get.tileWidth();
    tileHeight = ifd.get.tileHeight();
    tileOffsets = ifd.get.tileOffsets();
    tileByteCounts = ifd.get.tileByteCounts();
    stripByteCounts = ifd.get.stripByteCounts();

    // Strip mode needs strip offsets and no tile width. A missing rows-per-strip is spread evenly,
    // so 100 rows over 4 strips gives 25.
    if (stripOffsets != null && tileWidth == 0) {
      if (rowsPerStrip == 0) {
        rowsPerStrip = imageHeight / stripOffsets.length;
      }
      tilesAcross = 1;
      tilesDown = imageHeight;
    }
    else {
      this.tiled = true;
      if (tileWidth <= 0 || tileHeight <= 0) {
        throw new IOException("Invalid tile size: " + tileWidth + "x" + tileHeight);
      }
      // Ceiling division: a 1000-pixel-wide image with 256-pixel tiles needs 4 tiles across.
      tilesAcross = (imageWidth + tileWidth - 1) / tileWidth;
      tilesDown = (imageHeight + tileHeight - 1) / tileHeight;
      if (tileOffsets == null) {
        tileOffsets = stripOffsets;
      }
      if (tileByteCounts == null) {
        tileByteCounts = stripByteCounts;
      }
    }

    // Out-of-range values fall back to one strip covering the whole image. The value is at least
    // 1, so the divisions by rowsPerStrip never divide by zero.
    if (rowsPerStrip <= 0 || rowsPerStrip > imageHeight) {
      rowsPerStrip = Math.max(imageHeight, 1);
    }

    if (!tiled) {
            this.stripsPerImage = (imageHeight + rowsPerStrip - 1) / rowsPerStrip;
      if (ifd.get.planarConfiguration() == PlanarConfiguration.PC_FORMAT_PLANAR) {
        // Planar format
        if (samplesPerPixel < 0 || stripOffsets.length < (long) samplesPerPixel * stripsPerImage) {
          throw new IOException("Not enough strip offsets for planar image");
        }
        planarStripOffsets = new int[samplesPerPixel][stripsPerImage];
        this.planar = true;
        int planarIndex = 0;
        for (int sample = 0; sample < samplesPerPixel; sample++) {
          for (int strip = 0; strip < stripsPerImage; strip++) {
            planarStripOffsets[sample][strip] = stripOffsets[planarIndex++];
          }
        }
      }
    }
  }

  

  public int getScanline() {
    if (tiled) {
      return getRowLength(tileWidth);
    }
    else {
      return getRowLength(imageWidth);
    }
  }

  

  public int getTileWidth() {
    if (tiled) {
      return tileWidth;
    }
    else {
      return width;
    }
  }

  public int getTileHeight() {
    if (tiled) {
      return tileHeight;
    }
    else {
      return 1;
    }
  }

  /**
   * Row-major: with 4 tiles across, tile (1, 2) is index 9.
   */
  protected int getTileIndex(int x, int y) {
    return y * tilesAcross + x;
  }

  protected int getStripIndex(int row) {
    return row / rowsPerStrip;
  }
}
