/*
 * Decodes the pixel rows of a PNG image and delivers them as events on the owning PngReader. Image
 * data chunks are inflated through one InflaterInputStream. A non-interlaced image is unfiltered
 * by a PngType0FilterInputStream and read row by row through the LineReader; an interlaced one is
 * handed pass by pass to PngInterlaceDecoder. Each row or pass goes out as a LoadEvent, as
 * per-channel arrays in rawMode, int pixels for colour types and packed bytes otherwise,
 * optionally cropped to the bounds, followed by progress events.
 */
package com.cytania.reader.png;

import com.cytania.java.geom.IRectangle;
import com.cytania.java.util.Debug;
import com.cytania.reader.ColorInfo;
import com.cytania.reader.ProgressEvent;
import com.cytania.reader.png.chunks.png.PngChunk;
import com.cytania.reader.tools.LoadEvent;
import com.cytania.uio.Sys;

import java.io.IOException;
import java.util.zip.InflaterInputStream;

public class PReader {
  PngReader pngReader;
  int height;
  int width;
  /**
   * Set only by readPNG for non-interlaced images; the row emitters read from it, so they must not
   * run before readPNG.
   */
  PngType0FilterInputStream filterStream;
  PngChunk[] imageDataChunks;

  /**
   * Taken from pngReader.bounds; null means no cropping.
   */
  IRectangle region;

  LineReader lineReader;

  boolean interlaced;
  PngInterlaceDecoder adam7Decoder;

  int rowBytes;
  int bitsPerPixel;

  InflaterInputStream inflater;

  /**
   * Advanced by each emit*Pass call, so passes are decoded strictly in order 0 to 6.
   */
  private int passIndex;

  /**
   * If true, load as int - data
   */
  boolean hasColor;

  /**
   * If true, load rows as byte[][] data
   */
  boolean rawMode;

  private static final String[] STRINGS = {
      decode(""), decode(""), decode(""), decode("")
  };

  /**
   * Decodes an XOR-encoded string constant.
   */
  private static String decode(String s) {
    char[] chars = s.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 114;
          break;
        case 1:
          key = 16;
          break;
        case 2:
          key = 100;
          break;
        case 3:
          key = 67;
          break;
        default:
          key = 69;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }

  public PReader(PngReader pngReader, int bufferType,
                 boolean rawMode) {
    this.pngReader = pngReader;
    region = pngReader.bounds;
    lineReader = pngReader.chunks.getLineReader();
    imageDataChunks = pngReader.chunks.get(STRINGS[3]);
    interlaced = pngReader.chunks.getInterlaceMethod() == 1;
    width = pngReader.getWidth();
    height = pngReader.getHeight();
    bitsPerPixel = pngReader.chunks.getBitsPerPixel();
    // Bytes of pixel data per unfiltered row, rounded up to whole bytes: width 10 at 1 bit gives
    // 2, and width 3 at 24 bits gives 9.
    rowBytes = (int) ((width * bitsPerPixel + 7) / 8);

    // One stream is shared by every row and pass, so rows must be consumed in file order even when
    // cropping skips them.
    inflater = new InflaterInputStream(new ChunkInputStream(imageDataChunks));

    int colorType = pngReader.chunks.getColorType();
    // 2 - RGB, 6 - RGBA
    hasColor = (colorType == 2 ||
        colorType == 6);

    int scanline = pngReader.chunks.getSamplesPerPixel();

    // adam7Decoder exists only for interlaced images, which are the only ones that reach
    // readInterlacedPasses.
    if (interlaced) {
      adam7Decoder = new PngInterlaceDecoder(
          pngReader.imageInfo.colorInfo.getBitsPerSample(),
          width, height, scanline, rowBytes, bufferType);
    }

    this.rawMode = rawMode;
  }

  private void readAllRows() {
    for (int i = 0; i < height; i++) {
      readRow(i);
    }
  }

  /**
   * rawMode takes precedence over hasColor; otherwise rows are read as packed bytes.
   */
  private void readRow(int rowIndex) {
    if (rawMode) {
      emitByteRowArrays(rowIndex);
      return;
    }

    if (hasColor) {
      emitIntRow(rowIndex);
      return;
    }

    emitByteRow(rowIndex);
  }

