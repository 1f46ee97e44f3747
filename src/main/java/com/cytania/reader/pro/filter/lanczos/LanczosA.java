package com.cytania.reader.pro.filter.lanczos;

public class LanczosA {
  final int lobes;
  final double support;
  public final double factor;
  final double cutoff;
  private double[] kernel;
  double[][] table;
  double[] leftSums;
  double[] rightSums;
  private double kernelSum;

  /**
   * Normalized Lanczos window sinc(x)*sinc(x/lobes); 1 at x = 0 avoids the 0/0 division, and the
   * result is 0 outside the open range (-lobes, lobes).
   */
  public static final double lanczos(double x, int lobes) {
    if (x == 0)
      return 1;

    if (x <= -lobes || x >= lobes)
      return 0;

    double px = x * Math.PI;
    return lobes * Math.sin(px) * Math.sin(px / lobes) / (px * px);
  }

  /**
   * A-Filter
   *
   * @param lobes  number of lobes
   * @param factor scaling factor
   * @param taps   size used to locate the kernel center
   * @param blur   widening of the kernel (1 = none)
   */
  public LanczosA(int lobes, double factor, int taps, double blur) {
    this.lobes = lobes;
    this.factor = factor;
    // When shrinking (factor < 1) the kernel is stretched by 1/cutoff; enlarging keeps cutoff at
    // 1.
    this.cutoff = Math.min(factor, 1.0) / blur;

    // filter support [-a .. a]
    this.support = Math.max(0.500000000001, lobes / cutoff);

    //  center of the first pixel center of the first source pixel in source coordinates
    buildKernel((double) (taps / 2 + 0.5) / factor, support, cutoff, lobes);
    initTables();
  }

  /**
   * A-Filter
   *
   * @param lobes   number of lobes
   * @param srcSize size of src coordinates
   * @param dstSize size of dstSize coordinates
   * @param blur    widening of the kernel (1 = none)
   */
  public LanczosA(int lobes, int srcSize, int dstSize, double blur) {
    // As in the other constructor, cutoff is clamped to 1, so enlarging keeps the kernel at one
    // source pixel per unit.
    this.lobes = lobes;
    this.factor = (double) dstSize / srcSize;

    this.support = (double) lobes * blur / Math.min(factor, 1);
    this.cutoff = Math.min(factor, 1.0) / blur;

    //  center of the first pixel center of the first source pixel in source coordinates
    buildKernel(((dstSize / 2) + 0.5) / factor, support, cutoff, lobes);

    initTables();
  }

  private void initTables() {
    // leftSums[i] is the kernel sum without its first i weights, used when i taps fall left of the
    // source. The kernel must have at least 2 entries or this array is empty and index 0 fails.
    leftSums = new double[kernel.length - 1];
    leftSums[0] = kernelSum;
    for (int i = 1; i < leftSums.length; i++) {
      leftSums[i] = leftSums[i - 1] - kernel[i - 1];
    }

    // rightSums[i] is the sum of kernel[0..i]; the last kernel weight is never included in either
    // table.
    rightSums = new double[kernel.length - 1];
    // total sum of all kernel elements
    rightSums[rightSums.length - 1] = kernelSum;
    // partial sums from the right end
    for (int i = rightSums.length - 1; i > 0; i--) {
      rightSums[i - 1] = rightSums[i] - kernel[i];
    }

    // Lookup table of sample * weight for integer samples -25..280; resampleI indexes it with
    // sample + 25, so integer input must stay in that range.
    this.table = new double[kernel.length][306];
    for (int i = 0; i < table.length; i++) {
      double[] row = table[i];
      for (int j = 0; j < row.length; j++) {
        row[j] = (j - 25) * kernel[i];
      }
    }
  }

  public int getCLength() {
    return kernel.length - 1;
  }

  /**
   * Resampling for double values
   *
   * @param src    source
   * @param dst    target dst
   * @param offset offset of source data (e.g. in case of tiles)
   */
  public void resampleD(double[] src, double[] dst, int offset) {
    // All kernel weights are applied, matching kernelSum.
    final int taps = kernel.length;

    for (int i = 0; i < dst.length; i++) {
      //  coordinates in source image
      int center = (int) Math.round((double) (i + 0.5) / factor - support) + offset;
      dst[i] = 0;
      for (int j = 0; j < taps; j++) {
        int idx = center + j;
        // taps outside the source are skipped
        if (idx >= 0 && idx < src.length)
          dst[i] += src[idx] * kernel[j];
      }
      // Normalization: divide by sum because of discretization
      dst[i] /= kernelSum;
    }
  }

  /**
   * Integer-sample variant: edge taps repeat the nearest source pixel, and the sample is truncated
   * to int before the table lookup.
   */
  protected void resampleI(double[] src, double[] dst, int offset) {
    final int taps = kernel.length;

    for (int i = 0; i < dst.length; i++) {
      //  coordinates in source image
      int center = (int) Math.round((double) (i + 0.5) / factor - support) + offset;
      dst[i] = 0;
      for (int j = 0; j < taps; j++) {
        int idx = center + j;
        if (idx < 0)
          idx = 0;
        else if (idx >= src.length)
          idx = src.length - 1;

        dst[i] += table[j][(int) src[idx] + 25];
      }
      // Normalization: divide by sum because of discretization
      dst[i] /= kernelSum;
    }
  }

  /**
   * Resampling for double values using all partial sums (L- and Right-Sums)
   * when out of bounds
   *
   * @param src    source
   * @param dst    target dst
   * @param offset offset of source data (e.g. in case of tiles)
   */
  protected void resampleD2(double[] src, double[] dst, int offset) {

    for (int i = 0; i < dst.length; i++) {
      // center of the first output pixel in source coordinates
      double x = (i + 0.5) / factor;
      int left = (int) Math.round(x - support) + offset;

      int j = 0;
      int partialSum = 0;
      final int taps = kernel.length - 2;
      // coordinates in source image coordinates (center of pixel)
      double sourceX = left - x + 0.5;
      double[] partialSums = this.leftSums;
      dst[i] = 0;
      for (; j < taps; sourceX++, j++) {
        double k = lanczos(sourceX * cutoff, lobes);
        int idx = left + j;
        if (idx < 0) {
          // Counts taps left of the source to pick leftSums[count].
          partialSum++;
        } else if (idx >= src.length) {
          // First tap past the right edge ends the loop; rightSums[j] is then the divisor.
          partialSums = rightSums;
          partialSum = j;
          j = taps;
        } else {
          dst[i] += src[idx] * k;
        }
      }
      // Normalization: divide by sum because of discretization
      dst[i] /= partialSums[partialSum];
    }
  }

  private void buildKernel(double center, double support, double cutoff, int lobes) {
    // Tap count is twice the support, rounded, e.g. 3 lobes at factor 0.5 give support 6 and 12
    // taps.
    int taps = (int) Math.round(support * 2);
    kernel = new double[taps];
    kernelSum = 0;
    int center_left = (int) Math.round(center - support);
    // Offset of the first tap's pixel center from the kernel center; weights are sampled at unit
    // steps from here.
    double x = center_left - center + 0.5;
    for (int i = 0; i < taps; i++, x++) {
      double k = lanczos(x * cutoff, lobes);
      kernelSum += k;
      kernel[i] = k;
    }
  }

  public double[] getContribution() {
    // Returned array is a copy, so callers cannot alter the kernel.
    return (double[]) kernel.clone();
  }
}
