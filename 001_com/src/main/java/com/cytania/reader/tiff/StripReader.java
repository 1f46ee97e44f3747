/*
 * Decompresses Deflate or PackBits TIFF data by strip or by tile and returns raw rows, cropped to
 * the region of interest and run through the horizontal predictor when one is set. seekStrip and
 * seekTile share one underlying stream and decompress filter, reopening them only when the target
 * strip or tile changes. rowsDecoded tracks how far the open strip has been consumed. Rows of a
 * strip must therefore be requested in ascending order: asking for an earlier row of the open
 * strip throws.
 */
package com.cytania.reader.tiff;

import com.cytania.uio.RandomAccessRO;
import com.cytania.uio.io.IOutils;
import com.cytania.uio.io.PackBitsInputStream;
import com.cytania.uio.io.RandomAccessInputStream;

import java.awt.event.ActionListener;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.InflaterInputStream;

/**
 * Implementation for non-JPEG TIFF images
 * 
 */
class StripReader extends AbstractTiffReader {
  /**
   * Message texts for the exceptions thrown by createDecompressFilter, built once when the class
   * loads.
   */
  private static String[] messages;

  static {
    String[] decoded = new String[4];
    decoded[0] = decode("");
    decoded[1] = decode("");
    decoded[2] = decode("");
    decoded[3] = decode("");
    messages = decoded;
  }

  /**
   * Restores a stored message by XOR-ing its characters with a repeating five-value key.
   */
  private static String decode(String text) {
    char[] chars = text.toCharArray();
    int index = 0;
    do {
      int key;
      switch (index % 5) {
        case 0:
          key = 15;
          break;
        case 1:
          key = 9;
          break;
        case 2:
          key = 7;
          break;
        case 3:
          key = 72;
          break;
        default:
          key = 41;
          break;
      }
      chars[index] = (char) (chars[index] ^ key);
      index++;
    } while (index < chars.length);
    return new String(chars).intern();
  }

  /**
   * -1 means nothing is open yet; the seek methods compare against these to avoid reopening the
   * stream.
   */
  int currentTile = -1;
  int currentStrip = -1;

  protected InputStream dFilter;
  protected RandomAccessInputStream lin;

  protected Predictor predictor;

  /**
   * Image row that the open strip's filter will produce next.
   */
  private int rowsDecoded = -1;

  private int compression;

  public StripReader(RandomAccessRO in, ImageFileDirectory directory, int imageIndex,
      ActionListener al) {
	super(in, directory, imageIndex, al);
	compression = directory.getCompression();
    int modus = directory.getPredictor();
    // Only predictor 2 is applied, built from the first bits-per-sample entry.
    if (modus == 2) {
      predictor = Predictor.getPredictor(directory.getSamplesPerPixel(), directory
          .getBitsPerSample()[0]);
    }
  }

  /**
   * Codes 2, 3 and 4 are refused with their own messages, LZW raises InternalError, and any
   * unlisted code gets a message followed by the code number.
   */
  protected InputStream createDecompressFilter(InputStream in)
      throws IOException {
    InputStream inflate;
    switch (compression) {
      case 2:
        throw new IOException(messages[1]);
      case 3:
        throw new IOException(messages[2]);
      case 4:
        throw new IOException(messages[3]);
      case 8: // Deflate
        inflate = new InflaterInputStream(in);
        break;
      case 5: // LZW
        throw new InternalError();
      case 32773: // PackBits
        inflate = new PackBitsInputStream(in);
        break;
      default:
        throw new IOException(new StringBuffer(messages[0]).append(compression)
            .toString());
    }
    return inflate;
  }

  /**
   * Positions this reader at a desired strip boundary.
   */
  void seekStrip(int stripIndex) throws IOException {
    if (currentStrip != stripIndex || lin == null) {
      long offset = stripOffsets[stripIndex];
      // Closes the previous stream, opens a new one at the strip's offset and resets rowsDecoded
      // to the strip's first row; e.g. strip 3 with 16 rows per strip starts at row 48.
      IOutils.closeStream(lin);
      lin = new RandomAccessInputStream(in, offset);
      dFilter = createDecompressFilter(lin);
      rowsDecoded = stripIndex * rowsPerStrip;
      currentStrip = stripIndex;
    }
  }

  /**
   * Positions this reader at a desired tile boundary.
   */
  void seekTile(int x, int y) throws IOException {
    int tileIndex = getTileIndex(x, y);
    // Row position is not tracked for tiles because each tile is read whole in one call.
    if (currentTile != tileIndex || lin == null) {
      long offset = tileOffsets[tileIndex];
      IOutils.closeStream(lin);
      lin = new RandomAccessInputStream(in, offset);
      dFilter = createDecompressFilter(lin);
      currentTile = tileIndex;
    }
  }

  /**
   * Reads a decompressed row of pixels and applies the predictor, if any.
   */
  protected byte[] readRow(int modelRow) throws IOException {
    int stripIndex = modelRow / rowsPerStrip;
    seekStrip(stripIndex);

    // The decompress stream only moves forward, so a row already passed in this strip cannot be
    // read again.
    if (rowsDecoded > modelRow) {
      throw new InternalError();
    }
    // Skip decoding the uninteresting rows of this strip
    while (rowsDecoded < modelRow) {
      readBytes(dFilter, imageWidth * bipp / 8);
      ++rowsDecoded;
    }

    byte[] data = null;
    try {
      data = readBytes(dFilter, imageWidth * bipp / 8);
    } catch (Exception couldNotRecover) {
      couldNotRecover.printStackTrace();
      ++rowsDecoded;
      return new byte[imageWidth * 4];
    }
    ++rowsDecoded;

    if (roi == null) {
      if (predictor != null) {
        predictor.filterRow(data);
      }
      return data;
    }

    // The predictor runs on the full row before cropping, because each decoded sample depends on
    // the samples to its left.
    if (predictor != null) {
      predictor.filterRow(data);
    }

    int length = (roi.width * bipp) / 8;
    byte scanline[] = new byte[length];
    // Converts the crop from pixels to bytes; e.g. x=10 at 24 bits starts at byte 30.
    int startX = (roi.x * bipp) / 8;
    System.arraycopy(data, startX, scanline, 0, length);
    return scanline;
  }

  /**
   * Reads a decompressed tile of pixels and applies the predictor, if any.
   */
  protected byte[] readTile(int x, int y) throws IOException {
    seekTile(x, y);
    // The whole tile is read at once and filterRow treats it as one buffer.
    byte[] data = readBytes(dFilter, (tileWidth * tileHeight * bipp) / 8);
    if (predictor != null) {
      predictor.filterRow(data);
    }
    return data;
  }

  byte[] readBytes(InputStream in, int length) throws IOException {
    byte[] data = new byte[length];

    int read = 0;
    // Loops until length bytes are read or available() returns 0; in the latter case the rest of
    // the array stays zero.
    while (read < length && in.available() != 0) {
      read += in.read(data, read, length - read);
    }

    return data;
  }
  
}
