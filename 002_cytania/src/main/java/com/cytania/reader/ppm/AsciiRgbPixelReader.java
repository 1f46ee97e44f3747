/*
 * Decodes rows of plain-text PPM pixels, where each sample is a decimal token read through
 * PpmTokenReader and three tokens make one pixel. Rows come back as packed opaque ARGB ints, as a
 * gray row built from one chosen sample, or as an interleaved byte tile.
 */
package com.cytania.reader.ppm;

import com.cytania.reader.pro.decoder.DecoderTile;
import com.cytania.reader.pro.decoder.DecoderTileI;

import java.io.DataInput;
import java.io.IOException;

class AsciiRgbPixelReader implements PixelReader {
  private static String errorPrefix = "".intern();
  public void readRow(int[] pixels, DataInput in) throws IOException {
    for (int i = 0; i < pixels.length; i++) {
      // Only the low eight bits of each token are kept, so a token of 300 becomes 44.
      int r = PpmTokenReader.readDecimal(in) & 0xff;
      int g = PpmTokenReader.readDecimal(in) & 0xff;
      int b = PpmTokenReader.readDecimal(in) & 0xff;
      // Alpha is forced to 0xff, and red, green and blue fill bits 23-16, 15-8 and 7-0.
      pixels[i] = 0xff000000 | r << 16 | g << 8 | b;
    }
  }

  /**
   * format 0, 1 or 2 picks red, green or blue as the gray level; any other value throws
   * IOException before any input is read.
   */
  public void readRow(int[] pixels, int format, DataInput in) throws IOException {
    switch (format) {
      case 0:
	for (int i = 0; i < pixels.length; i++) {
	  // All three tokens are consumed even though only one is kept, so the next pixel starts at
	  // the right token.
	  int r = PpmTokenReader.readDecimal(in) & 0xff;
	  int g = PpmTokenReader.readDecimal(in) & 0xff;
	  int b = PpmTokenReader.readDecimal(in) & 0xff;
	  // selected sample is used as gray value
	  pixels[i] = 0xff000000 | r << 16 | r << 8 | r;
	}
	break;

      case 1:
	for (int i = 0; i < pixels.length; i++) {
	  int r = PpmTokenReader.readDecimal(in) & 0xff;
	  int g = PpmTokenReader.readDecimal(in) & 0xff;
	  int b = PpmTokenReader.readDecimal(in) & 0xff;
	  // selected sample is used as gray value
	  pixels[i] = 0xff000000 | g << 16 | g << 8 | g;
	}
	break;

      case 2:
	for (int i = 0; i < pixels.length; i++) {
	  int r = PpmTokenReader.readDecimal(in) & 0xff;
	  int g = PpmTokenReader.readDecimal(in) & 0xff;
	  int b = PpmTokenReader.readDecimal(in) & 0xff;
	  // selected sample is used as gray value
	  pixels[i] = 0xff000000 | b << 16 | b << 8 | b;
	}
	break;

      default:
	throw new IOException(errorPrefix + format);
    }
  }
  
  public DecoderTileI readRow(int widthPixels, DataInput in) throws IOException {
    // Three bytes per pixel in r, g, b order.
    byte[] bytes = new byte[widthPixels * 3];
    for (int col = 0, index = 0; col < widthPixels; col++) {
      int r = PpmTokenReader.readDecimal(in) & 0xff;  // sample0 
      int g = PpmTokenReader.readDecimal(in) & 0xff;  // sample1
      int b = PpmTokenReader.readDecimal(in) & 0xff;  // sample2
      bytes[index++] = (byte) r;
      bytes[index++] = (byte) g;
      bytes[index++] = (byte) b;
    }
    // The tile holds the one interleaved row, with three 8-bit samples making 24 bits per pixel.
    return new DecoderTile(new byte[][] {bytes}, new int[] {8, 8, 8}, 24, widthPixels);
  }
}