  private void emitIntRow(int rowIndex) {
    int[] row = new int[width];
    lineReader.reset();
    // A failed read is logged with the row index, and the row is still emitted with whatever the
    // buffer holds.
    try {
      lineReader.readLine(filterStream, row, width);
    } catch (Exception ex) {
      Debug.println(ex.getMessage() +
          STRINGS[1] + rowIndex + STRINGS[2], System.err);
    }

    if (region == null) {
      pngReader.fireEvent(new LoadEvent(pngReader, 0, new IRectangle(0, rowIndex, width, 1),
          width, ColorInfo.getDefault(),
          row));
      // Percent is rowIndex over one percent of height, truncated: row 50 of 200 gives 25.
      pngReader.fireEvent(new ProgressEvent(pngReader, 0,
          (int) (rowIndex / (height / 100.0)), STRINGS[0]));
      return;
    }

    // Rows outside the region were still read above, which keeps the stream aligned, but no event
    // is sent for them. For region y 10 and height 40, row 30 reports 20 / 0.4 = 50 percent.
    if (rowIndex >= region.y && rowIndex < region.y + region.height) {
      int[] trimmed_row = new int[region.width];
      // region.x + region.width must not exceed width, or arraycopy throws.
      System.arraycopy(row, region.x, trimmed_row, 0, region.width);
      pngReader.fireEvent(new LoadEvent(pngReader, 0,
          new IRectangle(0, rowIndex, region.width, 1),

          width, ColorInfo.getDefault(),

          trimmed_row));
      pngReader.fireEvent(new ProgressEvent(pngReader, 0,
          (int) ((rowIndex - region.y) / (region.height / 100.0))
          , STRINGS[0]));
    }
  }

  private void emitByteRow(int rowIndex) {
    byte[] row = new byte[width];
    lineReader.reset();
    try {
      lineReader.readLine(filterStream, row, width, false);
    } catch (Exception ex) {
      Sys.err.println(ex.getMessage() +
          STRINGS[1] + rowIndex + STRINGS[2]);
    }

    if (region == null) {
      pngReader.fireEvent(new LoadEvent(pngReader, 0, new IRectangle(0, rowIndex, width, 1),
          rowBytes, pngReader.chunks.getColorInfo(),
          row));
      pngReader.fireEvent(new ProgressEvent(pngReader, 0,
          (int) (rowIndex / (height / 100.0)), STRINGS[0]));
      return;
    }
    if (rowIndex >= region.y && rowIndex < region.y + region.height) {
      // Crops through PngReader.copyBits with bitsPerPixel rather than a plain byte copy.
      byte[] trimmed_row = PngReader.copyBits(bitsPerPixel, row,
          new IRectangle(region.x, rowIndex, region.width, 1));
      pngReader.fireEvent(new LoadEvent(pngReader, 0,
          new IRectangle(0, rowIndex, region.width, 1),
          rowBytes, pngReader.chunks.getColorInfo(),
          trimmed_row));
      pngReader.fireEvent(new ProgressEvent(pngReader, 0,

          (int) ((rowIndex - region.y) / (region.height / 100.0))
          , STRINGS[0]));
    }
  }

  private void emitByteRowArrays(int rowIndex) {
    byte[][] ro = null;
    lineReader.reset();
    try {
      // ro stays null if the read throws.
      ro = lineReader.readLine(filterStream, width);
    } catch (IOException ex) {
      Debug.println(ex.getMessage() + STRINGS[1] + rowIndex + STRINGS[2], System.err);
    }
    if (region == null) {
      pngReader.fireEvent(new LoadEvent(pngReader, 0, new IRectangle(0, rowIndex, width, 1),
          rowBytes, pngReader.chunks.getColorInfo(),
          ro));
      pngReader.fireEvent(new ProgressEvent(pngReader, 0,
          (int) (rowIndex / (height / 100.0)), STRINGS[0]));
      return;
    }
    if (rowIndex >= region.y && rowIndex < region.y + region.height) {

      byte[][] trimmedRows = cropRows(bitsPerPixel, ro,
          new IRectangle(region.x, rowIndex, region.width, 1));
      pngReader.fireEvent(new LoadEvent(pngReader, 0,
          new IRectangle(0, rowIndex, region.width, 1), rowBytes, pngReader.chunks.getColorInfo(),
          trimmedRows));

      pngReader.fireEvent(new ProgressEvent(pngReader, 0,
          (int) ((rowIndex - region.y) / (region.height / 100.0)), STRINGS[0]));
    }
  }

  /**
   * Applies the same one-row rectangle to every channel array and returns a new array of cropped
   * rows.
   */
  byte[][] cropRows(int bpp, byte[][] rows, IRectangle r) {
    byte[][] ok = new byte[rows.length][];
    for (int i = 0; i < ok.length; i++) {
      ok[i] = PngReader.copyBits(bpp, rows[i], r);
    }
    return ok;
  }

