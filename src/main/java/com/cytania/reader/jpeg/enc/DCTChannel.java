/*
 * Holds one image channel as a grid of 8x8 coefficient blocks, grouped into MCUs of mx by my
 * blocks. Many operations walk the region of interest in block units and pass the per-block
 * arithmetic to CoefficientBlock. MCU-indexed methods map MCU (x, y) to blocks (x*mx + j, y*my +
 * i). Geometric operations first rearrange block references in the grid and then transform each
 * block's content. A whole-grid rotation also swaps columns with rows and mx with my, then resets
 * the ROI. The FromAt methods move MCUs between two channels through getMcu, which hands out the
 * live coefficient arrays.
 */
package com.cytania.reader.jpeg.enc;

import com.cytania.java.geom.IRectangle;
import com.cytania.java.util.Vector;

public class DCTChannel {
    /**
     * Indexed [block row][block column], height rows by width columns. Entries stay null until
     * getBlock or setMcu fills them, so methods that index the array directly need the blocks they
     * touch to exist already.
     */
    CoefficientBlock[][] blocks;
    /**
     * Grid size in MCUs, not blocks; columns and rows are swapped by a whole-grid rotation.
     */
    int columns;
    int rows;
    /**
     * Blocks per MCU horizontally (mx) and vertically (my); swapped together with columns and rows
     * on a whole-grid rotation.
     */
    int mx;
    int my;
    /**
     * Grid size in blocks, fixed at construction; being final, it keeps the constructed values
     * after a whole-grid rotation swaps columns and rows.
     */
    public final int width;
    public final int height;
    /**
     * Rectangle in block units that the whole-channel operations walk; setRoi(null) makes it cover
     * the entire grid.
     */
    IRectangle roi;

    /**
     * One block per MCU, so MCU and block coordinates coincide.
     */
    public DCTChannel(int columns, int rows) {
        this(columns, rows, 1, 1);
    }

    public DCTChannel(int columns, int rows, int mx, int my) {
        this.columns = columns;
        this.rows = rows;
        this.mx = mx;
        this.my = my;
        // Example: columns 4, rows 3, mx 2, my 1 give width 8 and height 3, so the block array has
        // 3 rows of 8.
        width = columns * mx;
        height = rows * my;
        blocks = new CoefficientBlock[height][width];
        // Must come after mx and my are set, because setRoiRect scales by them to give the ROI (0,
        // 0, width, height).
        setRoi(null);
    }

    public int getMx() {
        return mx;
    }

    public int getMy() {
        return my;
    }

    public IRectangle getRoi() {
        return roi;
    }

    /**
     * A given rectangle has its width and height counted in MCUs, while x and y are used as given,
     * because setRoiRect scales only the size.
     */
    public void setRoi(IRectangle roi) {
        if (roi == null) {
            setRoiRect(0, 0, columns, rows);
            return;
        }
        setRoiRect(roi.x, roi.y, roi.width, roi.height);
    }

    public void setRoi(int x, int y, int w, int h) {
        setRoiRect(x, y, w, h);
    }

    /**
     * @return next index
     */
    public int getMcu(int x, int y, short[][][] result, final int start) {
        // Stores the mx*my live coefficient arrays of MCU (x, y) row by row from result[start].
        // With mx 2, my 2 and start 0, slots 0 to 3 get blocks (2x, 2y), (2x+1, 2y), (2x, 2y+1),
        // (2x+1, 2y+1), and 4 is returned. result needs room for start + mx*my entries.
        int s = start;
        for (int i = 0; i < my; i++) {
            for (int j = 0; j < mx; j++) {
                CoefficientBlock block = getBlock(x * mx + j, y * my + i);
                result[s++] = block.coefficients;
            }
        }
        return s;
    }

    public void getMcu(int x, int y, Vector result) {
        // Same block order as the array form, appended to the Vector; missing blocks are created
        // as in getBlock.
        for (int i = 0; i < my; i++) {
            for (int j = 0; j < mx; j++) {
                CoefficientBlock block = getBlock(x * mx + j, y * my + i);
                result.add(block.coefficients);
            }
        }
    }

