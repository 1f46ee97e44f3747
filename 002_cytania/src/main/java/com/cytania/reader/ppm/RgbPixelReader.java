/*
 * Decodes rows of binary RGB samples, three bytes per pixel in r, g, b order, into packed opaque
 * ARGB ints, a gray row from one chosen sample, or an interleaved 24-bit byte tile. Each sample is
 * scaled from 0..maxValue to 0..255 with rounding unless maxValue is 255. All three row methods
 * share one rowBuffer, sized on first use and reused afterwards, so every row read through one
 * instance must have the same width.
 */
package com.cytania.reader.ppm;

import com.cytania.reader.pro.decoder.DecoderTile;
import com.cytania.reader.pro.decoder.DecoderTileI;

import java.io.DataInput;
import java.io.IOException;

class RgbPixelReader implements PixelReader {
  int maxValue;
  int roundingOffset;
  byte[] rowBuffer;

  public RgbPixelReader(int maxValue) {
    this.maxValue = maxValue;
    // Half of maxValue, added before dividing to round to nearest: with maxValue 100, sample 50
    // gives (12750 + 50) / 100 = 128.
    roundingOffset = maxValue >> 1;
  }

  public void readRow(int[] pixels, DataInput in) throws IOException {
    if (rowBuffer == null) {
      // readFully fills the whole buffer, so its length fixes how many bytes each later call
      // consumes.
      rowBuffer = new byte[pixels.length * 3];
    }
    in.readFully(rowBuffer);
    if (maxValue == 255) {
      for (int col = 0; (col < pixels.length); col++) {
	int rgbValue = 0xff000000;

	int offsetRow = col * 3;
	int r = rowBuffer[offsetRow + 0] & 0xff;
	rgbValue |= r << 16;
	int g = rowBuffer[offsetRow + 1] & 0xff;
	rgbValue |= g << 8;
	int b = rowBuffer[offsetRow + 2] & 0xff;
	rgbValue |= b;
	pixels[col] = rgbValue;
      }
    }
    else {
      for (int col = 0; (col < pixels.length); col++) {
	int rgbValue = 0xff000000;

	int offsetRow = col * 3;
	// scale to 255
	int r = ((rowBuffer[offsetRow + 0] & 0xff) * 255 + roundingOffset) / maxValue;
	rgbValue |= r << 16;
	int g = ((rowBuffer[offsetRow + 1] & 0xff) * 255 + roundingOffset) / maxValue;
	rgbValue |= g << 8;
	int b = ((rowBuffer[offsetRow + 2] & 0xff) * 255 + roundingOffset) / maxValue;
	rgbValue |= b;
	pixels[col] = rgbValue;
      }
    }
  }

  /**
   * position is the sample offset inside each pixel, 0 for red, 1 for green and 2 for blue, and
   * that sample becomes the gray level.
   */
  public void readRow(int[] pixels, int position, DataInput in) throws IOException {
    if (rowBuffer == null) {
      rowBuffer = new byte[pixels.length * 3];
    }
    in.readFully(rowBuffer);
    if (maxValue == 255) {
      for (int col = 0; (col < pixels.length); col++) {
	int offsetRow = col * 3;
	// sample selection here
	int r = rowBuffer[offsetRow + position] & 0xff;
	pixels[col] = 0xff000000 | r << 16 | r << 8 | r;
      }
    }
    else {
      for (int col = 0; (col < pixels.length); col++) {
	int offsetRow = col * 3;
	// sample selection here
	// scale to 255
	int r = ((rowBuffer[offsetRow + position] & 0xff) * 255 + roundingOffset) / maxValue;
	pixels[col] = 0xff000000 | r << 16 | r << 8 | r;
      }
    }
  }
  
  public DecoderTileI readRow(int widthPixels, DataInput in) throws IOException {
    // This is a fresh array on each call, so the returned tile does not share storage with
    // rowBuffer.
    byte[] bytes = new byte[widthPixels * 3];

    if (rowBuffer == null) {
      rowBuffer = new byte[widthPixels * 3];
    }
    in.readFully(rowBuffer);
    if (maxValue == 255) {
      for (int col = 0, index = 0; (col < widthPixels); col++) {
	int offsetRow = col * 3;
	int r = rowBuffer[offsetRow + 0] & 0xff;
	int g = rowBuffer[offsetRow + 1] & 0xff;
	int b = rowBuffer[offsetRow + 2] & 0xff;
	bytes[index++] = (byte) r;
	bytes[index++] = (byte) g;
	bytes[index++] = (byte) b;
      }
    }
    else {
      for (int col = 0, index = 0; (col < widthPixels); col++) {
	int offsetRow = col * 3;
	// scale to 255
	int r = ((rowBuffer[offsetRow + 0] & 0xff) * 255 + roundingOffset) / maxValue;
	int g = ((rowBuffer[offsetRow + 1] & 0xff) * 255 + roundingOffset) / maxValue;
	int b = ((rowBuffer[offsetRow + 2] & 0xff) * 255 + roundingOffset) / maxValue;
	bytes[index++] = (byte) r;
	bytes[index++] = (byte) g;
	bytes[index++] = (byte) b;
      }
    }
    // One interleaved row, three 8-bit samples, 24 bits per pixel.
    return new DecoderTile(new byte[][] {bytes}, new int[] {8, 8, 8}, 24, widthPixels);
  }
}