  public void readPNG() throws IOException {
    if (!interlaced) {
      // The filter stream's row length is rowBytes + 1 so that it includes the leading filter-type
      // byte of each scanline.
      filterStream = new PngType0FilterInputStream(inflater, bitsPerPixel,
          rowBytes + 1);
      readAllRows();
    } else {
      InflaterInputStream inf = inflater;
      readInterlacedPasses(inf);
    }
    // After all rows or passes, a LoadEvent with code 3 and a final 100 percent progress event are
    // sent.
    pngReader.fireEvent(new LoadEvent(pngReader, 0, 3));
    pngReader.fireEvent(new ProgressEvent(pngReader, 0, 100, STRINGS[0]));
  }

  private void readInterlacedPasses(InflaterInputStream inflater) throws IOException {
    passIndex = 0;
    // Exactly seven passes are read from the same inflater, each continuing where the previous one
    // stopped.
    for (int pass = 0; pass < 7; pass++) {
      readPass(inflater);
    }
  }

  private void readPass(InflaterInputStream inflater) throws IOException {

    if (rawMode) {
      emitArrayPass(inflater);
      return;
    }

    if (hasColor) {
      emitIntPass(inflater);
      return;
    }

    emitBytePass(inflater);
  }

  private void emitIntPass(InflaterInputStream inflater) throws IOException {
    // The decoder returns its full width-by-height buffer, reused across passes, so each pass
    // event carries the whole image decoded so far; a LoadEvent with code 2 follows.
    int[] data = adam7Decoder.decodeInts(inflater, lineReader, passIndex++);
    if (region == null) {
      pngReader.fireEvent(new LoadEvent(
          pngReader, 0,
          new IRectangle(0, 0, width, height),

          width,
          pngReader.chunks.getColorInfo(), data));

      pngReader.fireEvent(
          new LoadEvent(pngReader, 0, 2));
      return;
    }

    // One trimmed_row buffer is reused for every row event, so a listener that keeps rows must
    // copy them.
    int[] trimmed_row = new int[region.width];
    for (int y = 0; y < region.height; y++) {
      // The source index is the pixel offset in the full image: width 100, region at (5,10) and y
      // 0 give 1005.
      System.arraycopy(
          data, (y + region.y) * width + region.x,
          trimmed_row, 0, trimmed_row.length);

      pngReader.fireEvent(new LoadEvent(pngReader, 0,
          new IRectangle(0, y + region.y, region.width, 1),
          region.width,
          pngReader.chunks.getColorInfo(), trimmed_row));
    }
    pngReader.fireEvent(new LoadEvent(pngReader, 0, 2));
  }

  private void emitBytePass(InflaterInputStream inflater) throws IOException {
    byte[] data = adam7Decoder.decodeBytes(inflater, lineReader, passIndex++);
    if (region == null) {
      pngReader.fireEvent(new LoadEvent(pngReader, 0, new IRectangle(0, 0, width, height),
          width,
          pngReader.chunks.getColorInfo(), data));

      pngReader.fireEvent(
          new LoadEvent(pngReader, 0, 2));
      return;
    }
    byte[] trimmed_row = new byte[region.width];
    for (int y = 0; y < region.height; y++) {
      System.arraycopy(
          data, (y + region.y) * width + region.x,
          trimmed_row, 0, trimmed_row.length);

      pngReader.fireEvent(new LoadEvent(pngReader, 0,
          new IRectangle(0, y + region.y, region.width, 1),
          region.width,
          pngReader.chunks.getColorInfo(),
          trimmed_row));
    }
  }

  private void emitArrayPass(InflaterInputStream inflater) throws IOException {
    byte[][] data = adam7Decoder.decodeChannels(inflater, lineReader, passIndex++);
    if (region == null) {
      // Without a region, each row is split out of every channel's full buffer into fresh arrays,
      // with one event per image row.
      for (int y = 0; y < height; y++) {
        byte[][] trimmed_row = new byte[data.length][width];
        for (int i = 0; i < data.length; i++) {
          System.arraycopy(data[i], y * width, trimmed_row[i], 0,
              trimmed_row[i].length);
        }
        pngReader.fireEvent(new LoadEvent(pngReader, 0, new IRectangle(0, y, width, 1),
            width,
            pngReader.chunks.getColorInfo(),
            trimmed_row));
      }
    } else {
      // Same per-row split, limited to the region's rows and columns.
      for (int y = 0; y < region.height; y++) {
        byte[][] trimmed_row = new byte[data.length][region.width];
        for (int i = 0; i < data.length; i++) {
          System.arraycopy(data[i], (y + region.y) * width +
                  region.x, trimmed_row[i],
              0, trimmed_row[i].length);
        }
        pngReader.fireEvent(new LoadEvent(pngReader, 0, new IRectangle(0, y + region.y, region.width, 1),
            region.width,
            pngReader.chunks.getColorInfo(),
            trimmed_row));
      }
    }
    // send end event
    pngReader.fireEvent(
        new LoadEvent(pngReader, 0, 2));
  }
}
