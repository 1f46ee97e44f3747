/*
 * Holds a resume point inside an LZW strip, made of a byte offset in the owner's blob and a
 * decompressor snapshot taken at that offset.
 */
package com.cytania.reader.pro.decoder;

import com.cytania.reader.tiff.LZWDecompressor;

import java.io.IOException;
import java.io.InputStream;

class LzwStripState {
  LzwStripReader owner;
  long offset;
  LZWDecompressor.LZWSnapshot snapshot;
  private final TiffDecoderL decoder;

  public LzwStripState(TiffDecoderL decoder, LzwStripReader decoder1, long offset, LZWDecompressor.LZWSnapshot snapshot) {
    this.decoder = decoder;
    this.owner = decoder1;
    this.offset = offset;
    this.snapshot = snapshot;
  }

  LzwStripState decodeInto(byte[] buffer, boolean storeNext) throws IOException {
    // Gets an input stream from the blob and seeks it to offset, then restores the decompressor
    // from snapshot. Decoding therefore picks up exactly where this state was captured.
    InputStream in = owner.blob.getInputStream();
    owner.blob.setChildPosition(in, offset);
    LZWDecompressor.LZWHelper helper = new LZWDecompressor.LZWHelper(in, snapshot);
    LZWDecompressor.decode(helper, buffer);

    // The next state is captured only when asked for, from the point where the stream and the
    // decompressor stopped after filling buffer.
    if (storeNext) {
      LZWDecompressor.LZWSnapshot snapshot = helper.getSnapshot();
      long offset = owner.blob.getChildPosition(in);
      return new LzwStripState(decoder, owner, offset, snapshot);
    } else {
      return null;
    }
  }

}
