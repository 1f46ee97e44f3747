/*
 * Decodes CCITT-compressed TIFF data into uncompressed bytes, one strip or tile per call to
 * decodeBlock. Strip mode serves single rows by copying a scanline out of a decoded strip.
 * Recently decoded strips are kept in a small array, so consecutive rows in one strip decode it
 * only once. Tiled mode decodes each requested tile directly, without caching.
 */
package com.cytania.reader.pro.decoder;

import com.cytania.reader.tiff.IFDReader;
import com.cytania.reader.tiff.IFaxDecoder;
import com.cytania.reader.tiff.TIFFFaxDecompressor;
import com.cytania.reader.tiff.type.T4Options;
import com.cytania.reader.tiff.type.T6Options;
import com.cytania.uio.blob.Blob;

import java.io.IOException;

/**
 * TIFF decoder for CCITT  compression
 */
public class TiffDecoderF extends TiffDecoderA {

  TIFFFaxDecompressor decompressor;

  private int fillOrder;

  private int compression;

  private RowBuffer[] stripCache;

  public TiffDecoderF(IFDReader ifdReader, int x, int y, int width, int height)
      throws IOException {
    super(ifdReader, x, y, width, height);
    fillOrder = ifd.get.fillOrder().value;
    compression = ifd.get.compression().value;
    // Roughly one slot per ten strips, capped at ten and at least one: 2000 rows in 8-row strips
    // give min(10, 25) = 10, and 100 rows in 16-row strips give 0, raised to 1.
    stripCache = new RowBuffer[Math.min(10, imageHeight
        / rowsPerStrip / 10)];
    if (stripCache.length == 0) {
      stripCache = new RowBuffer[1];
    }
  }

  protected byte[] decodeBlock(int stripHeight, Blob blob) throws IOException {
    int count = (int) blob.getLength();
    if (blob != null && count > 0) {
      byte[] output = new byte[scanline * stripHeight];
      byte[] bytes = new byte[count];
      blob.get(0, bytes);

      decompressor = new TIFFFaxDecompressor(compression, fillOrder,
          imageWidth, stripHeight);
      // TIFF compression 3 and 4 are Group 3 and Group 4 fax, each reading its option flags (0
      // when the tag is absent). Compression 2 uses the modified Huffman run-length decoder
      // instead of decodeRaw.
      if (compression == 3) {
        T4Options t4Options = ifd.get.t4Options();
        int options = t4Options != null ? t4Options.value : 0;
        decompressor.setT4Options(options);
      }

      if (compression == 4) {
        T6Options t6Options = ifd.get.t6Options();
        int options = t6Options != null ? t6Options.value : 0;
        decompressor.setT6Options(options);
      }

      if (compression == 2) {
        IFaxDecoder decoder = new IFaxDecoder();
        decoder.decodeRLE(bytes, output, width, stripHeight, scanline);
      }
      else {
        decompressor.decodeRaw(output, bytes, scanline);
      }

      // Photometric value 0 means white is zero, so every byte is inverted; for example, 0x0F
      // becomes 0xF0.
      if (ifd.get.photometricInterpretation().value == 0) {
        for (int i = 0; i < output.length; i++) {
          output[i] = (byte) (255 - (output[i] & 0xff));
        }

      }
      return output;
    }
    return null;
  }

  /**
   * Shifts every entry one slot toward the end, dropping the last, and stores the new strip first.
   * A hit in getCachedStrip does not move its entry, so eviction follows load order.
   */
  private void cacheStrip(RowBuffer buffer) {
    RowBuffer tmp = stripCache[0];
    for (int i = 1; i < stripCache.length; i++) {
      RowBuffer tmp2 = stripCache[i];
      stripCache[i] = tmp;
      tmp = tmp2;

    }// for
    stripCache[0] = buffer;
  }

  private RowBuffer loadStrip(int strip) throws IOException {
    // The last strip holds the remainder: 100 rows in 30-row strips give 4 strips, the last with
    // 100 - 3 * 30 = 10 rows.
    int stripHeight = strip != stripOffsets.length - 1 ? rowsPerStrip
        : imageHeight - (stripOffsets.length - 1) * rowsPerStrip;
    Blob dataBlob = ifd.get.entryByTag(273).getBlob(strip);
    byte[] data = decodeBlock(stripHeight, dataBlob);
    final RowBuffer rows = new RowBuffer();
    rows.data = data;
    rows.index = strip;
    cacheStrip(rows);
    return rows;
  }

  private DecoderTileI readTileBlock(int tileX, int tileY) throws IOException {
    int tile = getTileIndex(tileX, tileY);

    Blob blob = ifd.get.entryByTag(324).getBlob(tile);

    byte[] decoded = decodeBlock(tileHeight, blob);
    byte[][] rows = ImageDecoder.makeRows(decoded, tileWidth, tileHeight, pixelSize);
    return new DecoderTile(rows, bitsPerSample, pixelSize, getTileWidth());
  }

  private RowBuffer getCachedStrip(int strip) throws IOException {
    for (int i = 0; i < stripCache.length; i++) {
      if (stripCache[i] != null && stripCache[i].index == strip) {
        return stripCache[i];
      }
    }
    return loadStrip(strip);
  }

  protected DecoderTileI readRow(int row) throws IOException {
    RowBuffer buffer = getCachedStrip(getStripIndex(row));
    // The strip buffer holds rowsPerStrip scanlines back to back, so a row's offset is its
    // position inside the strip times scanline.
    int offset = scanline * (row % rowsPerStrip);
    byte[] rowData = new byte[scanline];
    byte[] data = buffer.data;
    System.arraycopy(data, offset, rowData, 0, scanline);
    byte[] roi = extractRoi(rowData);
    return new DecoderTile(new byte[][] { roi }, bitsPerSample, pixelSize, getTileWidth());
  }

  public DecoderTileI getTile(int tileX, int tileY) throws IOException {
    if (tiled) {
      return readTileBlock(tileX, tileY);
    }
    else {
      return readRow(tileY);
    }
  }

}
