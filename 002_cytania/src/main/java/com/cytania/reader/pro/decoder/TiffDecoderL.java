/*
 * Decodes LZW-compressed TIFF data, either as whole tiles or, for stripped images, one row at a
 * time. Stripped rows go through one LzwStripReader per strip, created on first use, which keeps
 * resume points so rows are not decompressed again from the strip start. Tiles are fully
 * decompressed on each request. When the horizontal predictor field is 2, decodeStrip applies a
 * HorizontalPredictor built from the samples per pixel and the first sample's bit depth.
 */
package com.cytania.reader.pro.decoder;

import com.cytania.reader.tiff.HorizontalPredictor;
import com.cytania.reader.tiff.IFDReader;
import com.cytania.reader.tiff.LZWDecompressor;
import com.cytania.uio.blob.Blob;

import java.io.IOException;
import java.io.InputStream;

public class TiffDecoderL extends TiffDecoderA {
  HorizontalPredictor predictor;
  LzwStripReader[] stripReaders;

  public TiffDecoderL(IFDReader reader, int x, int y, int width, int height) throws IOException {
    super(reader, x, y, width, height);
    predictor = ifd.get.horizontalPredictor() == 2
        ? HorizontalPredictor.getPredictor(ifd.get.samplesPerPixel(), ifd.get.bitsPerSample()[0])
        : null;
    if (!tiled) {
      stripReaders = new LzwStripReader[stripOffsets.length];
    }
  }

  public DecoderTileI getTile(int x, int y) throws IOException {
    if (tiled) {
      return readTile(x, y);
    } else {
      return readRow(y);
    }
  }

  private int computeTileIndex(int tileX, int tileY) {
    return tileY * tilesAcross + tileX;
  }

  protected DecoderTileI readRow(int row) throws IOException {
    // With rowsPerStrip 16, row 37 is row 5 of strip 2.
    int stripIndex = row / rowsPerStrip;
    int rowInStrip = row % rowsPerStrip;
    if (stripReaders[stripIndex] == null) {
      // 273 = StripOffsets
      Blob b = ifd.get.entryByTag(273).getBlob(stripIndex);
      stripReaders[stripIndex] = new LzwStripReader(this, b, rowsPerStrip);
    }

    LzwStripReader lsr = stripReaders[stripIndex];
    byte[] b = new byte[getScanline()];
    // A row at or past imageHeight comes back as a zero-filled scanline, and the strip is not
    // decoded for it.
    if (row < imageHeight) {
      lsr.decodeRow(rowInStrip, b);
    }
    return new DecoderTile(new byte[][]{b}, bitsPerSample, pixelSize, width);
  }


  protected DecoderTileI readTile(int x, int y) throws IOException {
    int tileIndex = computeTileIndex(x, y);
    // 324 = TileOffsets
    Blob b = ifd.get.entryByTag(324).getBlob(tileIndex);
    byte[] output = decodeStrip(b.getInputStream(), tileHeight);
    byte[][] rows = new byte[tileHeight][tileWidth];
    for (int i = 0; i < rows.length; i++) {
      int start = i * tileWidth;
      // Copies at most tileWidth bytes per row and stops at the first row that would start past
      // the decoded data, which leaves the later rows zero.
      int len = Math.min(tileWidth, output.length - start);
      if (len <= 0) {
        break;
      }
      System.arraycopy(output, start, rows[i], 0, len);
    }
    return new DecoderTile(rows, bitsPerSample, pixelSize, tileWidth);
  }

  private byte[] decodeStrip(InputStream in, int rows) throws IOException {
    LZWDecompressor.LZWHelper helper = new LZWDecompressor.LZWHelper(in);
    byte[] data = LZWDecompressor.decode(helper);
    if (predictor != null) {
      // Only whole scanlines present in the decoded data are filtered, and a scanline of 0 skips
      // filtering instead of dividing by zero.
      int available = scanline > 0 ? data.length / scanline : 0;
      for (int i = 0; i < rows && i < available; i++) {
        predictor.filterRow(data, i * scanline, scanline);
      }
    }
    return data;
  }

}
