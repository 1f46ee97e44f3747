/*
 * Turns 8×8 blocks of DCT coefficients back into level-shifted sample values, using a fast
 * separable butterfly transform and, in the nested IDCT class, a direct cosine-sum transform of
 * any size. Each 2D method runs the 1D transform over all eight rows into the shared transformed
 * grid, then over that grid's columns, dividing by 4 and adding 128 on the way out. The row,
 * column and transformed fields are scratch space reused by every call on an instance, so calls on
 * one instance must not overlap. Quality arguments select reduced results: 8 keeps only the DC
 * term, and smaller values keep more samples.
 */
package com.cytania.reader.jpeg;

import com.cytania.java.util.Vector;

final class FastIDTC {
    /**
     * Butterfly multipliers for the 1D transform; cosQuarterPiAlt holds the same value as
     * cosQuarterPi, and the two are used in different steps.
     */
    static final double cosQuarterPi = Math.cos(Math.PI / 4.0);
    static final double cosDifference = Math.cos(Math.PI / 8.0) - Math.cos(3 * Math.PI / 8);
    static final double cosQuarterPiAlt = Math.cos(Math.PI / 4);
    static final double cosEighthSum = Math.cos(Math.PI / 8) + Math.cos(3 * Math.PI / 8);
    static final double cosThreeEighthPi = Math.cos(3 * Math.PI / 8);
    /**
     * Equals √2, since 2·cos(0)/2 is 1; together with scale1..scale7 (each 2·cos(kπ/16)), it
     * divides the matching input frequency before the butterfly.
     */
    static final double scale0 = (2 * Math.cos(0 * Math.PI / 16.0) / 2.0 * Math.sqrt(2));

    static final double scale1 = (2 * Math.cos(1 * Math.PI / 16));
    static final double scale2 = (2 * Math.cos(2 * Math.PI / 16));
    static final double scale3 = (2 * Math.cos(3 * Math.PI / 16));
    static final double scale4 = (2 * Math.cos(4 * Math.PI / 16));
    static final double scale5 = (2 * Math.cos(5 * Math.PI / 16));
    static final double scale6 = (2 * Math.cos(6 * Math.PI / 16));
    static final double scale7 = (2 * Math.cos(7 * Math.PI / 16));

    /**
     * Holds the row-pass result of the current block and is overwritten by every 2D call.
     */
    double[][] transformed = new double[8][8];

    Vector pending = new Vector(3);

    int index = 0;

    /**
     * Scratch for one column gathered from transformed and for one 1D result, shared by all the 2D
     * methods.
     */
    double[] column = new double[8];
    double[] row = new double[8];

    /**
     * Reads all eight inputs into locals before writing g, so data and g may be the same array. A
     * DC-only input D gives D/√2 in every output, because x0 = D/√2 reaches each g through h0 and
     * h1 while all other terms are zero.
     */
    static double[] idct1d(double[] data, double[] g) {
        double x0 = data[0] / scale0;
        double x1 = data[1] / scale1;
        double x2 = data[2] / scale2;
        double x3 = data[3] / scale3;
        double x4 = data[4] / scale4;
        double x5 = data[5] / scale5;
        double x6 = data[6] / scale6;
        double x7 = data[7] / scale7;

        // odd part
        double e4 = x5 - x3;
        double e5 = x1 + x7;
        double e6 = x1 - x7;
        double e7 = x5 + x3;
        // even part
        double e2 = x2 - x6;
        double e3 = x2 + x6;

        double f5 = e5 - e7;
        double f6 = e5 + e7;
        double f2 = cosQuarterPi * e2;
        // The term common to f4 and f3 is computed once and added to both.
        double shared = -cosThreeEighthPi * (e4 + e6);
        double f4 = -cosDifference * e4 + shared;
        double f7 = cosQuarterPiAlt * f5;
        double f3 = cosEighthSum * e6 + shared;

        double h0 = x0 + x4;
        double h1 = x0 - x4;
        double h3 = f2 + e3;

        double s0 = h0 + h3;
        double s1 = f2 + h1;
        double s2 = h1 - f2;
        double s3 = h0 - h3;

        double t0 = f6 + f3;
        double t1 = f3 + f7;
        double t2 = f7 - f4;
        double t3 = -f4;

        // Outputs k and 7−k share the same s and differ only in the sign of t.
        g[0] = s0 + t0;
        g[1] = s1 + t1;
        g[2] = s2 + t2;
        g[3] = s3 + t3;
        g[4] = s3 - t3;
        g[5] = s2 - t2;
        g[6] = s1 - t1;
        g[7] = s0 - t0;

        return g;
    }

