/*
 * Resizes a grid of palette indices into a grid of packed 32-bit pixels, looking each index up in
 * an IndexColorModel and averaging with a weighted kernel. Setup, reuse through setIndices and the
 * doScale/samplePixel flow follow the same pattern as ImageResampler, but output alpha is fixed at
 * opaque and the kernel weights oscillate.
 */
package com.cytania.reader;

import java.awt.image.IndexColorModel;

class IndexedImageResampler {
  byte[][] indices;
  int sourceWidth, sourceHeight;

  int[][] dest;
  int destWidth, destHeight;

  double[] tmpWeightsG;
  double[] tmpWeightsH;
  double[] tmpWeightsI;

  int kernelWidth;
  int kernelHeight;
  double[] kernel;
  double kernelSum;

  float scaleX, scaleY;

  IndexColorModel colorModel;

  boolean blendEnabled = false;
  Float blendWeight = null;

  /**
   * The first dimension indexes rows, and at least one row is required because widths are read
   * from row 0.
   */
  IndexedImageResampler(byte[][] indices, IndexColorModel colorModel, int[][] dest) {
    this.indices = indices;
    sourceWidth = this.indices[0].length;
    sourceHeight = this.indices.length;
    this.colorModel = colorModel;

    this.dest = dest;
    this.destWidth = this.dest[0].length;
    this.destHeight = dest.length;

    scaleX = (float) this.destWidth / (float) this.sourceWidth;
    scaleY = (float) this.destHeight / (float) this.sourceHeight;
    // Kernel size is the number of source pixels per destination pixel, and it is at least two.
    kernelWidth = Math.max(Math.round(1 / scaleX), 2);
    kernelHeight = Math.max(Math.round(1 / scaleY), 2);
    kernel = new double[kernelWidth * kernelHeight];
    tmpWeightsG = new double[kernelWidth * kernelHeight];
    tmpWeightsH = new double[kernelWidth * kernelHeight];
    tmpWeightsI = new double[kernelWidth * kernelHeight];
    initKernel();
  }

  /**
   * Only a same-sized grid is accepted, since the scale and kernel depend on the dimensions.
   */
  void setIndices(byte[][] indices) {
    if (sourceHeight != indices.length || sourceWidth != indices[0].length) {
      throw new IllegalArgumentException();
    }
    this.indices = indices;
  }

  int[][] doScale() {
    for (int ty = 0; ty < destHeight; ty++) {
      for (int tx = 0; tx < destWidth; tx++) {
        dest[ty][tx] = samplePixel(tx, ty);
      }
    }

    return dest;
  }

  int samplePixel(int tx, int ty) {
    int sx = (int) (tx / scaleX);
    int sy = (int) (ty / scaleY);

    double red = 0;
    double green = 0;
    double blue = 0;

    for (int ky = 0; ky < kernelHeight; ky++) {
      for (int kx = 0; kx < kernelWidth; kx++) {
        int simgy = Math.min(sy + ky, indices.length - 1);
        int simgx = Math.min(sx + kx, indices[0].length - 1);
        // Masking converts the signed byte to an index from 0 to 255, and getRGB returns a
        // default-sRGB ARGB value whose low three bytes are averaged lane by lane.
        int c = colorModel.getRGB(indices[simgy][simgx] & 0xff);
        red += kernel[ky * kernelWidth + kx] * (c & 0xFF);
        green += kernel[ky * kernelWidth + kx] * ((c >> 8) & 0xFF);
        blue += kernel[ky * kernelWidth + kx] * ((c >> 16) & 0xFF);
      }
    }


    // Dividing by the kernel total gives a weighted average of each lane.
    int r = (int) (red / kernelSum);
    int g = (int) (green / kernelSum);
    int b = (int) (blue / kernelSum);
    // output is always fully opaque
    int a = 0xff;

    if (blendEnabled) {
      // wg is the filtered share, 0.5 unless blendWeight is set.
      float wg = 0.5f;
      if (blendWeight != null) {
        wg = blendWeight.floatValue();
      }
      // mix the filtered value with the source pixel at the kernel centre
      int simgx = Math.min(sx + kernelWidth / 2, indices[0].length - 1);
      int simgy = Math.min(sy + kernelHeight / 2, indices.length - 1);
      int c = colorModel.getRGB(indices[simgy][simgx] & 0xff);

      int red1 = (int) (r * wg + (c & 0xFF) * (1 - wg));
      int green1 = (int) (g * wg + ((c >> 8) & 0xFF) * (1 - wg));
      int blue1 = (int) (b * wg + ((c >> 16) & 0xFF) * (1 - wg));
      return a << 24 | blue1 << 16 | green1 << 8 | red1;
    } else {
      return a << 24 | b << 16 | g << 8 | r;
    }
  }

  void initKernel() {
    double[] blackmanX = new double[kernelWidth];
    double[] blackmanY = new double[kernelHeight];

    for (int x = 0; x < kernelWidth; x++) {
      // The factor 3 lets arguments run up to almost 3 pi, so weights range from 0 to 2. Width 2
      // gives sin(pi) and sin(2pi), both weights about 1, while width 4 gives about 1.95, 0.41,
      // 0.41, 1.95, favouring the window edges.
      blackmanX[x] = 1 + Math.sin(3 * Math.PI / (kernelWidth + 1) * (x + 1));
    }

    for (int y = 0; y < kernelHeight; y++) {
      blackmanY[y] = 1 + Math.sin(3 * Math.PI / (kernelHeight + 1) * (y + 1));
    }

    kernelSum = 0;
    for (int y = 0; y < kernelHeight; y++) {
      for (int x = 0; x < kernelWidth; x++) {
        kernel[y * kernelWidth + x] = (blackmanX[x] + blackmanY[y]) / 2;
        kernelSum += kernel[y * kernelWidth + x];
      }
    }
  }

}
