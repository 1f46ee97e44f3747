/*
 * Holds a square window of channel samples, with its top-left corner at (offsetX, offsetY), plus
 * the sum and count of the samples that lie inside the channel. reset places the window and fills
 * it. move shifts the window one column right, dropping the left column and reading only the new
 * right one, so sum and count are updated rather than recomputed. Cells outside the channel hold
 * -1 and are left out of sum and count. HSViewConvolve recomputes per-cell kernel weights after
 * each fill or move and replaces sum with their total.
 */
package com.cytania.reader.pro.image;

import com.cytania.java.geom.IntMatrix;
import com.cytania.java.geom.Matrix;

import java.util.Enumeration;

public abstract class SlidingView {
    ChannelInfo channelInfo;
    int offsetX, offsetY, windowSize;
    public int sum;
    public int count;
    /**
     * Indexed view[wx][wy], column first, so a whole column is one inner array and move can rotate
     * columns by swapping references.
     */
    public final int[][] view;

    public SlidingView(ChannelInfo channelInfo, int offsetX, int offsetY, int windowSize) {
        this.channelInfo = channelInfo;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.windowSize = windowSize;
        // The constructor does not fill the window: view stays all zeros and sum and count stay 0
        // until reset is called.
        view = createView(windowSize);
    }

    protected int[][] createView(int windowSize) {
        return new int[windowSize][windowSize];
    }

    public void reset(int offsetX, int offsetY) {
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        fill();
    }

    protected abstract void fill();

    public abstract void move();

    public static class HSView extends SlidingView {

        public HSView(ChannelInfo ci, int offsetX, int offsetY, int windowSize) {
            super(ci, offsetX, offsetY, windowSize);
        }

        @Override
        protected void fill() {
            int cw = channelInfo.width;
            int ch = channelInfo.height;
            int windowSize = this.windowSize;
            sum = 0;
            count = 0;
            for (int wx = 0; wx < windowSize; wx++) {
                int x = wx + offsetX;
                // A column outside the channel is marked -1 throughout without reading any sample.
                if (x < 0 || x >= cw) {
                    for (int wy = 0; wy < windowSize; wy++) {
                        view[wx][wy] = -1;
                    }
                    continue;
                }
                for (int wy = 0; wy < windowSize; wy++) {
                    int y = wy + offsetY;
                    if (y < 0 || y >= ch) {
                        view[wx][wy] = -1;
                        continue;
                    }
                    // Samples must be non-negative, since -1 marks cells outside the channel and
                    // move only subtracts values above -1.
                    int v = channelInfo.getSampleInt(x, y);
                    view[wx][wy] = v;
                    sum += v;
                    count++;
                }
            }
        }

        @Override
        public void move() {
            int cw = channelInfo.width;
            int ch = channelInfo.height;
            int windowSize = this.windowSize;
            // first column of data is going to be replaced with new data
            // and moved to the end of window
            // to achieve this we save first column
            // then copy all other columns one to left
            // then set last column to the saved first column
            // [0][0],[1][0],[2][0],[3][0] -> [1][0],[2][0],[3][0],[0][0]
            // [0][1],[1][1],[2][1],[3][1] -> [1][1],[2][1],[3][1],[0][1]
            // [0][2],[1][2],[2][2],[3][2] -> [1][2],[2][2],[3][2],[0][2]
            // [0][3],[1][3],[2][3],[3][3] -> [1][3],[2][3],[3][3],[0][3]
            int[] tmp = view[0];
            for (int i = 1; i < windowSize; i++) {
                view[i - 1] = view[i];
            }
            view[windowSize - 1] = tmp;
            // erase values of the dropped left column
            for (int wy = 0; wy < windowSize; wy++) {
                // Only cells that held a sample were counted in fill or the previous move, so only
                // those are taken back out of sum and count.
                int v = tmp[wy];
                if (v > -1) {
                    sum -= v;
                    count--;
                }
            }

            offsetX++;

            // add values to right column
            int x = offsetX + windowSize - 1;
            if (x < 0 || x >= cw) {
                for (int wy = 0; wy < windowSize; wy++) {
                    tmp[wy] = -1;
                }
                return;
            }

            for (int wy = 0; wy < windowSize; wy++) {
                int y = wy + offsetY;
                if (y < 0 || y >= ch) {
                    tmp[wy] = -1;
                    continue;
                }
                int v = channelInfo.getSampleInt(x, y);
                tmp[wy] = v;
                sum += v;
                count++;
            }
        }
    }

    public static class HSViewConvolve extends HSView {
        Matrix kernel;
        double kernelSum;
        /**
         * This initializer runs after the superclass constructor has set windowSize, so the array
         * is kernel.width square.
         */
        double[][] weights = new double[windowSize][windowSize];

        public HSViewConvolve(ChannelInfo channelInfo, int offsetX, int offsetY, Matrix kernel) {
            super(channelInfo, offsetX, offsetY, kernel.width);
            this.kernel = kernel;
            if (kernel.width != kernel.height) {
                throw new IllegalArgumentException();
            }
            kernelSum = kernel.sum();
            // indexes maps a window cell to a kernel cell number, which selects that cell's lookup
            // table built below.
            indexes = new IntMatrix(kernel.sizeX, kernel.sizeY).getIndexes();
            int i = 0;
            int ksize = kernel.height * kernel.width;
            lookup = new float[ksize][];
            Enumeration vs = kernel.values();
            // fill lookup table
            while (i < ksize) {
                // Each table holds j times the kernel value for samples j from 0 to 255, so
                // weights need no multiplication per cell: kernel value 0.5 and sample 10 give
                // 5.0. Samples must therefore lie in 0 to 255.
                float[] lt = new float[256];
                float v = ((Number) vs.nextElement()).floatValue();
                for (int j = 0; j < 256; j++) {
                    lt[j] = j * v;
                }
                lookup[i] = lt;
                i++;
            }
        }

        int[][] indexes;
        /**
         * Assigned in the constructor; the superclass constructor does not call fill, so
         * computeWeights never runs before these exist.
         */
        float[][] lookup;

        void computeWeights() {
            double sum = 0;
            for (int x = 0; x < windowSize; x++) {
                for (int y = 0; y < windowSize; y++) {
                    int v = view[x][y];
                    // Cells outside the channel weigh 0.
                    if (v < 0) {
                        weights[x][y] = 0;
                        continue;
                    }
                    int kindex = indexes[x][y];
                    float f = lookup[kindex][v];
                    weights[x][y] = f;
                    sum += f;
                }
            }
            // sum becomes the weighted total, truncated toward zero, while count still counts the
            // cells that hold samples.
            this.sum = (int) sum;
        }

        @Override
        protected void fill() {
            super.fill();
            computeWeights();
        }

        @Override
        public void move() {
            super.move();
            // super.move adjusts sum by raw sample values, and this call then overwrites it with
            // the weighted total.
            computeWeights();
        }
    }

}
