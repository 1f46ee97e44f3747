/*
 * Reads uncompressed TIFF data by copying bytes straight from strip or tile blobs at computed
 * offsets. getTile picks the path. Planar images return one row with a separate byte array per
 * sample. Tiled images read a whole tile, and stripped images read one row.
 */
package com.cytania.reader.pro.decoder;

import com.cytania.reader.tiff.IFDReader;
import com.cytania.uio.blob.Blob;

import java.io.EOFException;
import java.io.IOException;

public class TiffDecoderU extends TiffDecoderA {

  public TiffDecoderU(IFDReader reader, int x, int y, int width, int height) throws IOException {
    super(reader, x, y, width, height);
  }

  protected DecoderTileI readRow(int row) throws IOException {
    int stripIndex = row / rowsPerStrip;
    // With rowsPerStrip 8 and a scanline of 300, row 19 is row 3 of strip 2 and starts at byte
    // 900.
    long rowInStrip = row - (stripIndex * rowsPerStrip);
    byte[] b = new byte[getRowLength(width)];
    long offset = rowInStrip * scanline;
    if (isRoiDefined()) {
      // With a region of interest, the row start moves right by x pixels converted to bytes, so an
      // x of 10 at 24 bits per pixel adds 30.
      offset += x * pixelSize / 8;
    }
    // 273 = StripOffsets
    Blob blob = ifd.get.entryByTag(273).getBlob(stripIndex);
    try {
      blob.get(offset, b);
    } catch (EOFException e) {
      // tolerate truncated strip data
    }
    // Any bytes that were not read stay zero, because Java arrays start zeroed.
    return new DecoderTile(new byte[][]{b}, bitsPerSample, pixelSize, width);
  }

  protected DecoderTileI readRowPlanar(int row) throws IOException {
    int stripIndex = row / rowsPerStrip;
    byte[][] tile = new byte[samplesPerPixel][];
    for (int i = 0; i < samplesPerPixel; i++) {
      int rowInStrip = row - (stripIndex * rowsPerStrip);
      long offset = ((long) rowInStrip * imageWidth) / 8;
      if (isRoiDefined()) {
        offset += x * pixelSize / 8;
      }
      // Strips are grouped plane by plane, so strip s of sample i is at blob index i *
      // stripsPerImage + s.
      Blob blob = ifd.get.entryByTag(273).getBlob(i * stripsPerImage + stripIndex);
      // Rounds bits up to whole bytes, so 10 pixels at 1 bit give 2 bytes.
      int len = (width * bitsPerSample[i] + 7) / 8;
      byte[] data = new byte[len];
      blob.get(offset, data);
      tile[i] = data;
    }
    return new PlanarDecoderRow(tile, bitsPerSample, width);
  }

  protected DecoderTileI readTile(int x, int y) throws IOException {
    int i = getTileIndex(x, y);
    // 324 = TileOffsets
    Blob blob = ifd.get.entryByTag(324).getBlob(i);
    byte[] tile = new byte[(tileHeight * tileWidth * pixelSize + 7) / 8];
    blob.get(0L, tile);
    byte[][] rows = ImageDecoder.makeRows(tile, tileWidth, tileHeight, pixelSize);
    return new DecoderTile(rows, bitsPerSample, pixelSize, getTileWidth());
  }

  public DecoderTileI getTile(int x, int y) throws IOException {
    if (planar) {
      return readRowPlanar(y);
    } else {
      if (tiled) {
        return readTile(x, y);
      } else {
        return readRow(y);
      }
    }
  }

}
