/*
 * Computes each output pixel as the kernel-weighted sum of a kernel-sized window of source pixels,
 * divided by the kernel sum and clamped at zero. The constructor widens the source insets and
 * precomputes, per channel and kernel cell, the cell weight times every possible sample value, so
 * weighting becomes a table lookup. createTile walks each row: Helper.firstFill loads the full
 * window at x = 0, then moveRight reads only the new right column for each later x. refresh then
 * sums the whole window again. Each Helper writes the op's window and checksum fields.
 */
package com.cytania.reader.pro.op;

import com.cytania.java.geom.Insets;
import com.cytania.java.geom.IntMatrix;
import com.cytania.java.geom.Matrix;
import com.cytania.reader.pro.image.TileInfo;
import com.cytania.reader.pro.image.TiledImage;

import java.util.Enumeration;

/**
 * Convolution operation: each sample is the kernel-weighted sum of its neighbourhood divided by
 * the kernel sum.
 */
public class ConvolveOp extends SingleSourceImageOp {
    /**
     * Indexed [channel][kernel cell][sample]; cell order follows kernel.values(), refresh finds
     * cells through kernelIndexes, and a sample outside 0 to the channel maximum would index past
     * the table.
     */
    final float[][][] kernelTable;
    final Matrix kernel;
    final int[][] kernelIndexes;
    /**
     * Divisor for every output sample; for a 3x3 kernel of ones it is 9, so the output is the
     * window mean.
     */
    final double kernelSum;
    /**
     * Overwritten by each refresh with the checksum of the first channel's window.
     */
    int checksum;

    int[][] buffer = new int[5][5];
    /**
     * Points at the first-channel matrix of the most recently created Helper.
     */
    Matrix window;

    public ConvolveOp(TiledImage src, Matrix kernel) {
        super(src);
        int emptyW = kernel.sizeY;
        int emptyH = kernel.sizeX;
        addInsets(new Insets(emptyW, emptyH, emptyW, emptyH));
        kernelSum = kernel.sum();
        this.kernel = kernel;
        IntMatrix mkernel = new IntMatrix(kernel.sizeX, kernel.sizeY);
        kernelIndexes = mkernel.getIndexes();
        int kernelSize = kernel.height * kernel.width;
        // Size grows with the sample range: 3 channels, a 3x3 kernel and a maximum of 255 give 3 ×
        // 9 × 256 = 6912 floats.
        kernelTable = new float[colorInfo.samplesPerPixel][kernelSize][];
        int[] max = colorInfo.getMaxValues();
        for (int ch = 0; ch < colorInfo.samplesPerPixel; ch++) {
            int componentMax = max[ch];
            int size = componentMax + 1;
            // Each channel gets a fresh enumeration, so all channels store their cells in the same
            // order; the kernel must yield at least kernelSize values.
            Enumeration ven = kernel.values();
            for (int k = 0; k < kernelSize; k++) {
                float[] kValues = new float[size];
                float value = ((Number) ven.nextElement()).floatValue();
                // precomputed products of kernel value and every possible sample value
                for (int d = 0; d < size; d++) {
                    // For example, weight 0.5 and sample 200 store 100.0.
                    kValues[d] = value * d;
                }
                kernelTable[ch][k] = kValues;
            }
        }
    }

    @Override
    public TileInfo createTile(TileInfo[] src, int column, int row) {
        TileInfo dest = createEmptyTile(column, row);
        // the source tile carries the insets added in the constructor, so the kernel window at
        // (x, y) covers the source pixels around dest (x, y)
        Helper helper = createHelper(src[0]);
        // Reused for every output pixel; setPixel is given this buffer each time.
        int[] pixel = new int[colorInfo.samplesPerPixel];

        int w = dest.width;
        int h = dest.height;

        for (int y = 0; y < h; y++) {
            helper.firstFill(y, pixel);
            dest.setPixel(0, y, pixel);
            for (int x = 1; x < w; x++) {
                helper.moveRight(x, y, pixel);
                dest.setPixel(x, y, pixel);
            }
        }
        return dest;
    }

    protected Helper createHelper(TileInfo src0) {
        return new Helper(src0);
    }

    protected class Helper {
        final TileInfo tile;
        final float[][][] samples;
        final Matrix[] matrices;
        final float[] sums;
        final int[] pixel;
        final int width;
        final int height;

        protected Helper(TileInfo src) {
            tile = src;
            samples = new float[colorInfo.samplesPerPixel][kernel.height][kernel.width];
            matrices = new Matrix[colorInfo.samplesPerPixel];
            for (int i = 0; i < matrices.length; i++) {
                matrices[i] = new IntMatrix(kernel.sizeX, kernel.sizeY);
            }
            window = matrices[0];
            pixel = new int[colorInfo.samplesPerPixel];
            sums = new float[colorInfo.samplesPerPixel];
            width = kernel.width;
            height = kernel.height;
        }

        protected void firstFill(int y, int[] dest) {
            readPixels(y);
            refresh();
            computePixel(dest);
        }

        protected void computePixel(int[] dest) {
            // result value: channel sum divided by kernel sum, clamped at 0
            for (int channel = 0; channel < sums.length; channel++) {
                // For example, a sum of 1800 with a kernel sum of 9 gives 200; negative sums from
                // negative weights become 0, and any fraction is truncated.
                int value = (int) Math.max(0, sums[channel] / kernelSum);
                dest[channel] = value;
            }
        }

        protected void readPixels(int y) {
            for (int row = 0; row < height; row++) {
                for (int col = 0; col < width; col++) {
                    // The window's top-left corner sits at source (0, y), so rows y to y + height
                    // - 1 must exist in the source tile; the insets provide them.
                    tile.getPixel(col, y + row, pixel);
                    for (int channel = 0; channel < colorInfo.samplesPerPixel; channel++) {
                        int value = pixel[channel];
                        matrices[channel].set(col, row, new Integer(value));
                    }
                }
            }
        }

        protected void refresh() {
            for (int channel = 0; channel < sums.length; channel++) {
                sums[channel] = 0;
            }
            for (int row = 0; row < height; row++) {
                for (int col = 0; col < width; col++) {
                    for (int channel = 0; channel < colorInfo.samplesPerPixel; channel++) {
                        // This value is used as an index into kernelTable, so it must lie between
                        // 0 and the channel maximum.
                        int value = matrices[channel].get(col, row).intValue();
                        int zeroOffset = kernelIndexes[row][col];
                        float newValue = kernelTable[channel][zeroOffset][value];
                        samples[channel][row][col] = newValue;
                        sums[channel] += newValue;
                    }
                }
            }
            checksum = 0;
            checksum = matrices[0].checksum().intValue();
        }

        protected void moveRight(int x, int y, int[] dest) {
            for (int clms = 0; clms < matrices.length; clms++) {
                // After rotation, column width - 1 is overwritten below with the window's new
                // right edge.
                matrices[clms].rotateLeft();
            }
            int x1 = width - 1;
            for (int row = 0; row < height; row++) {
                // For example, with kernel width 3 and x = 5 this reads source column 7, so the
                // window covers columns 5 to 7.
                tile.getPixel(x + kernel.width - 1, y + row, pixel);
                for (int channel = 0; channel < colorInfo.samplesPerPixel; channel++) {
                    int value = pixel[channel];
                    matrices[channel].set(x1, row, new Integer(value));
                }
            }
            // The sums are rebuilt over the whole window, not updated incrementally, so each pixel
            // costs kernel area times channel count lookups.
            refresh();
            computePixel(dest);
        }
    }
}
