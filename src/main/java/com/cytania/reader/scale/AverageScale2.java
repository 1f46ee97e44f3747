/*
 * Shrinks an image by box averaging. Each destination pixel maps back to a source position through
 * the scale ratios and takes the mean, per ARGB channel, of a tw by th tile of source pixels
 * starting there. setDimensions recomputes the ratios and tile size, setData swaps in new source
 * rows, and doScale or repeated scaleRow calls fill the destination.
 */
package com.cytania.reader.scale;

import com.cytania.util.Vector;

/**
 * average scale
 */
public class AverageScale2 extends AbstractScale {
    int[][] srcData;
    int[][] dstData;

    public AverageScale2(int srcWidth, int srcHeight, int[][] srcData, int[][] dstData) {
        this.srcData = srcData;
        this.dstData = dstData;

        dstHeight = this.dstData.length;
        dstWidth = this.dstData[0].length;
        setDimensions(srcWidth, srcHeight);
    }

    public void setDimensions(int srcWidth, int srcHeight) {
        this.srcWidth = srcWidth;
        this.srcHeight = srcHeight;

        scaleX = (float) dstWidth / this.srcWidth;
        scaleY = (float) dstHeight / this.srcHeight;

        // The tile spans about one destination pixel's worth of source, but never less than 2:
        // 1000 source columns into 250 give ratio 0.25 and tw 4, while 200 into 400 give
        // round(0.5) = 1, raised to 2.
        tw = Math.max(Math.round(1.f / scaleX), 2);
        th = Math.max(Math.round(1.f / scaleY), 2);
    }

    public void setData(Vector data) {
        int[][] srcData = new int[data.size()][];
        for (int i = 0; i < srcData.length; i++) {
            srcData[i] = (int[]) data.elementAt(i);
        }

        if (srcWidth != srcData[0].length) throw new IllegalArgumentException();

        this.srcData = srcData;
    }

    public void doScale() {
        for (int y = 0, l = dstData.length; y < l; y++) {
            for (int x = 0, w = dstData[y].length; x < w; x++) {
                dstData[y][x] = averagePixel(x, y);
            }
        }
    }

    public void scaleRow() {
        if (row < dstData.length) {
            for (int x = 0; x < dstWidth; x++) {
                dstData[row][x] = averagePixel(x, row);
            }
            row++;
        }
    }

    public Object getDestination() {
        return dstData;
    }

    int averagePixel(int x, int y) {
        int srcX = (int) (x / scaleX);
        int srcY = (int) (y / scaleY);

        long r = 0, g = 0, b = 0, a = 0;
        int c;
        int[] data;
        int maxLine = srcData.length - 1;
        int last = srcData[0].length - 1;
        for (int dy = 0; dy < th; dy++) {
            // Tiles near the bottom or right edge are clamped to the last line and column, so edge
            // pixels repeat instead of reading past the array.
            int line = Math.min(srcY + dy, maxLine);
            data = srcData[line];
            // missing line: use the previous one
            if (data == null) {
                data = srcData[line - 1];
            }

            for (int dx = 0; dx < tw; dx++) {
                c = data[Math.min(srcX + dx, last)];
                b += c & 0xff;
                g += (c >> 8) & 0xff;
                r += (c >> 16) & 0xff;
                a += (c >> 24) & 0xff;
            }
        }
        // Channel sums are kept in longs and divided by the tile area, so a 2 by 2 tile with blue
        // 10, 20, 30 and 40 yields blue 25.
        int destPixels = (tw * th);
        r = (r / destPixels) & 0xff;
        g = (g / destPixels) & 0xff;
        b = (b / destPixels) & 0xff;
        a = (a / destPixels) & 0xff;
        return (((int) a) << 24) | (((int) r) << 16) | (((int) g) << 8) | ((int) b);
    }
}