    /**
     * Scales a row of short coefficients exactly as idct1d does, so no copy into a double array is
     * needed first.
     */
    static double[] idct1dShort(short[] data, double[] g) {
        double x0 = data[0] / scale0;
        double x1 = data[1] / scale1;
        double x2 = data[2] / scale2;
        double x3 = data[3] / scale3;
        double x4 = data[4] / scale4;
        double x5 = data[5] / scale5;
        double x6 = data[6] / scale6;
        double x7 = data[7] / scale7;

        // idct1dCoefficients repeats idct1d's butterfly, so any change to the network must be made
        // in both places.
        return idct1dCoefficients(x0, x1, x2, x3, x4, x5, x6, x7, g);
    }

    // 8-point inverse DCT on already scaled coefficients
    static double[] idct1dCoefficients(double x0, double x1, double x2,
            double x3, double x4, double x5, double x6, double x7, double[] g) {

        // odd part
        double e4 = x5 - x3;
        double e5 = x1 + x7;
        double e6 = x1 - x7;
        double e7 = x5 + x3;
        // even part
        double e2 = x2 - x6;
        double e3 = x2 + x6;

        double f5 = e5 - e7;
        double f6 = e5 + e7;
        double f2 = cosQuarterPi * e2;
        double shared = -cosThreeEighthPi * (e4 + e6);
        double f4 = -cosDifference * e4 + shared;
        double f7 = cosQuarterPiAlt * f5;
        double f3 = cosEighthSum * e6 + shared;

        double h0 = x0 + x4;
        double h1 = x0 - x4;
        double h3 = f2 + e3;

        double s0 = h0 + h3;
        double s1 = f2 + h1;
        double s2 = h1 - f2;
        double s3 = h0 - h3;

        double t0 = f6 + f3;
        double t1 = f3 + f7;
        double t2 = f7 - f4;
        double t3 = -f4;

        g[0] = s0 + t0;
        g[1] = s1 + t1;
        g[2] = s2 + t2;
        g[3] = s3 + t3;
        g[4] = s3 - t3;
        g[5] = s2 - t2;
        g[6] = s1 - t1;
        g[7] = s0 - t0;

        return g;
    }

    /**
     * Quality 8 fills every cell of output with the DC value. Other values keep step = 8 / quality
     * samples in each direction: quality 2 gives the top-left 4×4 of the full result, not an
     * average. Quality 0 throws ArithmeticException at the division, and values above 8 give a
     * step of 0, so output is left unchanged.
     */
    public short[][] idct2dSpeed(short[][] data, short[][] output, int quality) {
        double[] g1 = column;
        double[] row = this.row;
        double[][] g = transformed;

        if (quality == 8) {
            for (int i = 0; i < output.length; i++) {
                for (int j = 0; j < output[i].length; j++) {
                    // data[0][0] / 8 is integer division and truncates toward zero before the
                    // +128.5 is added. For example, -12 / 8 = -1, which gives 127.
                    float f = (data[0][0] / 8 + 128 + .5f);
                    output[i][j] = (short) f;
                }
            }
            return output;
        }

        int step = 8 / quality;
        // All eight rows are transformed even when step is small, because each column pass needs
        // the full column of row results.
        for (int r = 0; r < 8; r++) {
            for (int c = 0; c < 8; c++) {
                g1[c] = data[r][c];
            }
            row = idct1d(g1, row);
            for (int c = 0; c < 8; c++) {
                g[r][c] = row[c];
            }
        }
        // Only the first step columns are finished, and column c becomes row c of output, so the
        // result is transposed relative to how data is indexed.
        for (int c = 0; c < step; c++) {
            // gather column to g1
            for (int r = 0; r < 8; r++) {
                g1[r] = g[r][c];
            }

            row = idct1d(g1, row);
            for (int r = 0; r < step; r++) {
                // Two passes leave a DC-only block D at D/2 per sample, so dividing by 4 gives
                // D/8, matching the quality-8 branch. For example, D = 80 yields 10 + 128.5, which
                // is cast to 138. The +0.5 rounds to nearest only for non-negative sums, since the
                // cast truncates toward zero.
                output[c][r] = (short) (row[r] / 4.0 + 128.0 + 0.5);
            }
        }
        return output;
    }

