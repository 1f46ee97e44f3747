/*
 * Doubles a tiled image in each dimension using pixel-neighbourhood patterns. The constructor
 * doubles the bounds and tile size, adds insets of one pixel on every side, and fills the
 * bit-spreading tables. createTile builds one PixelNeighborhood per source pixel, row by row,
 * giving each its left and upper neighbour. writeUpscaledRow turns each finished row into 2x2
 * blocks of output pixels. The two row arrays are reused and swapped between rows, so createTile
 * depends on their state between calls.
 */
package com.cytania.reader.pro.op;

import com.cytania.java.geom.Insets;
import com.cytania.reader.pro.decoder.ImageBounds;
import com.cytania.reader.pro.image.TileInfo;
import com.cytania.reader.pro.image.TiledImage;

/**
 * Scale up image by factor 2 using pixel neighbor pattern resize algorithm
 *
 */
public class ScaleUpBy2Op extends SingleSourceImageOp {
    /**
     * Row whose neighbourhoods are complete and are written next; after swapRows it is the row
     * above the one being built.
     */
    private PixelNeighborhood[] previousRow;
    /**
     * Row being built; each entry is given the entry to its left and the entry above from
     * previousRow.
     */
    private PixelNeighborhood[] currentRow;

    public ScaleUpBy2Op(TiledImage parent) {
        super(parent, doubleBounds(parent.getImageBounds()));
        addInsets(new Insets(1, 1, 1, 1));
        initSpreadTable();
        previousRow = new PixelNeighborhood[imageBounds.width];
        currentRow = new PixelNeighborhood[imageBounds.width];
    }

    private static ImageBounds doubleBounds(ImageBounds b) {
        return new ImageBounds(b.x, b.y, b.width * 2, b.height * 2, b.tileWidth * 2, b.tileHeight * 2);
    }

    @Override
    public TileInfo createTile(TileInfo[] info, final int tx, int ty) {
        TileInfo tile = info[0];
        TileInfo retTile = createEmptyTile(tx, ty);
        // Source pixels per output tile side, e.g. a 256-wide output tile covers 128 source
        // columns.
        int maxx = retTile.width / 2;
        int maxy = retTile.height / 2;
        // offset of this tile in the original image
        int x0 = retTile.x / 2 - tile.x;
        int y0 = retTile.y / 2 - tile.y;
        // The first pixel of row 0 has no left or upper neighbour, so it uses the constructor
        // without them.
        previousRow[0] = new PixelNeighborhood(this, tile, 0, 0, x0, y0);
        for (int x = 1; x < maxx; x++) {
            // Row 0 has no row above, so null is passed as the upper neighbour.
            previousRow[x] = new PixelNeighborhood(this, previousRow[x - 1], null, tile, x, 0, x0, y0);
        }
        for (int y = 1; y < maxy; y++) {
            currentRow[0] = new PixelNeighborhood(this, tile, 0, y, x0, y0);
            for (int x = 1; x < maxx; x++) {
                currentRow[x] = new PixelNeighborhood(this, currentRow[x - 1], previousRow[x], tile, x, y, x0, y0);
            }
            // Row y-1 is written only after row y exists, then the swap makes row y the new
            // previousRow.
            writeUpscaledRow(maxx, retTile);
            swapRows();
        }
        // After the loop previousRow holds the last row (row 0 when maxy is 1), which still needs
        // writing.
        writeUpscaledRow(maxx, retTile);
        return retTile;
    }

    private void swapRows() {
        PixelNeighborhood[] p = previousRow;
        previousRow = currentRow;
        currentRow = p;
    }

    /**
     * Source pixel (x, y) fills output (2x,2y), (2x+1,2y), (2x,2y+1) and (2x+1,2y+1), e.g. (3,5)
     * gives (6,10), (7,10), (6,11) and (7,11).
     */
    private void writeUpscaledRow(int maxx, TileInfo retTile) {
        int[] pix = new int[colorInfo.samplesPerPixel];
        PixelNeighborhood p;
        for (int x = 0; x < maxx; x++) {
            p = previousRow[x];
            final int dx = p.x + p.x;
            final int dy = p.y + p.y;
            p.resolveHorizontal(pix);
            retTile.setPixel(dx, dy, pix);
            p.resolveDiagonal(pix);
            retTile.setPixel(dx + 1, dy, pix);
            p.resolveVertical(pix);
            retTile.setPixel(dx, dy + 1, pix);
            p.resolveAntiDiagonal(pix);
            retTile.setPixel(dx + 1, dy + 1, pix);
        }
    }

    static long min4(long a, long b, long c, long d) {
        long min = a;
        if (min > b)
            min = b;
        if (min > c)
            min = c;
        if (min > d)
            min = d;
        return min;
    }

    static int[] average(int[] v1, int[] v2, int[] dest) {
        for (int i = 0; i < v1.length; i++) {
            // Per-sample mean rounded down by the shift, e.g. 5 and 8 give 6; v2 and dest must be
            // at least as long as v1.
            dest[i] = (v1[i] + v2[i]) >> 1;
        }
        return dest;
    }

    /**
     * With more than two samples only the first three are compared, through their interleaved
     * codes; one sample is a plain difference; two samples are rejected.
     */
    long diff(int[] v1, int[] v2) {
        if (v1.length > 2) {
            return interleave(v1) - interleave(v2);
        } else
            if (v1.length == 1) {
                return v1[0] - v2[0];
            } else {
                throw new IllegalArgumentException();
            }
    }

    /*
     * Spread out the eight lowest bits of a value with two spare zeros between
     * every bit; each of the three tables is shifted by its channel index.
     */
    private final long spreadTable[][] = new long[3][256];

    /**
     * Bit j of i moves to bit 3j, e.g. 5 (bits 0 and 2) becomes bits 0 and 6, which is 65.
     */
    private void initSpreadTable() {
        long spread[] = new long[256];
        for (int i = 0; i < 256; i++) {
            long s = 0;
            for (int j = 0; j < 8; j++) {
                if ((i & (1 << j)) != 0) {
                    s |= 1L << (j * 3);
                }
            }
            spread[i] = s;
        }
        for (int i = 0; i < spreadTable.length; i++) {
            for (int j = 0; j < spreadTable[i].length; j++) {
                // Table c is shifted by c, so channel c takes bits 3j+c and the three tables never
                // overlap.
                spreadTable[i][j] = spread[j] << i;
            }
        }
    }

    /**
     * Each sample must be in 0..255 to index the tables; the result uses 24 bits, e.g. samples
     * (1,1,1) give 1|2|4 = 7.
     */
    private long interleave(int[] p) {
        return (spreadTable[0][p[0]] | spreadTable[1][p[1]] | spreadTable[2][p[2]]);
    }
}
