/*
 * Decodes the rows of one LZW-compressed strip. It keeps a stream offset and a decompressor
 * snapshot for each row in states, so any row already reached can be decoded again without
 * restarting the strip.
 */
package com.cytania.reader.pro.decoder;

import com.cytania.reader.tiff.LZWDecompressor;
import com.cytania.uio.blob.Blob;

import java.io.IOException;

/**
 * uses caching.
 */
class LzwStripReader {
  Blob blob;
  LZWDecompressor.LZWHelper helper;
  LzwStripState[] states;//store initial state too.
  private final TiffDecoderL decoder;

  LzwStripReader(TiffDecoderL decoder, Blob blob, int rowsPerStrip) throws IOException {
    this.decoder = decoder;
    this.blob = blob;

    states = new LzwStripState[rowsPerStrip + 1];
    helper = new LZWDecompressor.LZWHelper(blob.getInputStream());
    states[0] = new LzwStripState(decoder, this, 0L, helper.getSnapshot());
  }

  byte[] decodeRow(int y, byte[] dst) throws IOException {
    // states[y] must already exist, so row y can be read only after rows 0 to y-1. The first
    // decode of row y also records the state that row y + 1 starts from.
    boolean storeNextState = states[y + 1] == null;
    if (storeNextState) {
      states[y + 1] = states[y].decodeInto(dst, storeNextState);
    } else {
      states[y].decodeInto(dst, storeNextState);
    }

    return dst;
  }
}