    /**
     * Follows the same steps as the short overload, but results pass through a short cast before
     * being stored as int.
     */
    public int[][] idct2dSpeed(int[][] data, int[][] output, int quality) {
        double[] g1 = column;
        double[] row = this.row;
        double[][] g = transformed;

        if (quality == 8) {
            for (int i = 0; i < output.length; i++) {
                for (int j = 0; j < output[i].length; j++) {
                    // data[0][0] / 8 is integer division here too, so the float literal only takes
                    // part after truncation.
                    output[i][j] = (int) (data[0][0] / 8 + 128 + .5f);
                }
            }
            return output;
        }

        int step = 8 / quality;
        for (int r = 0; r < 8; r++) {
            for (int c = 0; c < 8; c++) {
                g1[c] = data[r][c];
            }
            row = idct1d(g1, row);
            for (int c = 0; c < 8; c++) {
                g[r][c] = row[c];
            }
        }
        for (int c = 0; c < step; c++) {
            // gather column to g1
            for (int r = 0; r < 8; r++) {
                g1[r] = g[r][c];
            }

            row = idct1d(g1, row);
            for (int r = 0; r < step; r++) {
                output[c][r] = (short) (row[r] / 4.0 + 128.0 + 0.5);
            }
        }
        return output;
    }

    public float[][] idct2dSpeed(float[][] data, float[][] output, int quality) {
        double[] g1 = column;
        double[][] g = transformed;

        if (quality == 8) {
            for (int i = 0; i < output.length; i++) {
                for (int j = 0; j < output[i].length; j++) {
                    // No rounding is applied here, so a DC of 10 gives 129.25.
                    output[i][j] = (data[0][0] / 8) + 128;
                }
            }
            return output;
        }

        double[] row = this.row;

        int step = 8 / quality;
        for (int r = 0; r < 8; r++) {
            for (int c = 0; c < 8; c++) {
                g1[c] = data[r][c];
            }
            row = idct1d(g1, row);
            for (int c = 0; c < 8; c++) {
                g[r][c] = row[c];
            }
        }
        for (int c = 0; c < step; c++) {
            // gather column to g1
            for (int r = 0; r < 8; r++) {
                g1[r] = g[r][c];
            }

            row = idct1d(g1, row);
            for (int r = 0; r < step; r++) {
                // The short cast leaves a whole number, so this path stores rounded values, unlike
                // the unrounded quality-8 branch.
                output[c][r] = (short) (row[r] / 4.0 + 128.0 + 0.5);
            }
        }
        return output;
    }

    /**
     * Always performs the full 8×8 transform. Rows go straight from the short arrays through
     * idct1dShort, and output is filled transposed, as in idct2dSpeed.
     */
    short[][] idct2dRows(short[][] data, short[][] output) {
        double[] g1 = column;
        double[][] g = transformed;
        double[] row = this.row;

        for (int r = 0; r < 8; r++) {
            row = idct1dShort(data[r], row);

            // The copy is needed because row is reused for the next row's result.
            System.arraycopy(row, 0, g[r], 0, 8);
        }

        for (int c = 0; c < 8; c++) {
            // gather column to g1
            for (int r = 0; r < 8; r++) {
                g1[r] = g[r][c];
            }
            row = idct1d(g1, row);
            for (int r = 0; r < 8; r++) {
                output[c][r] = (short) ((row[r] / 4.0) + 128 + .5);
            }

        }
        return output;
    }

