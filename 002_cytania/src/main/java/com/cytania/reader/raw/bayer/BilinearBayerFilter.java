/*
 * Demosaics one output row at a time from a three-row window of a single-channel Bayer image,
 * writing red, green and blue into the newest output row. The pipeline calls processNextRow once
 * per pushed row, and interpolate reads that window to fill the row.
 */
package com.cytania.reader.raw.bayer;

import com.cytania.reader.ImageInfo;
import com.cytania.reader.ScaleOptions;

public class BilinearBayerFilter extends BayerFilter {

    public BilinearBayerFilter(ImageInfo imageinfo, ScaleOptions[] scaleOptions, int depth) {
        // Input depth 3 keeps three raw rows of one channel; output depth 1 keeps one row of three
        // channels; the depth argument sets the lookup table's bit count.
        super(imageinfo, scaleOptions, 3, 1, depth);
    }

    @Override
    protected int getXReduction() {
        return 2;
    }

    @Override
    protected int getYReduction() {
        return 2;
    }

    void interpolate(int rowIndex) {
        // Row parity gives 0 or 2; adding column parity in the switch picks one of four Bayer
        // sites, e.g. rowIndex 3, i 4 gives case 2.
        int pos = (rowIndex & 1) << 1;
        for (int i = 2; i < imageInfo.width - 2; i++) {
            int x_1 = i - 1;
            int x1 = i + 1;
            if (x_1 < 0) {
                x_1 = 0;
            }
            if (x1 >= imageInfo.width) {
                x1 = imageInfo.width - 1;
            }
            if (x_1 >= imageInfo.width) {
                x_1 = imageInfo.width - 1;
            }
            if (x1 < 0) {
                x1 = 0;
            }
            // Here R, G and B index rows, not colours: src[R] is the row above, src[G] the centre
            // row, src[B] the row below.
            char[][][] dstRows = pipeline.outRows;
            char[] dstRowR = dstRows[dstRows.length - 1][R];
            char[] dstRowG = dstRows[dstRows.length - 1][G];
            char[] dstRowB = dstRows[dstRows.length - 1][B];
            // input rows indexed as [row][channel][x]
            char[][][] src = pipeline.inRows;
            // Columns 0, 1, width-2 and width-1 are never written, so they keep the zeros of the
            // freshly allocated output row.
            switch (pos + (i & 1)) {
                case 0:
                    dstRowG[i] = src[G][0][i];
                    dstRowB[i] = (char) ((src[R][0][i] + src[B][0][i]) / 2);
                    dstRowR[i] = (char) ((src[G][0][x_1] + src[G][0][x1]) / 2);
                    break;
                case 1:
                    dstRowR[i] = src[G][0][i];
                    dstRowB[i] = (char) ((src[R][0][x_1] + src[R][0][x1] + src[B][0][x_1] + src[B][0][x1]) / 4);
                    dstRowG[i] = (char) ((src[G][0][x_1] + src[G][0][x1] + src[R][0][i] + src[B][0][i]) / 4);
                    break;
                case 2:
                    dstRowB[i] = src[G][0][i];
                    dstRowR[i] = (char) ((src[R][0][x_1] + src[R][0][x1] + src[B][0][x_1] + src[B][0][x1]) / 4);
                    dstRowG[i] = (char) ((src[G][0][x_1] + src[G][0][x1] + src[R][0][i] + src[B][0][i]) / 4);
                    break;
                case 3:
                    dstRowG[i] = src[G][0][i];
                    dstRowR[i] = (char) ((src[R][0][i] + src[B][0][i]) / 2);
                    dstRowB[i] = (char) ((src[G][0][x_1] + src[G][0][x1]) / 2);
                    break;
            }
        }
    }

    @Override
    protected boolean processNextRow(int rowIndex) {
        // Rows 0 and 1 are refused because the window holds three rows only from the third push
        // on.
        if (rowIndex <= 1 || rowIndex >= imageInfo.height) {
            return false;
        }
        interpolate(rowIndex);
        return true;
    }

}