    protected CoefficientBlock getBlock(int x, int y) {
        // Creates a zeroed block on first access inside the array. Coordinates past the right or
        // bottom edge get a fresh zero block that is not stored, so reads see zeros and writes to
        // its coefficients are lost.
        if (y < blocks.length && x < blocks[y].length) {

            if (blocks[y][x] == null) {
                blocks[y][x] = new CoefficientBlock(new short[8][8]);
            }
            return blocks[y][x];
        } else {
            return new CoefficientBlock(new short[8][8]);
        }
    }

    /**
     * @return next MCU index
     */
    public int setMcu(int x, int y, short[][][] mcu, final int start) {
        // Replaces the MCU's blocks with new CoefficientBlock objects built from mcu[start]
        // onward, in the same row-by-row order getMcu uses, and returns start + mx*my, the next
        // unread index. Unlike getBlock, the grid indices here are not range-checked.
        int s = start;
        for (int i = 0; i < my; i++) {
            for (int j = 0; j < mx; j++) {
                blocks[y * my + i][x * mx + j] = new CoefficientBlock(mcu[s++]);
            }
        }
        return s;
    }

    private void setRoiRect(int x, int y, int w, int h) {
        // Only the size is scaled by mx and my; x and y are stored unchanged. With mx 2 and my 2,
        // setRoi(1, 1, 2, 3) gives the block rectangle (1, 1, 4, 6).
        roi = new IRectangle(x, y, w * mx, h * my);
    }


    public void add(int value) {
        // Indexes blocks directly, so every block in the ROI must exist or a NullPointerException
        // is thrown; the same holds for the other ROI loops here that index blocks[y][x].
        for (int y = roi.y; y < roi.y + roi.height; y++) {
            for (int x = roi.x; x < roi.x + roi.width; x++) {
                blocks[y][x].add(value);
            }
        }
    }

    public void add(short[][] a) {
        for (int y = roi.y; y < roi.y + roi.height; y++) {
            for (int x = roi.x; x < roi.x + roi.width; x++) {
                blocks[y][x].add(a);
            }
        }
    }

    public void average(short[][] a) {
        for (int y = roi.y; y < roi.y + roi.height; y++) {
            for (int x = roi.x; x < roi.x + roi.width; x++) {
                blocks[y][x].average(a);
            }
        }
    }

    /**
     * average MCU
     *
     * @param x   MCU index in X
     * @param y   MCU index in Y
     * @param mcu MCU object
     */
    public void average(int x, int y, CoefficientBlock[][] mcu) {
        // mcu is indexed [row][column] inside the MCU, so mcu[i][j] pairs with block (x*mx + j,
        // y*my + i); combine, add and sub below use the same mapping.
        for (int i = 0; i < my; i++) {
            for (int j = 0; j < mx; j++) {
                blocks[y * my + i][x * mx + j].average(mcu[i][j]);
            }
        }
    }


    /**
     * combine MCU
     *
     * @param x   MCU index in X
     * @param y   MCU index in Y
     * @param mcu MCU object
     */
    public void combine(int x, int y, double factor, CoefficientBlock[][] mcu) {
        for (int i = 0; i < my; i++) {
            for (int j = 0; j < mx; j++) {
                blocks[y * my + i][x * mx + j].combine(mcu[i][j], factor);
            }
        }
    }

    /**
     * add MCU
     *
     * @param x   MCU index in X
     * @param y   MCU index in Y
     * @param mcu MCU object
     */
    public void add(int x, int y, CoefficientBlock[][] mcu) {
        for (int i = 0; i < my; i++) {
            for (int j = 0; j < mx; j++) {
                blocks[y * my + i][x * mx + j].add(mcu[i][j]);
            }
        }
    }

    /**
     * subtract MCU
     *
     * @param x   MCU index in X
     * @param y   MCU index in Y
     * @param mcu MCU object
     */
    public void sub(int x, int y, CoefficientBlock[][] mcu) {
        for (int i = 0; i < my; i++) {
            for (int j = 0; j < mx; j++) {
                blocks[y * my + i][x * mx + j].sub(mcu[i][j]);
            }
        }
    }

