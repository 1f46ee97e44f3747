/*
 * Reads pixels from a planar row in which each sample has its own plane. Each sample comes from
 * its plane's bit reader at that sample's bit depth, so samples need not be byte aligned.
 * pixelsRead stops the reading at the row width.
 */
package com.cytania.reader.pro.decoder;

import com.cytania.reader.pro.image.PixelReader;
import com.cytania.uio.ba.BitBufferIn;

class BitwisePlanarPixelReader extends PixelReader {
  int pixelsRead;
  BitBufferIn.BitBufferByte[] bitInputs;
  PlanarDecoderRow row;
  int sampleCount;
  int[] bitDepths;

  public BitwisePlanarPixelReader(PlanarDecoderRow row) {
    this.row = row;
    this.sampleCount = row.bitsPerSample.length;
    this.bitDepths = row.bitsPerSample;
    this.bitInputs = new BitBufferIn.BitBufferByte[sampleCount];
    for (int i = 0; i < this.bitInputs.length; i++) {
      bitInputs[i] = (BitBufferIn.BitBufferByte) row.planes[i].createBitwiseInput();
    }
  }

  public boolean hasMorePixels() {
    return pixelsRead < row.width;
  }

  public void readNextPixel(int[] dst) {
    pixelsRead++;
    for (int i = 0; i < sampleCount; i++) {
      // Sample i always comes from plane i, so a depth of 4 takes the next four bits of that
      // plane.
      dst[i] = bitInputs[i].get(bitDepths[i]);
    }
  }
}