    /**
     * Overwrites data with the decoded samples. This works because every row is read into
     * transformed before the column pass writes any element of data.
     */
    short[][] idct2dInPlace(short[][] data) {
        double[] g1 = column;
        double[][] g = transformed;

        double[] row = this.row;
        for (int r = 0; r < 8; r++) {
            row = idct1dShort(data[r], row);
            System.arraycopy(row, 0, g[r], 0, 8);
        }

        for (int c = 0; c < 8; c++) {
            // gather column to g1
            for (int r = 0; r < 8; r++) {
                g1[r] = g[r][c];
            }
            row = idct1d(g1, row);
            for (int r = 0; r < 8; r++) {
                data[c][r] = (short) ((row[r] / 4.0) + 128 + .5);
            }
        }
        return data;
    }

    /**
     * Runs the full transform and writes each sample to output[c / quality][r / quality], so
     * several samples land in one cell and the last one wins. With quality 2, cell [0][0] ends up
     * holding the sample from c = 1, r = 1. Output needs ceil(8 / quality) rows and columns.
     */
    public int[][] idct2dQuality(int[][] data, int[][] output, int quality) {
        double[] g1 = column;
        double[][] g = transformed;
        double[] row = this.row;
        for (int r = 0; r < 8; r++) {
            for (int c = 0; c < 8; c++) {
                g1[c] = data[r][c];
            }
            row = idct1d(g1, row);
            for (int c = 0; c < 8; c++) {
                g[r][c] = row[c];
            }
        }
        for (int c = 0; c < 8; c++) {
            // gather column to g1
            for (int r = 0; r < 8; r++) {
                g1[r] = g[r][c];
            }

            row = idct1d(g1, row);
            for (int r = 0; r < 8; r++) {
                output[c / quality][r / quality] = (short) ((row[r] / 4.0) + 128 + .5);
            }

        }
        return output;
    }

    /**
     * Keeps only every quality-th column of the row results and runs the column pass on those
     * alone, so larger quality values mean less work. Each kept sample maps to its own output
     * cell.
     */
    public float[][] idct2dQuality(float[][] data, float[][] output, int quality) {
        double[] g1 = column;
        double[][] g = transformed;
        double[] row = this.row;
        for (int r = 0; r < 8; r++) {
            for (int c = 0; c < 8; c++) {
                g1[c] = data[r][c];
            }
            row = idct1d(g1, row);
            for (int c = 0; c < 8; c += quality) {
                g[r][c] = row[c];
            }
        }
        for (int c = 0; c < 8; c += quality) {
            // gather column to g1
            for (int r = 0; r < 8; r++) {
                g1[r] = g[r][c];
            }

            row = idct1d(g1, row);
            for (int r = 0; r < 8; r += quality) {
                // Truncates toward zero to int, after which >> 2 floors the division by 4: a value
                // of -5 gives -2, where / 4.0 would give -1.25.
                int value = (int) row[r];
                output[c / quality][r / quality] = (short) ((value >> 2) + 128 + 0.5);
            }
        }
        return output;
    }

    /**
     * Sets only output[0][0]. The float DC is first truncated to int and then >> 3 floors it, so
     * -12.0 gives -2 + 128 = 126.
     */
    public static float[][] idct2dQuality8(float[][] data, float[][] output) {
        output[0][0] =(((int)  data[0][0]) >> 3) + 128;
        return output;
    }

    public static short[][] idct2dQuality8(short[][] data, short[][] output) {
        // Unlike the integer / 8 in idct2dSpeed, >> 3 floors: a DC of -12 gives 126 here but 127
        // there.
        output[0][0] =(short) ((data[0][0] >> 3) + 128);
        return output;
    }

    /**
     * Evaluates the DCT formulas directly, in O(size⁴) time, for a size×size block, weighted by
     * the coefficients grid.
     */
    public static class IDCT {

        /**
         * Fixed 8×8 scratch, used only by inverseDCT(short[][], short[][]).
         */
        private double[][] buffer = new double[8][8];
        int size;
        protected double[][] coefficients;

        /**
         * initCoefficients must run here because every transform reads coefficients.
         */
        public IDCT(int size) {
            this.size = size;
            initCoefficients();
        }

        /**
         * For size 8, coefficients[0][0] is 0.5, so coef is 0.125 and a data[0][0] of 80 gives 10.
         * Every other output cell stays 0 from array creation.
         */
        protected double[][] fdct8(double[][] data) {
            double[][] output = new double[size][size];
            double g0 = 0.0 + data[0][0];

            // Only takes the DC coefficient into account
            double coef = coefficients[0][0] / (((double) size) / 2);

            output[0][0] = (g0 * coef);

            return output;
        }