    /**
     * add block
     *
     * @param x   block index in X
     * @param y   block index in Y
     * @param mcu block object
     */
    public void add(int x, int y, CoefficientBlock mcu) {
        // x and y are multiplied by mx and my, so the block changed is the top-left block of MCU
        // (x, y); with mx 2, my 2 and (3, 1) that is blocks[2][6]. The single-block sub, combine
        // and average below index the same way.
        blocks[y * my][x * mx].add(mcu);
    }

    /**
     * subtract block
     *
     * @param x   block index in X
     * @param y   block index in Y
     * @param mcu block object
     */
    public void sub(int x, int y, CoefficientBlock mcu) {
        blocks[y * my][x * mx].sub(mcu);
    }

    /**
     * combine block
     *
     * @param x   block index in X
     * @param y   block index in Y
     * @param mcu block object
     */
    public void combine(int x, int y, double factor, CoefficientBlock mcu) {
        blocks[y * my][x * mx].combine(mcu, factor);
    }

    /**
     * average block
     *
     * @param x   block index in X
     * @param y   block index in Y
     * @param mcu block object
     */
    public void average(int x, int y, CoefficientBlock mcu) {
        blocks[y * my][x * mx].average(mcu);
    }

    /**
     * The loop runs in block coordinates, and each position is applied to the block at that
     * position directly.
     */
    public void average(DCTChannel channel) {
        for (int y = roi.y; y < roi.y + roi.height; y++) {
            for (int x = roi.x; x < roi.x + roi.width; x++) {
                // The other channel is read at the same block positions, so its grid must cover
                // this ROI and have those blocks created.
                blocks[y][x].average(channel.blocks[y][x]);
            }
        }
    }

    public void add(DCTChannel channel) {
        for (int y = roi.y; y < roi.y + roi.height; y++) {
            for (int x = roi.x; x < roi.x + roi.width; x++) {
                blocks[y][x].add(channel.blocks[y][x]);
            }
        }
    }

    public void sub(DCTChannel channel) {
        for (int y = roi.y; y < roi.y + roi.height; y++) {
            for (int x = roi.x; x < roi.x + roi.width; x++) {
                blocks[y][x].sub(channel.blocks[y][x]);
            }
        }
    }

    public void combine(DCTChannel channel, double factor) {
        for (int y = roi.y; y < roi.y + roi.height; y++) {
            for (int x = roi.x; x < roi.x + roi.width; x++) {
                blocks[y][x].combine(channel.blocks[y][x], factor);
            }
        }
    }

    public void add(int x, int y, short[][] data) {
        // Unlike the single-block methods above, x and y here are plain block coordinates with no
        // scaling.
        blocks[y][x].add(data);
    }

    public void add(int value, int x, int y) {
        blocks[y][x].add(value);
    }

    /**
     * copy region of blocks to new position
     */
    public void copy(int x, int y, double factor) {
        // dx and dy shift a ROI position onto its target, which starts at (x, y); the width and
        // height are then clipped so the target stays inside the right and bottom edges of the
        // grid.
        int dx = x - roi.x;
        int dy = y - roi.y;

        int w = roi.width;
        int h = roi.height;
        if (x + w > columns * mx) {
            w = columns * mx - x;
        }
        if (y + h > rows * my) {
            h = rows * my - y;
        }

        // Example on a grid at least 6 blocks wide: ROI (0, 0, 4, 2) copied to (2, 0) gives target
        // (2, 0, 4, 2) and overlap (2, 0, 2, 2). Columns 2 and 3 are targets of columns 0 and 1
        // and are combined before the loop reaches them as sources for columns 4 and 5.
        IRectangle src = new IRectangle(x, y, w, h);
        IRectangle r1 = new IRectangle(roi.x, roi.y, roi.width, roi.height);
        // When the target area overlaps the ROI, the overlapping blocks are read from copies
        // taken before any block is combined.
        if (src.intersects(r1)) {
            src = src.intersection(r1);
            CoefficientBlock[][] tmp = new CoefficientBlock[src.height][src.width];

            for (int j = 0; j < src.height; j++) {
                for (int i = 0; i < src.width; i++) {
                    tmp[j][i] = new CoefficientBlock(new short[8][8]);
                    CoefficientBlock.copy(blocks[src.y + j][src.x + i].coefficients, tmp[j][i].coefficients);
                }
            }

            // The loop walks source positions of the clipped size; tmp is indexed relative to the
            // overlap's origin. Source positions outside the overlap lie outside the target, so
            // this loop never writes them and they can be read live.
            for (int j = roi.y; j < roi.y + h; j++) {
                for (int i = roi.x; i < roi.x + w; i++) {
                    CoefficientBlock b = src.contains(i, j) ? tmp[j - src.y][i - src.x] : blocks[j][i];
                    blocks[j + dy][i + dx].combine(b.coefficients, factor);
                }
            }
            return;
        }
        // Without overlap no source position is also a target, so every block is combined straight
        // from the live grid.
        for (int j = roi.y; j < roi.y + h; j++) {
            for (int i = roi.x; i < roi.x + w; i++) {
                blocks[j + dy][i + dx].combine(blocks[j][i].coefficients, factor);
            }
        }
    }

