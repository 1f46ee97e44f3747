/*
 * Downscales an ARGB int image by taking, for each destination pixel, the median of each channel
 * over a block of source pixels. setDimensions sizes the block and the shared channels buffers.
 * medianPixel fills those buffers from the block, and medianOfChannels sorts them and picks the
 * middle entries. The buffers are reused on every call, so a single instance must not scale from
 * several threads at once.
 */
package com.cytania.reader.scale;

import com.cytania.util.Vector;

/**
 * Uses Median filter when resizing
 */
public class MedianScale extends AbstractScale {

    int[][] srcPixels;
    int[][] destPixels;

    /**
     * Holds one buffer per channel, in the order alpha, red, green, blue, each tw*th long.
     * medianPixel overwrites every slot on each call, so nothing needs clearing between pixels.
     */
    final int[][] channels = new int[4][];
    int medianIndex;

    public MedianScale(int width, int height, int[][] src, int[][] dst) {
        this.srcPixels = src;
        this.destPixels = dst;
        this.dstHeight = destPixels.length;
        this.dstWidth = destPixels[0].length;
        setDimensions(width, height);
    }

    @Override
    public void setDimensions(int width, int height) {
        srcWidth = width;
        srcHeight = height;

        scaleX = dstWidth / (float) srcWidth;
        scaleY = dstHeight / (float) srcHeight;

        // The same rounding rule applies as for the block size elsewhere: scaleX 0.5 gives a 2 by
        // 2 block, and scaleX 0.8 is raised to 2.
        tw = Math.max(Math.round(1 / scaleX), 2);
        th = Math.max(Math.round(1 / scaleY), 2);

        for (int i = 0; i < channels.length; i++) {
            channels[i] = new int[tw * th];
        }
        // For an even count this picks the upper of the two middle values; a 2 by 2 block has 4
        // entries and uses index 2.
        medianIndex = (th * tw) / 2;
    }

    @Override
    public void setData(Vector row) {
        int[][] rows = new int[row.size()][];
        for (int i = 0; i < rows.length; i++) {
            rows[i] = (int[]) row.elementAt(i);
        }
        if (srcWidth != rows[0].length) {
            throw new IllegalArgumentException();
        }
        srcPixels = rows;
    }

    @Override
    public void doScale() {
        // Unlike scaleRow, this loops over the destination array's own dimensions rather than
        // dstWidth and dstHeight.
        for (int y = 0; y < destPixels.length; y++) {
            for (int x = 0; x < destPixels[y].length; x++) {
                destPixels[y][x] = medianPixel(x, y);
            }
        }
    }

    @Override
    public void scaleRow() {
        // Calls after the last destination row do nothing.
        if (row < destPixels.length) {
            for (int i = 0; i < dstWidth; i++) {
                destPixels[row][i] = medianPixel(i, row);
            }
            row++;
        }
    }

    public Object getDestination() {
        return destPixels;
    }

    int medianPixel(int dstX, int dstY) {
        int srcX = (int) (dstX / scaleX);
        int srcY = (int) (dstY / scaleY);
        int maxSY = srcPixels.length - 1;
        int maxSX = srcPixels[0].length - 1;
        int pos = 0;
        for (int dy = 0; dy < th; dy++) {
            int sy = Math.min(srcY + dy, maxSY);
            int[] pixels = srcPixels[sy];
            // A null row is replaced by the row above it; this needs sy above 0, so a null first
            // row still fails.
            if (pixels == null) {
                pixels = srcPixels[sy - 1];
            }
            for (int dx = 0; dx < tw; dx++) {
                int pixel = pixels[Math.min(srcX + dx, maxSX)];
                int a = (pixel >> 24) & 0xff;
                int r = (pixel >> 16) & 0xff;
                int g = (pixel >> 8) & 0xff;
                int b = pixel & 0xff;

                channels[0][pos] = a;
                channels[1][pos] = r;
                channels[2][pos] = g;
                channels[3][pos++] = b;
            }
        }
        return medianOfChannels();
    }

    /**
     * Each channel is sorted on its own, so the result can combine channel values taken from
     * different source pixels.
     */
    private int medianOfChannels() {
        sortChannel(channels[0]);
        sortChannel(channels[1]);
        sortChannel(channels[2]);
        sortChannel(channels[3]);
        int a = channels[0][medianIndex];
        int r = channels[1][medianIndex];
        int g = channels[2][medianIndex];
        int b = channels[3][medianIndex];
        return (a << 24) | (r << 16) | (g << 8) | b;
    }

    /**
     * Sorts in place, ascending, by insertion sort. Its cost grows quadratically with tw*th.
     */
    static void sortChannel(int[] arr) {
        for (int i = 0, len = arr.length; i < len; i++) {
            int j = i;
            while (j > 0 && arr[j - 1] > arr[j]) {
                int tmp = arr[j - 1];
                arr[j - 1] = arr[j];
                arr[j] = tmp;
                j--;
            }
        }
    }
}
