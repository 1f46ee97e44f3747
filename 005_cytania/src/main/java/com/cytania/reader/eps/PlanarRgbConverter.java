/*
 * Packs opaque ARGB pixels from three separate byte arrays holding the red, green and blue
 * samples.
 */
package com.cytania.reader.eps;

class PlanarRgbConverter implements ChannelPixelConverter {

  protected int bpp;

  public PlanarRgbConverter(int bpp) {
    this.bpp = bpp;
  }

  public int[] convert(int[] dest, int dstIdx, Object[] channels, int count) {
    byte[] r = (byte[]) channels[0];
    byte[] g = (byte[]) channels[1];
    byte[] b = (byte[]) channels[2];
    int i = 0;
    if (EPSReader.altFlow || count > 0) {
      do {
        // The source index advances by bpp per pixel from dstIdx, while dest is always filled from
        // 0. For example, dstIdx 2 with bpp 3 reads source indices 2, 5 and 8.
        int idx = dstIdx + i * bpp;
        dest[i] = (255 << 24) | (r[idx] & 255) << 16 | (g[idx] & 255) << 8 | (b[idx] & 255);
        i++;
      } while (i < count);
    }
    return dest;
  }
}
