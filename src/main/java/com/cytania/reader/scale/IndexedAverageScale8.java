/*
 * Downscales an 8-bit palette-indexed image into an ARGB int grid by weighted block averaging. The
 * constructor and setDimensions work out the scale factors, the sampling block size and the
 * block's weight table. doScale, or repeated scaleRow calls, then fill each destination pixel
 * through averagePixel. averagePixel looks up each block pixel's palette colour, averages the
 * colours with the weights, and blends in the block's centre pixel when sharper is set.
 */
package com.cytania.reader.scale;

import com.cytania.util.Vector;

import java.awt.image.IndexColorModel;

public class IndexedAverageScale8 extends AbstractScale {

    byte[][] indexedRows;
    int[][] destPixels;
    double[] accumR;
    double[] accumG;
    double[] accumB;
    double[] weights;
    double weightSum;
    IndexColorModel colorModel;

    public IndexedAverageScale8(int width, int height, byte[][] rows, IndexColorModel colorModel, int[][] dst) {
        indexedRows = rows;
        this.colorModel = colorModel;
        destPixels = dst;
        this.dstWidth = dst[0].length;
        this.dstHeight = dst.length;
        // dstWidth and dstHeight must already be set here, because setDimensions divides them by
        // the source size to get the scale factors.
        setDimensions(width, height);
    }

    public void setData(Vector data) {
        byte[][] rows = new byte[data.size()][];
        for (int i = 0; i < rows.length; i++) {
            rows[i] = (byte[]) data.elementAt(i);
        }
        // Only the first row's length is checked against srcWidth; an empty Vector makes rows[0]
        // throw instead.
        if (srcWidth != rows[0].length) {
            throw new IllegalArgumentException();
        }
        indexedRows = rows;
    }

    public void setDimensions(int width, int height) {
        srcWidth = width;
        srcHeight = height;

        scaleX = dstWidth / (float) srcWidth;
        scaleY = dstHeight / (float) srcHeight;

        // The block spans 1/scale source pixels, rounded, but never fewer than 2: scaleX 0.25
        // gives 4, while scaleX 0.8 gives round(1.25) = 1, which is raised to 2.
        tw = Math.max(Math.round(1 / scaleX), 2);
        th = Math.max(Math.round(1 / scaleY), 2);

        // The weight table is rebuilt on every dimension change, so the block size and the weights
        // always match.
        weights = new double[tw * th];
        accumR = new double[tw * th];
        accumG = new double[tw * th];
        accumB = new double[tw * th];

        computeWeights();
    }

    public void doScale() {
        for (int y = 0; y < dstHeight; y++) {
            for (int x = 0; x < dstWidth; x++) {
                destPixels[y][x] = averagePixel(x, y);
            }
        }
    }

    /**
     * Each call fills only destination row 'row' and then advances it; there is no bounds check,
     * so a call after the last row throws.
     */
    public void scaleRow() {
        for (int x = 0; x < dstWidth; x++) {
            destPixels[row][x] = averagePixel(x, row);
        }
        row++;
    }

    public Object getDestination() {
        return destPixels;
    }

    int averagePixel(int dstX, int dstY) {
        // The block starts at the source pixel that the destination pixel maps back to; with
        // scaleX 0.25, dstX 3 maps to tx 12.
        int tx = (int) (dstX / scaleX);
        int ty = (int) (dstY / scaleY);

        double sumR = 0, sumG = 0, sumB = 0;

        for (int py = 0; py < th; py++) {
            for (int px = 0; px < tw; px++) {
                // Coordinates past the last row or column are clamped, so blocks at the right and
                // bottom edges repeat edge pixels instead of reading out of range.
                int sy = Math.min(ty + py, indexedRows.length - 1);
                int sx = Math.min(tx + px, indexedRows[0].length - 1);

                int rgb = colorModel.getRGB(indexedRows[sy][sx] & 0xFF);
                double weight = weights[py * tw + px];

                // getRGB returns ARGB, so the low byte is blue and bits 16 to 23 are red; the
                // final packing puts each sum back into the byte it came from, so channel order is
                // preserved despite the names.
                sumR += weight * (rgb & 0xFF);
                sumG += weight * ((rgb >> 8) & 0xFF);
                sumB += weight * ((rgb >> 16) & 0xFF);
            }
        }

        // Dividing by the precomputed total weight normalises the sum, so a uniform block returns
        // its own colour, truncated toward zero.
        int r = (int) (sumR / weightSum);
        int g = (int) (sumG / weightSum);
        int b = (int) (sumB / weightSum);

        // With sharper set, tf is the share kept from the average and the rest comes from the
        // block's centre pixel; tf defaults to 0.5 when smoothFactor is null, so average 100 and
        // centre 200 give 150.
        float tf = smoothFactor != null ? smoothFactor : 0.5f;
        if (sharper) {
            int tmpX = Math.min(tx + tw / 2, indexedRows[0].length - 1);
            int tmpY = Math.min(ty + th / 2, indexedRows.length - 1);
            int rgb = colorModel.getRGB(indexedRows[tmpY][tmpX] & 0xFF);
            r = (int) (r * tf + (rgb & 0xFF) * (1 - tf));
            g = (int) (g * tf + ((rgb >> 8) & 0xFF) * (1 - tf));
            b = (int) (b * tf + ((rgb >> 16) & 0xFF) * (1 - tf));
        }

        // Alpha is always forced to opaque, and the palette's own alpha is dropped.
        return 0xFF000000 | (b << 16) | (g << 8) | r;
    }

    /**
     * Each cell's weight is the mean of a column weight and a row weight, each 1 plus a sine of
     * the cell's position. The total is kept in weightSum so averagePixel can normalise.
     */
    void computeWeights() {
        double[] wx = new double[tw];
        double[] wy = new double[th];

        for (int i = 0; i < tw; i++) {
            wx[i] = 1 + Math.sin(9.42477796076938 / (tw + 1) * (i + 1));
        }
        for (int i = 0; i < th; i++) {
            wy[i] = 1 + Math.sin(9.42477796076938 / (th + 1) * (i + 1));
        }

        double sum = 0;
        for (int y = 0; y < th; y++) {
            for (int x = 0; x < tw; x++) {
                weights[y * tw + x] = (wx[x] + wy[y]) / 2;
                sum += weights[y * tw + x];
            }
        }
        weightSum = sum;
    }
}