        protected double[][] forwardDCT(double[][] data) {
            double[][] output = new double[size][size];
            int u, v, i, j;
            double sum;

            for (u = 0; u < size; u++) {
                for (v = 0; v < size; v++) {
                    sum = 0;
                    for (i = 0; i < size; i++) {
                        for (j = 0; j < size; j++) {
                            sum += data[i][j]
                                    * Math.cos(((2 * i) + 1) / (2.0 * size) * u * Math.PI)
                                    * Math.cos(((2 * j) + 1) / (2.0 * size) * v * Math.PI);

                        }
                    }
                    // Scales by C(u)·C(v)/(size/2); for size 8 with u = v = 0, that is 0.5/4 =
                    // 0.125.
                    sum *= ((double) (coefficients[u][v]) / (size / 2.0));
                    output[u][v] = sum;
                }
            }
            return output;
        }

        /**
         * Widens the shorts into a new size×size double array and delegates, so data must be at
         * least size×size.
         */
        protected double[][] inverseDCT(short[][] data) {
            double[][] buffer = new double[size][size];
            for (int i = 0; i < buffer.length; i++) {
                for (int j = 0; j < buffer[i].length; j++) {
                    buffer[i][j] = data[i][j];
                }
            }
            double[][] output = inverseDCT(buffer);
            return output;
        }

        /**
         * The weight sits inside the sum because it depends on u and v. The result is neither
         * level-shifted nor rounded.
         */
        protected double[][] inverseDCT(double[][] data) {
            double[][] output = new double[size][size];
            int u, v, i, j;
            double sum;

            for (i = 0; i < size; i++) {
                for (j = 0; j < size; j++) {
                    sum = 0;
                    for (u = 0; u < size; u++) {
                        for (v = 0; v < size; v++) {
                            sum += coefficients[u][v]
                                    * data[u][v]
                                    * Math.cos(((2 * i) + 1) / (2.0 * size) * u * Math.PI)
                                    * Math.cos(((2 * j) + 1) / (2.0 * size) * v * Math.PI);
                        }
                    }
                    sum /= (size / 2.0);
                    output[i][j] = sum;
                }
            }
            return output;
        }

        /**
         * Reuses the member buffer instead of allocating. The final cast truncates toward zero
         * with no +128 shift, so 3.9 becomes 3 and -3.9 becomes -3. The copy spans the whole 8×8
         * buffer, so output needs at least 8×8 cells.
         */
        protected short[][] inverseDCT(short[][] data, short[][] output) {
            int u, v, i, j;
            double sum;

            double[][] buffer = this.buffer;

            for (i = 0; i < size; i++) {
                for (j = 0; j < size; j++) {
                    sum = 0;
                    for (u = 0; u < size; u++) {
                        for (v = 0; v < size; v++) {
                            sum += coefficients[u][v]
                                    * data[u][v]
                                    * Math.cos(((2 * i) + 1) / (2.0 * size) * u * Math.PI)
                                    * Math.cos(((2 * j) + 1) / (2.0 * size) * v * Math.PI);
                        }
                    }
                    sum /= (size / 2.0);
                    buffer[i][j] = sum;
                }
            }

            for (i = 0; i < buffer.length; i++) {
                for (j = 0; j < buffer[i].length; j++) {
                    output[i][j] = (short) buffer[i][j];
                }
            }
            return output;
        }

        /**
         * Builds C(u)·C(v) with C(0) = 1/√2 and C(k) = 1 otherwise: interior cells get 1, the
         * first row and column get 1/√2, and [0][0] gets 1/2, the square of 1/√2.
         */
        protected void initCoefficients() {
            coefficients = new double[size][size];

            // Starting at 1 leaves row 0 and column 0 for the loop and assignment below.
            for (int i = 1; i < size; i++) {
                for (int j = 1; j < size; j++) {
                    coefficients[i][j] = 1;
                }
            }

            for (int i = 1; i < size; i++) {
                coefficients[i][0] = 1 / Math.sqrt(2.0);
                coefficients[0][i] = 1 / Math.sqrt(2.0);
            }
            coefficients[0][0] = 1 / 2.0;
        }
    }

}
