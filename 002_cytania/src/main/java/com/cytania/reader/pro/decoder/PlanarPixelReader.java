/*
 * Reads pixels from a planar row that holds one byte per sample. Each sample comes from its own
 * plane through a Position cursor for that plane, which moves on one byte per pixel.
 */
package com.cytania.reader.pro.decoder;

import com.cytania.reader.pro.image.PixelReader;
import com.cytania.uio.ba.ByteArray;
import com.cytania.uio.ba.Position;

class PlanarPixelReader extends PixelReader {
  int pixelsRead;
  Position[] positions;
  PlanarDecoderRow row;

  public PlanarPixelReader(PlanarDecoderRow row) {
    this.row = row;
    this.positions = new Position[row.bitsPerSample.length];
    for (int i = 0; i < positions.length; i++) {
      positions[i] = row.planes[i].createPosition();
    }
  }

  public boolean hasMorePixels() {
    return pixelsRead < row.width;
  }

  public void readNextPixel(int[] dst) {
    pixelsRead++;
    ByteArray[] a = row.planes;
    int[] c = row.bitsPerSample;
    Position[] p = positions;
    for (int i = 0; i < c.length; i++) {
      // Only the length of bitsPerSample is used here, to set how many planes are read; each
      // sample is always exactly one byte.
      dst[i] = a[i].buffer[p[i].position++];
    }
  }
}
