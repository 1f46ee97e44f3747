/*
 * Builds a per-channel histogram of a tiled image's sample values while passing each source tile
 * through unchanged. The histogram fills up as tiles are produced, and getHistogramm requests any
 * tiles not yet seen so that the counts cover the whole tile grid. The static showHistogramm turns
 * the counts into a bar chart in a separate frame. Channels with more than 8 bits per sample are
 * first folded down to a smaller set of bins.
 */
package com.cytania.reader.pro.op;

import com.cytania.reader.ImagePanel;
import com.cytania.reader.pro.image.TileInfo;
import com.cytania.reader.pro.image.TiledImage;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

public class HistogrammOp extends SingleSourceImageOp {

    /**
     * One count array per channel, indexed directly by sample value.
     */
    int[][] histogram;
    /**
     * Flags, by tile row then tile column, which tiles have already been counted.
     */
    boolean[][] processedTiles;

    public HistogrammOp(TiledImage image) {
        super(image);
        histogram = new int[colorInfo.samplesPerPixel][];
        for (int i = 0; i < histogram.length; i++) {
            // A channel with 8 bits per sample gets 1 << 8 = 256 bins, so every sample must lie in
            // 0..255.
            histogram[i] = new int[1 << colorInfo.getBitsPerSample(i)];
        }
        // The grid holds one flag per tile in the image bounds; for example, minTileY 0 and
        // maxTileY 3 give 4 rows.
        processedTiles = new boolean[imageBounds.maxTileY - imageBounds.minTileY + 1][imageBounds.maxTileX - imageBounds.minTileX + 1];
    }

    @Override
    public TileInfo createTile(TileInfo[] srcInfo, int tx, int ty) {
        // Counting happens as a side effect, and the returned tile is the source tile itself.
        accumulateTile(srcInfo[0]);
        return srcInfo[0];
    }

    private void accumulateTile(TileInfo info) {
        // Tiles already flagged are skipped, so a tile that is delivered again is never counted
        // twice.
        if (processedTiles[info.ty][info.tx]) return;
        processedTiles[info.ty][info.tx] = true;
        int[] pixel = new int[colorInfo.samplesPerPixel];
        for (int y = 0; y < info.height; y++) {
            for (int x = 0; x < info.width; x++) {
                info.getPixel(x, y, pixel);
                for (int s = 0; s < pixel.length; s++) {
                    histogram[s][pixel[s]]++;
                }
            }
        }
    }

    public int[][] getHistogramm() {
        // Walks the flag grid and requests every tile not yet flagged, shifting the grid indexes
        // back by minTileX and minTileY to get tile coordinates.
        for (int ty = 0; ty < processedTiles.length; ty++) {
            for (int tx = 0; tx < processedTiles[ty].length; tx++) {
                if (!processedTiles[ty][tx]) {
                    getTile(imageBounds.minTileX + tx, imageBounds.minTileY + ty);
                }
            }
        }
        return histogram;
    }


    /**
     * Shows histogram in separate frame.
     * @param op Histogram Op
     * @param name image name
     */
    public static void showHistogramm(HistogrammOp op, String name) {
        int[][] histogramm = op.getHistogramm();
        int[] bpp = op.getColorInfo().getBitsPerSample();
        // Rescaling runs only when at least one channel has more than 8 bits per sample.
        if (needsRescale(bpp)) {
            histogramm = rescaleHistogram(histogramm, bpp);
        }
        // Each channel gets a 200-pixel-high band, and the bins start at x = 20, one pixel each,
        // so 256 bins end at x = 275.
        BufferedImage bImg = new BufferedImage(300, 750, BufferedImage.TYPE_INT_BGR);
        Graphics2D g = (Graphics2D) bImg.getGraphics();
        g.setColor(Color.white);
        g.fillRect(0, 0, 300, 750);

        Color[] color = new Color[histogramm.length];
        // Each of the three colour keys is mapped to a channel index so that the bars use that
        // channel's colour.
        color[op.getColorInfo().getColorIndex(colorKeys[2])] = Color.RED;
        color[op.getColorInfo().getColorIndex(colorKeys[1])] = Color.GREEN;
        color[op.getColorInfo().getColorIndex(colorKeys[0])] = Color.BLUE;

        for (int i = 0; i < histogramm.length; i++) {
            g.setColor(color[i]);
            int[] hs = histogramm[i];
            float max = 0.0f;
            for (int j = 0; j < hs.length; j++) {
                max = Math.max(hs[j], max);
            }
            // This scales the tallest bin to 200 pixels; for example, with a max of 1000, f is 0.2
            // and a bin of 500 draws 100 pixels high.
            float f = 1.0f / max * 200.0f;

            // The baselines fall at 230, 460 and 690 for channels 0 to 2, which leaves a 30-pixel
            // gap above each band.
            int offsetY = (i + 1) * 230;
            int offsetX = 20;
            for (int j = 0; j < hs.length; j++) {
                int x = offsetX + j;
                // Bars grow upward from the baseline, because the y coordinate decreases upward.
                int y = offsetY - (int) (hs[j] * f);
                g.drawLine(x, offsetY, x, y);
            }
        }
        ImagePanel.show(bImg, name);

    }

    /**
     * Channels at or below 8 bits are copied into the result by reference, not duplicated.
     */
    private static int[][] rescaleHistogram(int[][] histogramm, int[] bpp) {
        int[][] r = new int[histogramm.length][];
        for (int b = 0; b < bpp.length; b++) {
            if (bpp[b] > 8) {
                // The bin scale depends on the logarithm of the value range; for 16 bits,
                // ln(65536) is about 11.09, which gives f of about 23.08.
                double f = 256.0 / Math.log(1 << bpp[b]);
                int[] p = new int[256];
                for (int i = 0; i < histogramm[b].length; i++) {
                    p[(int) (i * f)] += histogramm[b][i];
                }
            } else {
                r[b] = histogramm[b];
            }
        }
        return r;
    }

    /**
     * Returns true as soon as any channel exceeds 8 bits; an empty array gives false.
     */
    private static boolean needsRescale(int[] bpp) {
        boolean resample = false;
        for (int i = 0; i < bpp.length; i++) {
            if (bpp[i] > 8) {
                resample = true;
                break;
            }
        }
        return resample;
    }

    private final static String[] colorKeys = {decode(""), decode(""), decode("")};

    // strings are stored XOR-masked with a rolling five-value key
    private static String decode(String masked) {
        char[] chars = masked.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int k;
            switch (i % 5) {
                case 0:
                    k = 53;
                    break;
                case 1:
                    k = 39;
                    break;
                case 2:
                    k = 97;
                    break;
                case 3:
                    k = 62;
                    break;
                default:
                    k = 109;
                    break;
            }
            chars[i] = (char) (chars[i] ^ k);
        }
        // XOR is its own inverse, so applying the same key twice restores the input. Interning
        // makes equal results share one instance.
        return new String(chars).intern();
    }
}
