/*
 * Doubles an image's width and height tile by tile, reading each source tile through a
 * TileExtenderOp with a one-pixel inset on every side. createTile builds one PixelNeighborhood per
 * source pixel, row by row, and writeRows turns each one into a 2x2 output block. Two row arrays
 * are swapped after each row and are reused across calls.
 */
package com.cytania.reader.pro.op;

import com.cytania.java.geom.Insets;
import com.cytania.reader.pro.decoder.ImageBounds;
import com.cytania.reader.pro.image.TileInfo;
import com.cytania.reader.pro.image.TiledImage;

/**
 * Scales image up by factor 2.
 * <p/>
 * Each source pixel is turned into 2x2 output pixels:<br>
 * |p1|p2|<br>
 * |p3|p4|<br>
 * computed from the pixel's neighborhood.
 */
public class ScaleBy2Op extends TiledImageOp {

    /**
     * Shared by every createTile call on this instance, as is nextRows, so those calls must not
     * overlap.
     */
    private PixelNeighborhood[] currentRows;
    private PixelNeighborhood[] nextRows;

    public ScaleBy2Op(TiledImage image) {
        super(new TileExtenderOp(image, new Insets(1, 1, 1, 1), -3, null), doubleBounds(image.getImageBounds()));
        buildSpreadTable();
        currentRows = new PixelNeighborhood[imageBounds.width];
        nextRows = new PixelNeighborhood[imageBounds.width];
    }

    private static ImageBounds doubleBounds(ImageBounds bounds) {
        return new ImageBounds(bounds.x, bounds.y, bounds.width * 2, bounds.height * 2, bounds.tileWidth, bounds.tileHeight);
    }

    @Override
    public TileInfo createTile(TileInfo[] src, int tileX, int tileY) {
        TileInfo tile = src[0];
        TileInfo out = createEmptyTile(tileX, tileY);
        int xBound = out.width / 2;
        int yBound = out.height / 2;

        // Maps the output tile's origin into source coordinates relative to the source tile; e.g.
        // out.x 64 with tile.x 31 gives offsetX 1.
        int offsetX = out.x / 2 - tile.x;
        int offsetY = out.y / 2 - tile.y;

        //create neigborhoods for first row
        currentRows[0] = new PixelNeighborhood(this, tile, 0, 0, offsetX, offsetY);
        for (int i = 1; i < xBound; i++) {
            currentRows[i] = new PixelNeighborhood(this, currentRows[i - 1], null, tile, i, 0, offsetX, offsetY);
        }

        //process row by row
        for (int y = 1; y < yBound; y += 1) {
            nextRows[0] = new PixelNeighborhood(this, tile, 0, y, offsetX, offsetY);
            // Each neighborhood after the first is built from its left neighbor and the one above
            // it in currentRows.
            for (int x = 1; x < xBound; x += 1) {
                //create neighborhoods for current row
                nextRows[x] = new PixelNeighborhood(this, nextRows[x - 1], currentRows[x], tile, x, y, offsetX, offsetY);
            }
            //write output tile pixels
            writeRows(xBound, out);
            //switch current and next rows
            swapRows();
        }
        //write last row
        writeRows(xBound, out);

        // Each row has been written once: the loop writes a row before swapping, and the last call
        // writes the final row, or row 0 alone when yBound is 1.
        return out;
    }

    private void swapRows() {
        PixelNeighborhood[] tmp = currentRows;
        currentRows = nextRows;
        nextRows = tmp;
    }

    private void writeRows(int width, TileInfo out) {
        int samplesPerPixel = colorInfo.samplesPerPixel;
        int[] temp = new int[samplesPerPixel];

        for (int x = 0; x < width; x++) {
            PixelNeighborhood pixels = currentRows[x];
            // Doubling the source-relative position gives the top-left corner of its 2x2 output
            // block.
            int targetX = pixels.x + pixels.x;
            int targetY = pixels.y + pixels.y;
            //p1
            pixels.getP1(temp);
            out.setPixel(targetX, targetY, temp);
            //p2
            pixels.getP2(temp);
            out.setPixel(targetX + 1, targetY, temp);
            //p3
            pixels.getP3(temp);
            out.setPixel(targetX, targetY + 1, temp);
            //p4
            pixels.getP4(temp);
            out.setPixel(targetX + 1, targetY + 1, temp);
        }
    }

    static long min4(long v1, long v2, long v3, long v4) {
        long min = v1;
        if (min > v2) min = v2;
        if (min > v3) min = v3;
        if (min > v4) min = v4;
        return min;
    }

    static int[] average(int[] p1, int[] p2, int[] ret) {
        for (int i = 0; i < p1.length; i++) {
            // + binds tighter than >>, so this is (p1 + p2) >> 1, rounding down: 5 and 8 give 6.
            ret[i] = p1[i] + p2[i] >> 1;
        }
        return ret;
    }

    final private long[][] spreadTable = new long[3][256];

    /**
     * Returns a signed difference of interleaved codes for three samples or of raw values for one;
     * other sample counts throw.
     */
    private long diffCost(int[] s1, int[] s2) {
        if (s1.length == 3)
            return interleave(s1) - interleave(s2);
        if (s1.length == 1)
            return s1[0] - s2[0];
        throw new IllegalArgumentException();
    }

    /**
     * Moves bit j of each byte value to bit 3j, e.g. 5 becomes 65; table row j holds that shifted
     * left by j.
     */
    private void buildSpreadTable() {
        long[] initial = new long[256];
        for (int i = 0; i < 256; i++) {
            long v = 0;
            for (int j = 0; j < 8; j++) {
                if ((i & 1 << j) != 0) {
                    v |= 1L << 3 * j;
                }
                initial[i] = v;
            }
        }
        for (int j = 0; j < spreadTable.length; j++) {
            for (int i = 0; i < spreadTable[j].length; i++) {
                spreadTable[j][i] = initial[i] << j;
            }
        }
    }

    /**
     * Packs three 0 to 255 samples into one 24-bit code, bits alternating by sample; e.g. {1,1,0}
     * gives 3.
     */
    private long interleave(int[] sample) {
        return spreadTable[0][sample[0]] | spreadTable[1][sample[1]] | spreadTable[2][sample[2]];
    }
}