    public void multiply(double factor) {
        for (int y = roi.y; y < roi.y + roi.height; y++) {
            for (int x = roi.x; x < roi.x + roi.width; x++) {
                blocks[y][x].multiply(factor);
            }
        }
    }

    public void multiplyAC(double factor) {
        for (int y = roi.y; y < roi.y + roi.height; y++) {
            for (int x = roi.x; x < roi.x + roi.width; x++) {
                blocks[y][x].multiplyAC(factor);
            }
        }
    }

    public void removeAC(double factor) {
        for (int y = roi.y; y < roi.y + roi.height; y++) {
            for (int x = roi.x; x < roi.x + roi.width; x++) {
                blocks[y][x].removeAC();
            }
        }
    }

    public void multiplyDC(double factor) {
        for (int y = roi.y; y < roi.y + roi.height; y++) {
            for (int x = roi.x; x < roi.x + roi.width; x++) {
                // Goes through getBlock, which creates missing blocks, so unlike the ROI loops
                // that index blocks[y][x] this works on blocks never filled; setToBlack below does
                // the same.
                getBlock(x, y).multiplyDC(factor);
            }
        }
    }

    public void setToBlack() {
        for (int y = roi.y; y < roi.y + roi.height; y++) {
            for (int x = roi.x; x < roi.x + roi.width; x++) {
                getBlock(x, y).setToBlack();
            }
        }
    }

    public void invert() {
        for (int y = roi.y; y < roi.y + roi.height; y++) {
            for (int x = roi.x; x < roi.x + roi.width; x++) {
                blocks[y][x].invert();
            }
        }
    }

    private void verticalMirrorEachBlock() {
        for (int y = roi.y; y < roi.y + roi.height; y++) {
            for (int x = roi.x; x < roi.x + roi.width; x++) {
                blocks[y][x].verticalMirror();
            }
        }
    }

    private void horizontalMirrorEachBlock() {
        for (int y = roi.y; y < roi.y + roi.height; y++) {
            for (int x = roi.x; x < roi.x + roi.width; x++) {
                blocks[y][x].horizontalMirror();
            }
        }
    }

    private void diagonalMirrorTLBREachBlock() {
        for (int y = roi.y; y < roi.y + roi.height; y++) {
            for (int x = roi.x; x < roi.x + roi.width; x++) {
                blocks[y][x].diagonalMirrorTLBR();
            }
        }
    }

    private void diagonalMirrorTRBLEachBlock() {
        for (int y = roi.y; y < roi.y + roi.height; y++) {
            for (int x = roi.x; x < roi.x + roi.width; x++) {
                blocks[y][x].diagonalMirrorTRBL();
            }
        }
    }

    private void rotate90EachBlock() {
        for (int y = roi.y; y < roi.y + roi.height; y++) {
            for (int x = roi.x; x < roi.x + roi.width; x++) {
                blocks[y][x].rotate90();
            }
        }
    }

