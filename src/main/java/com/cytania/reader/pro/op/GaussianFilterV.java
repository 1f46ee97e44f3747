/*
 * Blurs each channel of a tiled image vertically with a Gaussian kernel of length 2*radius+1. The
 * constructor asks for radius extra rows above and below each source tile, builds a normalized
 * kernel for every length up to that size, and, when all channels share one bit depth under 16,
 * precomputes each weight times each possible sample value. createTile fills an empty tile through
 * vFilter, which reads a column of samples for each output pixel and sums them either through that
 * table or by multiplying with the kernel.
 */
package com.cytania.reader.pro.op;

import com.cytania.java.geom.Insets;
import com.cytania.reader.pro.image.ChannelInfo;
import com.cytania.reader.pro.image.TileInfo;
import com.cytania.reader.pro.image.TiledImage;

public class GaussianFilterV extends SingleSourceImageOp {
    final int radius;
    float kernels[][];
    float weights[][];
    int precision;

    public GaussianFilterV(TiledImage src, int radius) {
        this(src, radius, 2);
    }

    public GaussianFilterV(TiledImage src, int radius, int precision) {
        super(src);
        this.precision = precision;
        this.radius = radius;
        addInsets(new Insets(radius, 0, radius, 0));

        int len = (radius * 2) + 1;

        // Kernels are indexed by their length, so slot 0 stays null; the shown code only ever
        // reads kernels[len].
        kernels = new float[len + 1][];
        for (int i = 1; i < len + 1; i++) {
            float kernel[] = new float[i];
            MatrixFactory.fillGaussianRow(kernel, 0);
            // Scaling by the sum makes the weights add to 1, so a flat region keeps its value
            // after filtering.
            normalize(kernel);
            kernels[i] = kernel;
        }

        // precomputed weight * sample lookup table, only when all channels share the same small bit depth
        int bitsPerSample = uniformBitsPerSample();

        // With 8-bit channels N is 256, so radius 2 gives a 5 by 256 table whose row r holds
        // kernel weight r times every sample value.
        if (bitsPerSample > 0 && bitsPerSample < 16) {
            int N = 1 << bitsPerSample;
            weights = new float[len][N];
            for (int r = 0; r < len; r++) {
                for (int i = 0; i < N; i++) {
                    weights[r][i] = kernels[len][r] * i;
                }
            }
        }
    }

    /**
     * Returns -1 as soon as any channel's depth differs from channel 0, which leaves weights null
     * and forces the multiply path.
     */
    private int uniformBitsPerSample() {
        int samples = colorInfo.getBitsPerSample(0);
        for (int i = 1; i < colorInfo.samplesPerPixel; i++) {
            int s = colorInfo.getBitsPerSample(i);
            if (s != samples) return -1;
        }
        return samples;
    }

    private static float sum(float v[]) {
        float s = 0;
        for (int i = 0; i < v.length; i++) {
            s += v[i];
        }
        return s;
    }

    private static void normalize(float v[]) {
        float s = sum(v);
        for (int i = 0; i < v.length; i++) {
            v[i] /= s;
        }
    }

    @Override
    public TileInfo createTile(TileInfo[] srcTiles, int tileX, int tileY) {
        TileInfo src = srcTiles[0];

        TileInfo t = createEmptyTile(tileX, tileY);
        vFilter(src, t);
        return t;
    }

    public void vFilter(TileInfo src, TileInfo dst) {
        int cc = src.getChannelCount();
        for (int c = 0; c < cc; c++) {
            vFilter(src.getChannel(c), dst.getChannel(c));
        }
    }

    public void vFilter(ChannelInfo src, ChannelInfo dst) {
        final int s = radius + radius + 1;
        double[] rect = new double[s];
        // Rows come from the tile height of the image bounds, columns from the source channel's
        // width.
        int h = imageBounds.tileHeight;
        int w = src.width;

        if (weights != null) {
            for (int x = 0; x < w; x++) {
                for (int y = 0; y < h; y++) {
                    // Fills rect with s samples from column x starting at row y; rect is reused
                    // for every pixel.
                    src.getColumn(x, y, s, rect, 0);
                    double v = 0;
                    for (int i = 0; i < s; i++) {
                        // The truncated sample is used directly as a table column, so it must lie
                        // in 0..N-1.
                        int si = (int) rect[i];
                        float weight = weights[i][si];
                        v += weight;
                    }
                    dst.setSample((float) v, x, y);
                }
            }

        } else {
            for (int x = 0; x < w; x++) {
                for (int y = 0; y < h; y++) {
                    src.getColumn(x, y, s, rect, 0);
                    double res = 0;
                    float[] kernel = kernels[s];
                    for (int k = 0; k < s; k++) {
                        res += rect[k] * kernel[k];
                    }
                    dst.setSample((float) res, x, y);
                }
            }
        }
    }
}
