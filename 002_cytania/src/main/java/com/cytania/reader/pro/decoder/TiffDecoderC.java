/*
 * Reads PackBits-compressed TIFF data, either as whole tiles decoded from the tile's blob or as
 * single rows within strips. For strips, the first access to a strip scans every row of it once,
 * recording a stream position and PackBits snapshot per row. Later rows are then reached by
 * repositioning rather than by decoding from the strip start. Each strip keeps one stream that
 * every row read repositions.
 */
package com.cytania.reader.pro.decoder;

import com.cytania.reader.tiff.IFDReader;
import com.cytania.uio.blob.Blob;
import com.cytania.uio.io.BitInputStream;
import com.cytania.uio.io.IOutils;
import com.cytania.uio.io.PackBitsInputStream;

import java.io.IOException;
import java.io.InputStream;

/**
 * TIFF decoder for PackBits compression
 */
public class TiffDecoderC extends TiffDecoderU {

  private PackBitsState[] stripStates;

  final int tileCount;

  public TiffDecoderC(IFDReader ifdReader, int x, int y, int width, int height)
          throws IOException {
    super(ifdReader, x, y, width, height);
    if (tiled) {
      tileCount = tilesAcross * tilesDown;
    } else {
      tileCount = height;
    }
    if (!tiled) {
      stripStates = new PackBitsState[ifd.get.stripOffsets().length];
    }
  }

  protected DecoderTileI readTile(int tileX, int tileY) throws IOException {
    if (tiled) {
      int tile = getTileIndex(tileX, tileY);
      InputStream fis = ifd.get.entryByTag(324).getBlob(tile).getInputStream();
      PackBitsInputStream in = new PackBitsInputStream(fis);
      // Bits are rounded up to bytes: a 16x16 tile at 24 bits per pixel needs (6144 + 7) / 8 = 768
      // bytes.
      int len = (tileWidth * tileHeight * pixelSize + 7) / 8;
      byte[][] bytes = ImageDecoder.makeRows(readBytes(in, len), tileWidth, tileHeight, pixelSize);
      IOutils.closeStream(in);
      return new DecoderTile(bytes, bitsPerSample, pixelSize, getTileWidth());
    } else {
      return readRow(tileY);
    }
  }

  protected DecoderTileI readRow(int row) throws IOException {
    InputStream in = openStrip(row);
    int rowLength = (x + width * pixelSize + 7) / 8;
    byte[] rowData = readBytes(in, rowLength);
    byte[] roi = extractRoi(rowData);
    return new DecoderTile(new byte[][]{roi}, bitsPerSample, pixelSize, getTileWidth());
  }

  /**
   * Stops early when the stream reports nothing available or a read returns nothing. The array
   * always has length len, with unread bytes left zero.
   */
  static byte[] readBytes(InputStream in, int len) throws IOException {
    byte[] tempData = new byte[len];
    int totalLen = 0;
    while (true) {
      if (totalLen < len) {
        if (in.available() == 0) {
          break;
        }

        int i = in.read(tempData, totalLen, len - totalLen);
        if (i > 0) {
          totalLen += i;
          continue;
        }
        break;
      }
      break;
    }
    return tempData;
  }

  protected InputStream openStrip(int row) throws IOException {
    int strip = row / rowsPerStrip;

    Blob blob = ifd.get.entryByTag(273).getBlob(strip);
    int firstRow;
    if (stripStates[strip] == null) {
      PackBitsState state = new PackBitsState(rowsPerStrip);
      stripStates[strip] = state;
      state.stream = blob.getInputStream();
      PackBitsInputStream in = new PackBitsInputStream(state.stream);
      BitInputStream bin = new BitInputStream(in);
      // Consumes pixelSize bits per pixel across the full image width for each row, then records
      // where the underlying stream and the PackBits decoder stand after that row.
      for (int i = 0, imax = rowsPerStrip; i < imax; i++) {
        for (int x = 0; x < imageWidth; x++) {
          bin.read(pixelSize);
        }
        // prepare stream for next row
        state.positions[i] = blob.getChildPosition(state.stream);
        state.snapshots[i] = (PackBitsInputStream.PackBitsSnapshot) in.makeSnapshot();
      }

    }

    firstRow = strip * rowsPerStrip;
    InputStream in = stripStates[strip].stream;
    // This repositions the strip's shared stream, so a stream returned earlier for the same strip
    // is moved too; read it fully before opening another row of that strip.
    blob.setChildPosition(in,
            stripStates[strip].positions[row - firstRow]);
    PackBitsInputStream pin = new PackBitsInputStream(in,
            stripStates[strip].snapshots[row - firstRow]);
    return pin;
  }

}
