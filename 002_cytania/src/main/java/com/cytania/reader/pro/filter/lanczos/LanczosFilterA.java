package com.cytania.reader.pro.filter.lanczos;

import com.cytania.reader.pro.filter.FUtils;
import com.cytania.reader.pro.image.ChannelInfo;

/**
 * A-filter
 */
public class LanczosFilterA {
  final LanczosA rowKernel;
  final LanczosA colKernel;

  /**
   * @param srcWidth  width of source
   * @param srcHeight height of source
   * @param dstWidth  width of target
   * @param dstHeight height of target
   * @param lobes     number of lobes
   */
  public LanczosFilterA(int srcWidth, int srcHeight, int dstWidth,
                        int dstHeight, int lobes) {
    // Each axis gets its own kernel since the horizontal and vertical scale factors may differ.
    this.rowKernel = new LanczosA(lobes, srcWidth, dstWidth);
    this.colKernel = new LanczosA(lobes, srcHeight, dstHeight);
  }

  /**
   * Resize source image to target
   *
   * @param src source
   * @param dst target
   */
  public static void filterChannel(LanczosFilterA resampler, ChannelInfo src, ChannelInfo dst) {
    // Rows are resampled first into src.height x dst.width, then columns into dst.width x
    // dst.height.
    double[][] tmp = new double[src.height][dst.width];
    double[] source = new double[src.width];

    for (int y = 0; y < src.height; y++) {
      // line by line
      src.getRow(y, source);
      // resample row
      resampler.rowKernel.resampleI(source, tmp[y], 0);
    }

    // transpose for easy access to columns
    tmp = FUtils.transpose(tmp);
    // data for columns (rows when transposed)
    double[][] tmp_cols = new double[dst.width][dst.height];
    // After transposing, each row of tmp is one column of the horizontally resampled image.
    for (int x = 0; x < tmp.length; x++) {
      resampler.colKernel.resampleD(tmp[x], tmp_cols[x], 0);
    }

    // tmp_cols is indexed [x][y], so its outer index is passed to copyToChannel as the first
    // coordinate.
    LanczosUtil.copyToChannel(tmp_cols, dst);
  }

  /**
   * Resamples a tile of pixel data given as double[][] array.
   * In case of tiles offsets must be provided
   *
   * @param data      double precision data
   * @param xOffset   offset of data in x direction
   * @param yOffset   offset of data in y direction
   * @param xResult   width of result
   * @param yResult   height of result
   */
  public double[][] filterTileD(double[][] data, int xOffset, int yOffset, int xResult, int yResult) {
    double[][] tmp = new double[data.length][xResult];
    // Tile offsets shift kernel positions so tiles line up with the full-image grid.
    for (int y = 0; y < tmp.length; y++) {
      // line by line
      // resample row
      rowKernel.resampleD(data[y], tmp[y], xOffset);
    }

    // transpose for easy access to columns
    tmp = FUtils.transpose(tmp);
    // data for columns (rows when transposed)
    double[][] tmp_cols = new double[xResult][yResult];
    for (int x = 0; x < tmp.length; x++) {
      colKernel.resampleD(tmp[x], tmp_cols[x], yOffset);
    }

    return LanczosUtil.copyToDouble(tmp_cols);
  }
}
