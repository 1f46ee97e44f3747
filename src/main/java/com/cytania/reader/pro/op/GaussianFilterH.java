/*
 * Blurs each channel of a source tile along rows by taking a weighted sum of 2·radius+1
 * neighbouring samples for every output sample. The constructor pads the source horizontally by
 * radius, builds one Gaussian kernel for each length from 1 to the filter size, and optionally
 * keeps only the centre and one side of each kernel before normalizing it to sum 1. When every
 * sample has the same bit depth below 16, it also precomputes, for each tap, the product of that
 * tap's weight with every possible sample value. createTile then runs hFilter over each channel,
 * which uses the lookup table when it exists and direct multiplication otherwise.
 */
package com.cytania.reader.pro.op;

import com.cytania.java.geom.Insets;
import com.cytania.reader.pro.image.ChannelInfo;
import com.cytania.reader.pro.image.TileInfo;
import com.cytania.reader.pro.image.TiledImage;

/**
 * Horizontal Gaussian filter.
 */
public class GaussianFilterH extends SingleSourceImageOp {
    // filter size = radius*2+1
    final int radius;
    /**
     * Indexed by kernel length; slot 0 is never filled, and only the full-length
     * kernels[filterSize] is used for filtering.
     */
    float[][] kernels;
    // sample value times kernel weight, built when all samples share a bit depth below 16
    float[][] kernelTable;
    /**
     * Only the values 4 and 5 change the kernels; any other value, including the default 2, keeps
     * them symmetric.
     */
    int variant;

    public GaussianFilterH(TiledImage source, int radius) {
        this(source, radius, 2);
    }

    /**
     * Creates new GaussianFilterH
     * @param variant 4 zeroes the left half of each kernel, 5 the right half
     * @param source
     * @param radius
     */
    public GaussianFilterH(TiledImage source, int radius, int variant) {
        super(source);
        this.variant = variant;
        this.radius = radius;
        // The left and right insets of radius give every output sample, including those at tile
        // edges, a full window of source samples.
        addInsets(new Insets(0, radius, 0, radius));
        int filterSize = radius * 2 + 1;
        kernels = new float[filterSize + 1][];
        for (int i = 1; i < filterSize + 1; i++) {
            int r = i;
            float[] kernel = new float[r];
            MatrixFactory.fillGaussianRow(kernel, 0);
            kernels[i] = kernel;
        }
        // This branch zeroes the indices below the centre; for length 5, indices 0 and 1 become 0
        // and the centre and right side remain.
        if (variant == 4) {
            for (int i = 1; i < kernels.length; i++) {
                float[] kernel = kernels[i];
                int first = kernel.length / 2;
                for (int j = 0; j < first; j++) {
                    kernel[j] = 0;
                }
            }
        } else if (variant == 5) {
            // This branch zeroes the indices above the centre; for length 5, indices 3 and 4
            // become 0.
            for (int i = 1; i < kernels.length; i++) {
                float[] kernel = kernels[i];
                int first = kernel.length / 2 + 1;
                for (int j = first; j < kernel.length; j++) {
                    kernel[j] = 0;
                }
            }
        }
        // Normalizing after the zeroing makes each one-sided kernel sum to 1 again, so flat areas
        // keep their level.
        for (int i = 1; i < filterSize + 1; i++) {
            normalize(kernels[i]);
        }
        int bits = commonBitsPerSample();
        if (bits > 0 && bits < 16) {
            // For 8-bit samples, M is 256, giving a table of filterSize × 256 floats.
            int M = 1 << bits;
            kernelTable = new float[filterSize][M];
            for (int j = 0; j < filterSize; j++) {
                for (int i = 0; i < M; i++) {
                    kernelTable[j][i] = i * kernels[filterSize][j];
                }
            }
        }
    }

    /**
     * Returns the shared bit depth, or -1 when any sample differs from sample 0, which disables
     * the lookup table.
     */
    private int commonBitsPerSample() {
        int first = colorInfo.getBitsPerSample(0);
        for (int i = 1; i < colorInfo.samplesPerPixel; i++) {
            int v = colorInfo.getBitsPerSample(i);
            if (v != first) return -1;
        }
        return first;
    }

    private static float sum(float[] f) {
        float sum = 0;
        for (int i = 0; i < f.length; i++) {
            sum += f[i];
        }
        return sum;
    }

    private static void normalize(float[] f) {
        float sum = sum(f);
        for (int i = 0; i < f.length; i++) {
            f[i] /= sum;
        }
    }

    @Override
    public TileInfo createTile(TileInfo[] data, int tileX, int tileY) {
        TileInfo ti = data[0];
        TileInfo result = createEmptyTile(tileX, tileY);
        hFilter(ti, result);
        return result;
    }

    public void hFilter(TileInfo tile, TileInfo result) {
        for (int c = 0; c < tile.getChannelCount(); c++) {
            hFilter(tile.getChannel(c), result.getChannel(c));
        }
    }

    public void hFilter(ChannelInfo channel, ChannelInfo results) {
        // r is the full filter size, so it selects the full-length kernel and the matching number
        // of table rows.
        int r = radius + radius + 1;
        double[] data = new double[r];
        int h = channel.height;
        int w = imageBounds.tileWidth;
        if (kernelTable != null) {
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    channel.getRow(x, y, r, data, 0);
                    double sum = 0;
                    for (int i = 0; i < r; i++) {
                        // The table path truncates each sample to an int index, so it relies on
                        // sample values lying in 0 to M-1.
                        int index = (int) (data[i]);
                        sum += kernelTable[i][index];
                    }
                    results.setSample((float) sum, x, y);
                }
            }
        } else {
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    channel.getRow(x, y, r, data, 0);
                    double sum = 0;
                    // This path multiplies directly and is used for mixed or 16-bit and deeper
                    // samples, where a table would be too large or could not be built.
                    float[] ker = kernels[r];
                    for (int i = 0; i < r; i++) {
                        sum += data[i] * ker[i];
                    }
                    results.setSample((float) sum, x, y);
                }
            }
        }
    }
}
