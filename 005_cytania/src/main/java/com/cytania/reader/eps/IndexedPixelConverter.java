/*
 * Converts count palette indices from the first channel array, starting at dstIdx, into ARGB
 * values written into dest from index 0, with alpha forced to 0xff.
 */
package com.cytania.reader.eps;

/** Converts 8 bit palette indices to opaque ARGB pixels */
class IndexedPixelConverter implements ChannelPixelConverter {

  IntTable palette;

  public IndexedPixelConverter(IntTable palette) {
    this.palette = palette;
  }

  public int[] convert(int dest[], int dstIdx, Object[] channels, int count) {
    byte[] indexData = (byte[]) channels[0];
    int i = 0;
    if (EPSReader.altFlow || count > 0) {
      do {
        // The & 0xff mask turns the signed byte into an index from 0 to 255.
        int val = indexData[dstIdx + i] & 0xff;
        dest[i] = 0xff000000 | palette.get(val);
        i++;
      } while (i < count);
    }
    return dest;
  }
}
