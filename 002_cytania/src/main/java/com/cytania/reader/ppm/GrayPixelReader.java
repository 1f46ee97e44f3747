/*
 * Decodes rows of binary gray samples, one byte per pixel, into either opaque ARGB ints with equal
 * r, g and b or a one-sample byte tile. Samples are scaled from 0..maxValue to 0..255 unless
 * maxValue is already 255.
 */
package com.cytania.reader.ppm;

import com.cytania.reader.pro.decoder.DecoderTile;
import com.cytania.reader.pro.decoder.DecoderTileI;

import java.io.DataInput;
import java.io.IOException;

class GrayPixelReader implements PixelReader {
  int maxValue;
  int roundingOffset;
  byte[] rowBuffer;

  public GrayPixelReader(int maxValue) {
    this.maxValue = maxValue;
    // Half of maxValue, added before dividing so scaling rounds to nearest: with maxValue 15,
    // sample 7 gives (1785 + 7) / 15 = 119.
    roundingOffset = maxValue >> 1;
  }

  public void readRow(int[] pixels, DataInput in) throws IOException {
    // The buffer is sized by the first row and reused, so every later row must have the same
    // width, since readFully fills the whole buffer.
    if (rowBuffer == null) {
      rowBuffer = new byte[pixels.length];
    }
    in.readFully(rowBuffer);
    if (maxValue == 255) {
      for (int j = 0; (j < pixels.length); j++) {
	int bwValue = rowBuffer[j] & 0xff;
	pixels[j] = 0xff000000 | bwValue << 16 | bwValue << 8 | bwValue;
      }
    }
    else {
      for (int j = 0; (j < pixels.length); j++) {
		// scale to 255
		int bwValue = ((rowBuffer[j] & 0xff) * 255 + roundingOffset) / maxValue;
		pixels[j] = 0xff000000 | bwValue << 16 | bwValue << 8 | bwValue;
      }
    }
  }
  
  /**
   * The sample count is ignored.
   */
  public void readRow(int[] pixels, int samplesPerPixel, DataInput in) throws IOException {
    readRow(pixels, in);
  }

  public DecoderTileI readRow(int widthPixels, DataInput in) throws IOException {
    byte[] bytes = new byte[widthPixels];

    if (rowBuffer == null) {
      rowBuffer = new byte[bytes.length];
    }
    in.readFully(rowBuffer);
    if (maxValue == 255) {
      for (int j = 0; (j < bytes.length); j++) {
	int bwValue = rowBuffer[j] & 0xff;
	bytes[j] = (byte) bwValue;
      }
    }
    else {
      for (int j = 0; (j < bytes.length); j++) {
	// scale to 255
	int bwValue = (((rowBuffer[j] & 0xff) * 255 + roundingOffset) / maxValue);
	bytes[j] = (byte) bwValue;
      }
    }
    return new DecoderTile(new byte[][] {bytes}, new int[] {8}, 8, widthPixels);
  }
}