    private static void rotate90Blocks(CoefficientBlock[][] src, CoefficientBlock[][] dst) {
        for (int y = 0; y < src.length; y++) {
            for (int x = 0; x < src[y].length; x++) {
                dst[y][x] = src[y][x].rotate90(dst[y][x]);
            }
        }
    }

    private static void rotate270Blocks(CoefficientBlock[][] src, CoefficientBlock[][] dst) {
        for (int y = 0; y < src.length; y++) {
            for (int x = 0; x < src[y].length; x++) {
                dst[y][x] = src[y][x].rotate270(dst[y][x]);
            }
        }
    }

    private void rotate180EachBlock() {
        for (int y = roi.y; y < roi.y + roi.height; y++) {
            for (int x = roi.x; x < roi.x + roi.width; x++) {
                blocks[y][x].rotate180();
            }
        }
    }

    private void rotate270EachBlock() {
        for (int y = roi.y; y < roi.y + roi.height; y++) {
            for (int x = roi.x; x < roi.x + roi.width; x++) {
                blocks[y][x].rotate270();
            }
        }
    }

    /**
     * Reversing the block order only moves whole blocks. Each block's content is then mirrored, so
     * the pixels inside every block flip too. Pairs are swapped up to the middle of the ROI.
     */
    public void horizontaMirror() {
        // Column x pairs with roi.x + lx - (x + 1), which is 2*roi.x + roi.width - 1 - x. With
        // roi.x 2 and width 5, columns 2 and 6 swap, 3 and 5 swap, and column 4 stays because the
        // loop stops at lx2 = 4.
        int ly = roi.y + roi.height;
        int lx = roi.x + roi.width;
        int lx2 = roi.x + roi.width / 2;
        for (int y = roi.y; y < ly; y++) {
            for (int x = roi.x; x < lx2; x++) {
                CoefficientBlock c = blocks[y][x];
                blocks[y][x] = blocks[y][roi.x + lx - (x + 1)];
                blocks[y][roi.x + lx - (x + 1)] = c;
            }
        }
        horizontalMirrorEachBlock();
    }

    /**
     * Rows are swapped up to the middle of the ROI, then each block is mirrored vertically.
     */
    public void verticalMirror() {
        // Row y pairs with 2*roi.y + roi.height - 1 - y; with roi.y 0 and height 4, rows 0 and 3
        // swap and rows 1 and 2 swap.
        int lx = roi.x + roi.width;
        int ly = roi.y + roi.height;
        int ly2 = roi.y + roi.height / 2;
        for (int y = roi.y; y < ly2; y++) {
            for (int x = roi.x; x < lx; x++) {
                CoefficientBlock c = blocks[y][x];
                blocks[y][x] = blocks[roi.y + ly - (y + 1)][x];
                blocks[roi.y + ly - (y + 1)][x] = c;
            }
        }
        verticalMirrorEachBlock();
    }

    public void diagonalMirrorTLBR2() {
        // A block-grid rotation followed by a horizontal mirror leaves block positions transposed:
        // offset (r, c) ends up holding the block first at (c, r).
        rotate90();
        horizontaMirror();
    }

    public void diagonalMirrorBLTR2() {
        // Rotation followed by a vertical mirror sends offset (r, c) the block first at (h - 1 -
        // c, w - 1 - r), a mirror about the other diagonal.
        rotate90();
        verticalMirror();
    }

