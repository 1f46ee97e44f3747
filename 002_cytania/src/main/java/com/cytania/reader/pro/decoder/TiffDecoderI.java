/*
 * Decodes Deflate-compressed TIFF data with InflaterInputStream, optionally undoing
 * horizontal-difference prediction on each decoded row or tile. Strips are inflated whole into
 * per-row arrays and kept in a small most-recent-first cache, so after the first read the rows of
 * one strip come from memory. Tiles are inflated on each request. Planar images are refused
 * through getTile.
 */
package com.cytania.reader.pro.decoder;

import com.cytania.reader.tiff.HorizontalPredictor;
import com.cytania.reader.tiff.IFDReader;
import com.cytania.uio.blob.Blob;
import com.cytania.uio.io.IOutils;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.InflaterInputStream;

/**
 * TIFF decoder for Deflate compression
 */
public class TiffDecoderI extends TiffDecoderA {

  protected HorizontalPredictor predictor;

  protected InputStream dFilter;

  TileBuffer[] stripCache;

  public TiffDecoderI(IFDReader ifdReader, int x, int y, int width, int height)
          throws IOException {
    super(ifdReader, x, y, width, height);
    // Predictor value 2 is TIFF horizontal differencing. The filter is chosen from samples per
    // pixel and the first sample's bit depth.
    if (ifd.get.horizontalPredictor() == 2) {
      this.predictor = HorizontalPredictor.getPredictor(ifd.get.samplesPerPixel(), ifd.get.bitsPerSample()[0]);
    }
    // Sized from the region height: 800 rows in 8-row strips give min(10, 10) = 10 slots, and too
    // few strips to reach one slot still give 1.
    stripCache = new TileBuffer[Math.min(10, height
            / rowsPerStrip / 10)];
    if (stripCache.length == 0) {
      stripCache = new TileBuffer[1];
    }
  }

  private TileBuffer getStrip(int rows) throws IOException {
    for (int i = 0; i < stripCache.length; i++) {
      // Cached buffers keep the strip index in their width field, so this match is by strip index.
      if (stripCache[i] != null && stripCache[i].width == rows) {
        return stripCache[i];
      }
    }

    return decodeStrip(rows);
  }

  protected DecoderTileI readTile(int tileX, int tileY) throws IOException {
    if (tiled) {
      int tile = getTileIndex(tileX, tileY);
      InputStream fis = ifd.get.entryByTag(324).getBlob(tile).getInputStream();
      InflaterInputStream in = new InflaterInputStream(fis);
      int size = (tileWidth * tileHeight * pixelSize + 7) / 8;
      byte[] bytes = new byte[size];
      // A short read makes the tile null rather than partly filled.
      boolean fullyRead = IOutils.readFully2(in, bytes) != 0;

      if (!fullyRead) {
        return null;
      }

      if (predictor != null) {
        predictor.filterRow(bytes);
      }
      byte[][] rows = ImageDecoder.makeRows(bytes, tileWidth, tileHeight, pixelSize);
      IOutils.closeStream(in);
      return new DecoderTile(rows, bitsPerSample, pixelSize, getTileWidth());
    } else {
      return readRow(tileY);
    }
  }

  protected DecoderTileI readRow(int rowY) throws IOException {
    TileBuffer rows = getStrip(getStripIndex(rowY));
    // A buffer's height field holds its strip's first row, so rowY - height is the row's index
    // inside the strip.
    byte[] rowData = rows.rowData[rowY - rows.height];
    byte[] roi = extractRoi(rowData);
    return new DecoderTile(new byte[][]{roi}, bitsPerSample, pixelSize, getTileWidth());
  }

  private void cacheStrip(TileBuffer rows) {
    TileBuffer tmp = stripCache[0];
    for (int i = 1; i < stripCache.length; i++) {
      TileBuffer tmp2 = stripCache[i];
      stripCache[i] = tmp;
      tmp = tmp2;

    }// for
    stripCache[0] = rows;
  }

  private DecoderTileI unsupported(int rowY) {
    throw new RuntimeException(exceptionMessage);
  }

  private static String exceptionMessage;

  static {
    exceptionMessage = decode("");
  }

  // strings are stored XOR-masked with a 5-char rotating mask
  private static String decode(String s) {
    char[] chars = s.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int mask;
      switch (i % 5) {
      case 0:
        mask = 126;
        break;
      case 1:
        mask = 23;
        break;
      case 2:
        mask = 4;
        break;
      case 3:
        mask = 124;
        break;
      default:
        mask = 72;
        break;
      }
      chars[i] = (char) (chars[i] ^ mask);
    }
    return new String(chars).intern();
  }

  private TileBuffer decodeStrip(int strip) throws IOException {
    TileBuffer rows = new TileBuffer();
    rows.width = strip;
    rows.height = strip * rowsPerStrip;
    rows.rowData = new byte[rowsPerStrip][];

    Blob blob = ifd.get.entryByTag(273).getBlob(strip);
    InputStream fis = blob.getInputStream();
    InflaterInputStream in = new InflaterInputStream(fis);
    try {
      int len = (imageWidth * pixelSize + 7) / 8;
      for (int i = 0; i < rowsPerStrip; i++) {
        byte[] bytes = new byte[len];

        // When the data ends early the loop stops, leaving the remaining row entries null.
        boolean fullyRead = IOutils.readFully2(in, bytes) != 0;

        if (!fullyRead) {
          break;
        }

        if (predictor != null) {
          predictor.filterRow(bytes);
        }
        rows.rowData[i] = bytes;
      }
    } catch (IOException e) {
      // keep the rows decoded so far
    } finally {
      // A strip is cached even when inflating failed partway, so later rows of it come from this
      // partial buffer instead of being read again.
      cacheStrip(rows);
    }
    return rows;
  }

  public DecoderTileI getTile(int tileX, int tileY) throws IOException {
    // Planar data is not handled here; unsupported always throws, whatever the row.
    if (planar) {
      return unsupported(tileY);
    }
    if (tiled) {
      return readTile(tileX, tileY);
    }
    return readRow(tileY);
  }

}
