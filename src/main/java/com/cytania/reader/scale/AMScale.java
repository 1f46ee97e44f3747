/*
 * Produces a smaller pixel grid in which each destination pixel blends two samples, one from an
 * AverageScale2 and one from a MedianScale, both built over the same source and destination
 * arrays. Dimension and data changes are passed on to both helpers so their source coordinates
 * stay in step with this scaler. The whole destination can be filled at once with doScale, or one
 * row per scaleRow call, tracked by the inherited row counter.
 */
package com.cytania.reader.scale;

import com.cytania.util.Vector;

/**
 * average + median scale
 */
public class AMScale extends AbstractScale {
    int[][] srcData;
    int[][] dstData;

    AverageScale2 averageScaler;
    MedianScale medianScaler;

    public AMScale(int srcWidth, int srcHeight, int[][] srcData, int[][] dstData) {
        this.srcData = srcData;
        this.dstData = dstData;

        // The destination size must be known before setDimensions, which derives the scale ratios
        // from it; the helpers must exist first too, because setDimensions calls them.
        dstHeight = this.dstData.length;
        dstWidth = this.dstData[0].length;

        averageScaler = new AverageScale2(srcWidth, srcHeight, srcData, dstData);
        medianScaler = new MedianScale(srcWidth, srcHeight, srcData, dstData);
        setDimensions(srcWidth, srcHeight);
    }

    public void setDimensions(int srcWidth, int srcHeight) {
        this.srcWidth = srcWidth;
        this.srcHeight = srcHeight;

        scaleX = (float) dstWidth / this.srcWidth;
        scaleY = (float) dstHeight / this.srcHeight;

        tw = Math.max(Math.round(1.f / scaleX), 2);
        th = Math.max(Math.round(1.f / scaleY), 2);

        averageScaler.setDimensions(srcWidth, srcHeight);
        medianScaler.setDimensions(srcWidth, srcHeight);
    }

    public void setData(Vector data) {
        int[][] srcData = new int[data.size()][];
        for (int i = 0; i < srcData.length; i++) {
            srcData[i] = (int[]) data.elementAt(i);
        }

        // Each row should be exactly srcWidth ints wide, but only the first row is checked.
        if (srcWidth != srcData[0].length) throw new IllegalArgumentException();

        this.srcData = srcData;

        averageScaler.setData(data);
        medianScaler.setData(data);
    }

    public void doScale() {
        for (int y = 0, l = dstData.length; y < l; y++) {
            for (int x = 0, w = dstData[y].length; x < w; x++) {
                dstData[y][x] = blendPixel(x, y);
            }
        }
    }

    public void scaleRow() {
        if (row < dstData.length) {
            for (int x = 0; x < dstWidth; x++) {
                dstData[row][x] = blendPixel(x, row);
            }
            row++;
        }
    }

    public Object getDestination() {
        return dstData;
    }

    int blendPixel(int x, int y) {
        int amp = averageScaler.averagePixel(x, y);
        int ap = medianScaler.medianPixel(x, y);

        // Each channel is the two shifted pixels summed, halved and cut to the low 8 bits; with
        // equal alpha, red 100 and 200 give 150.
        int alpha = ((amp >> 24) + (ap >> 24)) / 2;
        int r = ((amp >> 16) + (ap >> 16)) / 2;
        int g = ((amp >> 8) + (ap >> 8)) / 2;
        int b = (amp + ap) / 2;

        alpha = alpha & 0xff;
        r = r & 0xff;
        g = g & 0xff;
        b = b & 0xff;

        return (alpha << 24) | (r << 16) | (g << 8) | b;
    }
}
