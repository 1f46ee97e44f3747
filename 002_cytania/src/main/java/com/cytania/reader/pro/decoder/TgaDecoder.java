/*
 * Decodes a TGA image region as full-width one-row tiles, reading uncompressed or
 * run-length-encoded raster data forward from the header's image data offset. Before each row is
 * read, its stream position and, for RLE data, a decoder snapshot are stored under that row's
 * index. A request for a row not yet reached advances the shared sequential stream. A row already
 * passed is re-read through a fresh stream opened at its saved state.
 */
package com.cytania.reader.pro.decoder;

import com.cytania.reader.tga.TgaFile;
import com.cytania.uio.RandomAccessInput;
import com.cytania.uio.io.IOutils;
import com.cytania.uio.io.TargaRLEInputStream;

import java.io.IOException;
import java.io.InputStream;

public class TgaDecoder extends ImageDecoder {

  private static String[] strings = { decode(""), decode("") };

  // strings are stored XOR-masked with a 5-char rotating mask
  private static String decode(String s) {
    char[] chars = s.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int mask;
      switch (i % 5) {
      case 0:
        mask = 33;
        break;
      case 1:
        mask = 44;
        break;
      case 2:
        mask = 48;
        break;
      case 3:
        mask = 16;
        break;
      default:
        mask = 26;
        break;
      }
      chars[i] = (char) (chars[i] ^ mask);
    }
    return new String(chars).intern();
  }

  private boolean colorMapped;

  private boolean rleCompressed;

  TargaRLEInputStream rleStream;
  
  public TgaDecoder(TgaFile f, int x, int y, int width, int height) throws IOException {
    super(f.getImageReader(0), x, y, width, height);
    long offset = f.header.imageDataOffset;
    RandomAccessInput in = f.getInput();
    rowStates = new Object[imageHeight];
    rasterInput = in.createInputChild(offset, 0, in.getByteOrder(), false);

    rawStream = rasterInput.createInputStream(0);
    // Types 1 and 9 are color-mapped, and 9 and 10 are run-length encoded. Cases 1 and 9 fall
    // through, so they also get the flags of the following case, and any other type code is
    // rejected.
    switch (f.header.dataTypeCode) {
    case 1:
      colorMapped = true;
    case 2:
    case 3:
      break;
    case 9:
      colorMapped = true;
    case 10:
      rleCompressed = true;
      break;
    default:
      throw new IllegalArgumentException(strings[0] + f.header.dataTypeCode);
    }

    // Color-mapped pixels are one index byte; otherwise 24 bits per pixel gives 3 bytes, so a
    // 640-pixel row is 1920 bytes.
    pixelBytes = colorMapped ? 1 : f.header.bitsPerPixel / 8;
    rowLength = pixelBytes * f.header.width;

    if (rleCompressed) {
      rleStream = new TargaRLEInputStream(rawStream, pixelBytes);
    }
  }

  RandomAccessInput rasterInput;

  InputStream rawStream;

  private int pixelBytes;

  private int rowLength;

  Object[] rowStates;

  int rowsDecoded;

  /**
   * Called before rowsDecoded is incremented, so the state is stored at the index of the row about
   * to be read.
   */
  private void saveRowState(long position, TargaRLEInputStream.TargaRLE_Snapshot snapshot) {
    SnapshotPosition state = new SnapshotPosition(position, snapshot);
    rowStates[rowsDecoded] = state;
  }

  protected byte[] readNextRow() throws IOException {
    byte[] data = new byte[rowLength];
    long position = rasterInput.getChildPosition(rawStream);
    if (rleCompressed) {
      saveRowState(position, (TargaRLEInputStream.TargaRLE_Snapshot) rleStream.makeSnapshot());
      IOutils.readFully(rleStream, data);
    } else {
      saveRowState(position, null);
      IOutils.readFully(rawStream, data);
    }
    rowsDecoded++;
    return data;
  }

  public int getTileWidth() {
    return width;
  }

  public int getTileHeight() {
    return 1;
  }

  public DecoderTileI getTile(int tileX, int tileY) throws IOException {
    if (tileX != 0) {
      throw new IllegalArgumentException(strings[1]);
    }
    byte[] row = readRow(tileY);
    byte[][] data = new byte[][] { row };
    return new DecoderTile(data, bitsPerSample, pixelSize, width);
  }

  protected byte[] readRow(int rowY) throws IOException {
    byte[] row = null;
    // The loop stops once rowsDecoded is index + 1, so the last row read is the requested one:
    // with 5 rows decoded, index 7 reads rows 5, 6 and 7.
    int index = rowY + y;
    while (index >= rowsDecoded) {
      row = readNextRow();
    }

    // No forward read was needed, so the row is rebuilt from its saved position and snapshot
    // without moving the sequential stream.
    if (row == null) {
      SnapshotPosition state = (SnapshotPosition) rowStates[index];
      InputStream in = rasterInput.createInputStream(state.position);
      byte[] data = new byte[rowLength];
      if (rleCompressed) {
        IOutils.readFully(new TargaRLEInputStream(in, state.snapshot), data);
      }
      else {
        IOutils.readFully(in, data);
      }
      row = data;
    }

    return row;

  }

}
