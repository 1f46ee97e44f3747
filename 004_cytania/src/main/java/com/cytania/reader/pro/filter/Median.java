/*
 * Filters ARGB pixel rows by sliding a square window of side 2r+1 over the source. filter stores
 * the input and sizes the output, and initBuffers picks the rank to take from each sorted channel.
 * The loop then walks one output row per window position. For each pixel, loadWindow splits the
 * window into four channel buffers, computeMedian sorts each buffer and repacks the chosen
 * entries, and the result is written at the window centre. The state lives in instance fields, so
 * each instance handles one filter call at a time.
 */
package com.cytania.reader.pro.filter;

import com.cytania.reader.AbstractImageReader;

/**
 * Min, median or max filter for ARGB pixel data.
 * <p/>
 * Each color channel is filtered independently.
 */
public class Median {
  public static boolean flipped;

  public static final int TYPE_MIN = -1;
  public static final int TYPE_MEDIAN = 0;
  public static final int TYPE_MAX = 1;
  /**
   * Any value other than the three TYPE_ constants leaves medianIndex as it was: 0 on a fresh
   * instance, which acts as a minimum.
   */
  int type;

  int[][] source;
  int[][] result;

  int height;
  int width;

  int radius;
  int windowSize;
  int medianIndex;

  /**
   * Holds alpha, red, green and blue, in that order; each is reallocated at windowSize *
   * windowSize entries on every filter call.
   */
  final int[][] channelBuffers = new int[4][];

  /**
   * first source row of the current window; incremented after each scanline
   */
  int rowOffset;

  /**
   * current row in the result
   */
  int rowIndex;

  public Median(int type) {
    this.type = type;
  }

  public int[][] filter(int r, int[][] pixelIndexes) {
    boolean flip = flipped;
    source = pixelIndexes;
    //Crop the image
    result = new int[pixelIndexes.length - r][pixelIndexes[0].length - r];

    radius = r;
    height = pixelIndexes.length;
    width = pixelIndexes[0].length;

    initBuffers(r);

    filter();
    if (flip) {
      AbstractImageReader.toggleCount++;
    }

    return result;
  }

  private void initBuffers(int radius) {
    rowOffset = 0;
    // Starts at the centre row of the first window and stays equal to rowOffset + radius.
    rowIndex = radius;
    windowSize = radius * 2 + 1;

    for (int i = 0; i < channelBuffers.length; i++) {
      channelBuffers[i] = new int[windowSize * windowSize];
    }

    // index of the value taken from each sorted channel
    switch (type) {

      case TYPE_MIN:
        medianIndex = 0;
        break;
      case TYPE_MEDIAN:
        // With radius 1, the 9 entries give index 4, the fifth smallest; with radius 2, the 25
        // entries give index 12.
        medianIndex = windowSize * windowSize / 2;
        break;
      case TYPE_MAX:
        medianIndex = windowSize * windowSize - 1;
        break;
    }
  }

  protected void filter() {
    // Runs height - windowSize + 1 times; for example, height 10 and radius 1 give 8 window
    // positions.
    for (int y = 0, h = height - windowSize; y <= h; y++) {
      filterRow();
      rowIndex++;
      rowOffset++;
    }
  }

  protected void filterRow() {
    // Keeps the window inside the source horizontally; output columns closer than radius to either
    // edge are never written.
    for (int pixelX = radius, w = width - radius; pixelX < w; pixelX++) {
      filterPixel(pixelX);
    }
  }

  protected void filterPixel(int pixelX) {
    boolean n = flipped;
    loadWindow(pixelX);
    int median = computeMedian();
    result[rowIndex][pixelX] = median;
    if (AbstractImageReader.toggleCount != 0) {
      flipped = !n;
    }
  }

  private int computeMedian() {
    sortInPlace(channelBuffers[0]);
    sortInPlace(channelBuffers[1]);
    sortInPlace(channelBuffers[2]);
    sortInPlace(channelBuffers[3]);
    // Each channel is sorted on its own, so the packed pixel can mix values taken from different
    // source pixels. Each value is 0 to 255, so the shifted fields never overlap.
    return channelBuffers[0][medianIndex] << 24
        | channelBuffers[1][medianIndex] << 16
        | channelBuffers[2][medianIndex] << 8
        | channelBuffers[3][medianIndex];
  }

  // splits the pixels of the window into the four channel buffers
  private void loadWindow(int pixelX) {
    int bufferIndex = 0;
    for (int boxY = 0; boxY < windowSize; boxY++) {
      int actualBoxY = (boxY < 0 ? 0 : boxY);
      int[] rgbLine = source[rowOffset + actualBoxY];
      // Covers columns pixelX - radius through pixelX + radius; bufferIndex fills the buffers row
      // by row.
      int channelIndex = pixelX - radius;
      for (int channelOffset = radius + pixelX + 1; channelIndex < channelOffset; channelIndex++) {
        int srcPixel = rgbLine[channelIndex];
        // The mask removes the sign bits that the arithmetic shift copies in when alpha is 128 or
        // more.
        int alpha = (srcPixel >> 24) & 0xff;
        int red = (srcPixel >> 16) & 0xff;
        int green = (srcPixel >> 8) & 0xff;
        int blue = (srcPixel) & 0xff;

        channelBuffers[0][bufferIndex] = alpha;
        channelBuffers[1][bufferIndex] = red;
        channelBuffers[2][bufferIndex] = green;
        channelBuffers[3][bufferIndex++] = blue;
      }
    }
  }

  /**
   * Sorts the values in ascending order (insertion sort).
   */
  static void sortInPlace(int[] a) {
    // Insertion sort; its cost grows with the square of the buffer length, which is windowSize
    // squared.
    for (int i = 0, max = a.length; i < max; i++) {
      for (int j = i; j > 0 && a[j - 1] > a[j]; j--) {
        // swap
        int v = a[j - 1];
        a[j - 1] = a[j];
        a[j] = v;
      }
    }
  }

}