    public void diagonalMirrorTLBR() {
        int w = roi.width;
        int h = roi.height;
        // c is [w][h], so a non-square ROI still fits transposed; c[x][y] receives the block at
        // ROI row y, column x.
        CoefficientBlock[][] c = new CoefficientBlock[w][h];

        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                CoefficientBlock c1 = blocks[roi.y + y][roi.x + x];
                if (c[x][y] == null) {
                    c[x][y] = c1;
                }
            }
        }
        // Row y, column x from the ROI origin gets the block first at row x, column y. The write
        // covers roi.width rows and roi.height columns, and the roi field is not changed.
        for (int y = 0; y < w; y++) {
            for (int x = 0; x < h; x++) {
                blocks[roi.y + y][roi.x + x] = c[y][x];
            }
        }

        diagonalMirrorTLBREachBlock();
    }

    public void diagonalMirrorTRBL() {
        int w = roi.width;
        int h = roi.height;
        CoefficientBlock[][] c = new CoefficientBlock[w][h];

        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // Reading from the far corner gives an anti-transpose: ROI offset (row a, column
                // b) gets the block from (h - 1 - b, w - 1 - a). In a 2 by 2 ROI, corners (0, 0)
                // and (1, 1) swap and the other two stay.
                CoefficientBlock c1 = blocks[roi.y + h - 1 - y][roi.x + w - 1 - x];
                if (c[x][y] == null) {
                    c[x][y] = c1;
                }
            }
        }
        for (int y = 0; y < w; y++) {
            for (int x = 0; x < h; x++) {
                blocks[roi.y + y][roi.x + x] = c[y][x];
            }
        }
        diagonalMirrorTRBLEachBlock();
    }

    public void diagonalMirrorBLTR() {
        // Same steps as diagonalMirrorBLTR2.
        rotate90();
        verticalMirror();
    }

    /**
     * The ROI is read in reverse order into tmp, which is indexed [x][y], and written back. Each
     * block is then rotated 180 degrees. The channel keeps its columns and rows.
     */
    public void rotate180() {
        CoefficientBlock[][] tmp = new CoefficientBlock[roi.width][roi.height];

        for (int y = 0; y < roi.height; y++) {
            for (int x = 0; x < roi.width; x++) {
                // For a 2 by 3 ROI, offset (0, 0) ends up with the block from (1, 2), and (1, 2)
                // with the block from (0, 0).
                tmp[x][y] = blocks[roi.y + roi.height - 1 - y][roi.x + roi.width - 1 - x];
            }
        }

        for (int y = 0; y < roi.height; y++) {
            for (int x = 0; x < roi.width; x++) {
                blocks[roi.y + y][roi.x + x] = tmp[x][y];
            }
        }
        rotate180EachBlock();
    }

    public boolean canRotateRoi90() {
        // True exactly when MCUs are square (mx equals my); the ROI's own shape is not checked.
        if (mx != my) return false;

        return true;
    }

    /**
     * The whole-grid path is taken when the ROI spans the full height and the full width. That path
     * rebuilds the array with swapped dimensions and resets the ROI.
     */
    public void rotate90() {
        // Only the ROI's size is compared with the grid; its x and y are not checked.
        if (roi.height == rows * my && roi.width == columns * mx) {
            rotate90Full();
            return;
        }
        rotate90Roi(roi.x, roi.y);
    }

    public void rotate270() {
        // Same choice as rotate90, using the 270 degree paths.
        if (roi.height == rows * my && roi.width == columns * mx) {
            rotate270Full();
            return;
        }
        rotate270Roi(roi.x, roi.y);
    }

    public void rotate90(int x, int y) {
        // Reads the current ROI but writes the rotated result with its top-left at block (x, y).
        rotate90Roi(x, y);
    }

    public void rotate270(int x, int y) {
        rotate270Roi(x, y);
    }

    private void rotate90Roi(int xx, int yy) {
        // Both buffers have the rotated shape: roi.width rows of roi.height blocks.
        CoefficientBlock[][] tmp = new CoefficientBlock[roi.width][roi.height];
        CoefficientBlock[][] tmp2 = new CoefficientBlock[roi.width][roi.height];

        for (int y = 0; y < roi.height; y++) {
            for (int x = 0; x < roi.width; x++) {
                // tmp[x][y] takes the block from ROI row h - 1 - y, column x. For a 2 by 3 ROI at
                // the origin, tmp[0][0] is the bottom-left block (1, 0), which becomes the new
                // top-left.
                tmp[x][y] = blocks[roi.y + roi.height - 1 - y][roi.x + x];
            }
        }

        // rotate90Blocks stores whatever CoefficientBlock.rotate90(dst) returns, passing tmp2's
        // still-null slot as dst.
        rotate90Blocks(tmp, tmp2);
        for (int i2 = 0; i2 < tmp2.length; i2++) {
            for (int j2 = 0; j2 < tmp2[i2].length; j2++) {
                // Rotated entries past the bottom or right edge of the grid are dropped, grid
                // positions outside the rotated area keep their old blocks, and roi is left
                // unchanged.
                if (yy + i2 < blocks.length && xx + j2 < blocks[yy + i2].length) {
                    blocks[yy + i2][xx + j2] = tmp2[i2][j2];
                }
            }
        }
    }


    private void rotate270Roi(int xx, int yy) {
        CoefficientBlock[][] tmp = new CoefficientBlock[roi.width][roi.height];
        CoefficientBlock[][] tmp2 = new CoefficientBlock[roi.width][roi.height];

        for (int y = 0; y < roi.height; y++) {
            for (int x = 0; x < roi.width; x++) {
                // tmp[x][y] takes the block from ROI row y, column w - 1 - x; for a 2 by 3 ROI at
                // the origin, the new top-left is the old top-right block (0, 2).
                tmp[x][y] = blocks[roi.y + y][roi.x + roi.width - 1 - x];
            }
        }

        rotate270Blocks(tmp, tmp2);
        for (int i2 = 0; i2 < tmp2.length; i2++) {
            for (int j2 = 0; j2 < tmp2[i2].length; j2++) {
                if (yy + i2 < blocks.length && xx + j2 < blocks[yy + i2].length) {
                    blocks[yy + i2][xx + j2] = tmp2[i2][j2];
                }
            }
        }
    }

    void rotate90Full() {
        // Order matters: transposeBlocks90 swaps the dimensions and resets the ROI to the new
        // whole grid, which rotate90EachBlock then walks.
        transposeBlocks90();
        rotate90EachBlock();
    }

    private void transposeBlocks90() {
        CoefficientBlock[][] tmp = new CoefficientBlock[roi.width][roi.height];
        for (int y = 0; y < roi.height; y++) {
            for (int x = 0; x < roi.width; x++) {
                // Same mapping as rotate90Roi, but the result replaces the whole array, which then
                // has only roi.width rows of roi.height blocks.
                tmp[x][y] = blocks[roi.y + roi.height - 1 - y][roi.x + x];
            }
        }

        blocks = tmp;
        int tmpD = columns;
        columns = rows;
        rows = tmpD;
        // mx and my are swapped before setRoi(null), so the reset ROI is columns*mx by rows*my in
        // the new orientation.
        tmpD = mx;
        mx = my;
        my = tmpD;
        setRoi(null);
    }

    void rotate270Full() {
        // Same order requirement as rotate90Full.
        transposeBlocks270();
        rotate270EachBlock();
    }

    private void transposeBlocks270() {
        CoefficientBlock[][] tmp = new CoefficientBlock[roi.width][roi.height];
        for (int y = 0; y < roi.height; y++) {
            for (int x = 0; x < roi.width; x++) {
                // Same mapping as rotate270Roi: the new top-left is the old top-right block.
                tmp[x][y] = blocks[roi.y + y][roi.x + roi.width - 1 - x];
            }
        }

        blocks = tmp;
        int tmpD = columns;
        columns = rows;
        rows = tmpD;
        tmpD = mx;
        mx = my;
        my = tmpD;
        setRoi(null);
    }

    void copyFrom(DCTChannel src) {
        // Aligns source MCU (0, 0) with the first MCU of this channel's ROI.
        copyFromAt(src, 0, 0);
    }

    /**
     * Walks the ROI in MCU units. Example: a ROI height of 6 with my = 2 gives 3 MCU rows. Each
     * destination MCU is overwritten from source MCU (dx + x, dy + y). Source positions outside
     * src.columns or src.rows leave the destination unchanged. myMcu holds references to this
     * channel's arrays, so CoefficientBlock.copy writes straight into the channel. The index loop uses
     * this channel's MCU size, so the source MCU must have at least as many blocks.
     */
    void copyFromAt(DCTChannel src, int dx, int dy) {
        // myMcu is refilled for each MCU by getMcu, which also creates missing destination blocks;
        // an MCU past the grid edge gets detached blocks, so writes to it are discarded.
        short[][][] myMcu = new short[mx * my][][];
        short[][][] srcMcu;

        for (int y = 0; y < roi.height / my; y++) {
            for (int x = 0; x < roi.width / mx; x++) {
                getMcu(roi.x + x, roi.y + y, myMcu, 0);

                srcMcu = new short[src.mx * src.my][][];
                if (dx + x < src.columns && dy + y < src.rows) {
                    src.getMcu(dx + x, dy + y, srcMcu, 0);
                    for (int i = 0; i < myMcu.length; i++) {
                        CoefficientBlock.copy(srcMcu[i], myMcu[i]);
                    }
                }
            }
        }
    }

    void sumFromAt(DCTChannel src, int dx, int dy) {
        // Same walk as copyFromAt, but sumInto takes the destination first and the source second,
        // the reverse of copy's order. Partial MCUs are skipped: a ROI width of 5 with mx 2 visits
        // 2 MCU columns and leaves the fifth block column as is.
        short[][][] myMcu = new short[mx * my][][];
        short[][][] srcMcu;

        for (int y = 0; y < roi.height / my; y++) {
            for (int x = 0; x < roi.width / mx; x++) {
                getMcu(roi.x + x, roi.y + y, myMcu, 0);

                srcMcu = new short[src.mx * src.my][][];
                if (dx + x < src.columns && dy + y < src.rows) {
                    src.getMcu(dx + x, dy + y, srcMcu, 0);
                    for (int i = 0; i < myMcu.length; i++) {
                        CoefficientBlock.sumInto(myMcu[i], srcMcu[i]);
                    }
                }
            }
        }
    }

    void blendFromAt(DCTChannel src, int dx, int dy, float alpha) {
        // Same walk as copyFromAt; blend takes the source first and the destination second, with
        // alpha passed through unchanged. Where the source MCU is missing, the destination keeps
        // its coefficients.
        short[][][] myMcu = new short[mx * my][][];
        short[][][] srcMcu;
        for (int y = 0; y < roi.height / my; y++) {
            for (int x = 0; x < roi.width / mx; x++) {
                getMcu(roi.x + x, roi.y + y, myMcu, 0);

                srcMcu = new short[src.mx * src.my][][];
                if (dx + x < src.columns && dy + y < src.rows) {
                    src.getMcu(dx + x, dy + y, srcMcu, 0);
                    for (int i = 0; i < myMcu.length; i++) {
                        CoefficientBlock.blend(srcMcu[i], myMcu[i], alpha);
                    }
                }
            }
        }
    }

    void maskFromAt(DCTChannel src, int dx, int dy, DCTChannel mask) {
        short[][][] myMcu = new short[mx * my][][];
        // Sized from the mask's MCU but indexed with this channel's block numbers, so the mask MCU
        // needs at least mx*my blocks; the array is reused from one MCU to the next.
        short[][][] maskMcu = new short[mask.mx * mask.my][][];
        for (int y = 0; y < roi.height / my; y++) {
            for (int x = 0; x < roi.width / mx; x++) {
                getMcu(roi.x + x, roi.y + y, myMcu, 0);

                boolean outsideMask = false;
                try {
                    // The mask is read at its own ROI origin plus the loop offset, apart from dx
                    // and dy. If that read throws ArrayIndexOutOfBoundsException, outsideMask
                    // selects the constant-weight blend below.
                    mask.getMcu(mask.roi.x + x, mask.roi.y + y, maskMcu, 0);
                } catch (ArrayIndexOutOfBoundsException e1) {
                    outsideMask = true;
                }
                short[][][] srcMcu = new short[src.mx * src.my][][];
                // Where the source MCU lies outside src, nothing changes, whatever the mask holds.
                if (dx + x < src.columns && dy + y < src.rows) {
                    src.getMcu(dx + x, dy + y, srcMcu, 0);
                    for (int i = 0; i < myMcu.length; i++) {
                        if (!outsideMask) {
                            CoefficientBlock.blendWeighted(srcMcu[i], myMcu[i], maskMcu[i]);
                        } else {
                            // no mask block available: use a constant mask value
                            CoefficientBlock.blend(srcMcu[i], myMcu[i], 0.0);
                        }
                    }
                }
            }
        }
    }

}
