/*
 * Holds one source pixel and its eight neighbours, used by ScaleUpBy2Op to pick what to average
 * when filling the pixel's four corners. A constructor first loads the 3x3 block of sample arrays,
 * then the twelve absolute owner.diff values between pixel pairs, then one minimum per corner
 * group. The second constructor takes the neighbourhood one column to the west (left) and/or one
 * row above (top), shares their sample arrays and their matching diffs, and reads only the pixels
 * that are new. The resolve methods then write one corner value each into a caller-supplied
 * target.
 */
package com.cytania.reader.pro.op;

import com.cytania.reader.pro.image.TileInfo;

class PixelNeighborhood {
    TileInfo tile;

    public final int x;
    public final int y;
    /**
     * The 3x3 block, one samplesPerPixel array per position. These arrays are shared by reference
     * with later neighbourhoods, so they must not be written to.
     */
    int[] center, north, northWest, northEast, west, east, south, southEast, southWest;
    /**
     * Absolute owner.diff values for twelve pairs: center to each of the eight neighbours, plus
     * the four pairs of adjacent edge neighbours N-W, N-E, E-S and S-W.
     */
    long diffCenterNorth, diffCenterWest, diffCenterNorthWest,
            diffNorthWest, diffCenterNorthEast, diffCenterEast,
            diffNorthEast, diffCenterSouthEast, diffCenterSouth,
            diffEastSouth, diffCenterSouthWest, diffSouthWest;
    /**
     * Per-corner ScaleUpBy2Op.min4 of four diffs: scoreHorizontal covers north-west, scoreDiagonal
     * north-east, scoreVertical south-east and scoreAntiDiagonal south-west.
     */
    long scoreHorizontal, scoreVertical, scoreDiagonal, scoreAntiDiagonal;
    final ScaleUpBy2Op owner;

    /**
     * Builds everything from the tile. x and y are tile-relative and are offset by the tile origin
     * for every read.
     */
    public PixelNeighborhood(ScaleUpBy2Op owner, TileInfo tile, int x, int y, int tileOriginX, int tileOriginY) {
        this.owner = owner;
        this.tile = tile;
        this.x = x;
        this.y = y;
        fetchPixels(tileOriginX + x, tileOriginY + y);
        computeDiffs();
        computeScores();
    }

    /**
     * Reuses a neighbourhood that is already computed. With top null, only left is used, and left
     * must then be non-null. With left null, only top is used. With both present, both are
     * combined. Each path ends in computeScores.
     */
    public PixelNeighborhood(ScaleUpBy2Op owner, PixelNeighborhood left, PixelNeighborhood top, TileInfo tile, int x, int y, int tileOriginX, int tileOriginY) {
        boolean debugMode = TiledImageOp.debugMode;
        this.owner = owner;
        this.tile = tile;
        this.x = x;
        this.y = y;
        if (top == null) {
            loadFromSingleWithPixels(left, tileOriginX + x, tileOriginY + y, tile);
            loadFromSingle(left);
            if (!debugMode) {
                computeScores();
                return;
            }
        }
        if (left == null) {
            loadFromRightWithPixels(top, tileOriginX + x, tileOriginY + y, tile);
            loadFromRight(top);
            if (debugMode) {
                loadFromPairWithPixels(top, left, tileOriginX + x, tileOriginY + y, tile);
                loadFromPair(top, left);
            }
        } else {
            loadFromPairWithPixels(top, left, tileOriginX + x, tileOriginY + y, tile);
            loadFromPair(top, left);
        }
        computeScores();
    }

    /**
     * Takes eight diffs from top and left where they cover the same pixel pairs. Only C-E, C-SE,
     * C-S and E-S are computed, because each of these involves the fresh south-east pixel or a
     * pair that neither neighbour compared.
     */
    private void loadFromPair(PixelNeighborhood top, PixelNeighborhood left) {
        diffCenterNorth = top.diffCenterSouth;
        diffCenterWest = left.diffCenterEast;
        diffCenterNorthWest = left.diffNorthEast;
        diffNorthWest = left.diffCenterNorthEast;
        diffCenterNorthEast = top.diffEastSouth;

        diffCenterEast = Math.abs(owner.diff(center, east));
        diffNorthEast = top.diffCenterSouthEast;
        diffCenterSouthEast = Math.abs(owner.diff(center, southEast));
        diffCenterSouth = Math.abs(owner.diff(center, south));
        diffEastSouth = Math.abs(owner.diff(east, south));
        diffCenterSouthWest = left.diffEastSouth;
        diffSouthWest = left.diffCenterSouthEast;
    }

    /**
     * With the block shifted one column right, five west-side diffs come from left. The seven that
     * involve the new east column or the north and south pixels are recomputed.
     */
    private void loadFromSingle(PixelNeighborhood left) {
        diffCenterNorth = Math.abs(owner.diff(center, north));
        diffCenterWest = left.diffCenterEast;
        diffCenterNorthWest = left.diffNorthEast;
        diffNorthWest = left.diffCenterNorthEast;
        diffCenterNorthEast = Math.abs(owner.diff(center, northEast));
        diffCenterEast = Math.abs(owner.diff(center, east));
        diffNorthEast = Math.abs(owner.diff(north, east));
        diffCenterSouthEast = Math.abs(owner.diff(center, southEast));
        diffCenterSouth = Math.abs(owner.diff(center, south));
        diffEastSouth = Math.abs(owner.diff(east, south));
        diffCenterSouthWest = left.diffEastSouth;
        diffSouthWest = left.diffCenterSouthEast;
    }

    /**
     * With the block shifted one row down, five north-side diffs come from top. The seven that
     * involve the new south row or the west pixel are recomputed.
     */
    private void loadFromRight(PixelNeighborhood top) {
        diffCenterNorth = top.diffCenterSouth;
        diffCenterWest = Math.abs(owner.diff(center, west));
        diffCenterNorthWest = top.diffSouthWest;
        diffNorthWest = top.diffCenterSouthWest;

        diffCenterNorthEast = top.diffEastSouth;
        diffCenterEast = Math.abs(owner.diff(center, east));
        diffNorthEast = top.diffCenterSouthEast;
        diffCenterSouthEast = Math.abs(owner.diff(center, southEast));
        diffCenterSouth = Math.abs(owner.diff(center, south));
        diffEastSouth = Math.abs(owner.diff(east, south));
        diffCenterSouthWest = Math.abs(owner.diff(center, southWest));
        diffSouthWest = Math.abs(owner.diff(south, west));
    }

    /**
     * Example: if diffCenterNorth=5, diffCenterWest=2, diffCenterNorthWest=7 and diffNorthWest=3,
     * and min4 gives 2, then scoreHorizontal is 2, which matches diffCenterWest in
     * resolveHorizontal.
     */
    private void computeScores() {
        scoreHorizontal = ScaleUpBy2Op.min4(diffCenterNorth, diffCenterWest, diffCenterNorthWest, diffNorthWest);
        scoreDiagonal = ScaleUpBy2Op.min4(diffCenterNorth, diffCenterEast, diffCenterNorthEast, diffNorthEast);
        scoreVertical = ScaleUpBy2Op.min4(diffCenterSouth, diffCenterEast, diffCenterSouthEast, diffEastSouth);
        scoreAntiDiagonal = ScaleUpBy2Op.min4(diffCenterSouth, diffCenterWest, diffCenterSouthWest, diffSouthWest);
    }

    /**
     * Used only by the full constructor. The order does not matter, because the twelve diffs
     * depend only on the sample arrays.
     */
    private void computeDiffs() {
        diffCenterNorth = Math.abs(owner.diff(center, north));
        diffCenterWest = Math.abs(owner.diff(center, west));
        diffCenterNorthWest = Math.abs(owner.diff(center, northWest));
        diffNorthWest = Math.abs(owner.diff(north, west));
        diffCenterNorthEast = Math.abs(owner.diff(center, northEast));
        diffCenterEast = Math.abs(owner.diff(center, east));
        diffNorthEast = Math.abs(owner.diff(north, east));
        diffCenterSouthEast = Math.abs(owner.diff(center, southEast));
        diffCenterSouth = Math.abs(owner.diff(center, south));
        diffEastSouth = Math.abs(owner.diff(east, south));
        diffCenterSouthWest = Math.abs(owner.diff(center, southWest));
        diffSouthWest = Math.abs(owner.diff(south, west));
    }

    /**
     * Allocates a fresh array for each of the nine positions and reads them one row and one column
     * on each side of the pixel, so the tile is read one pixel beyond it in every direction.
     */
    private void fetchPixels(int pixelX, int pixelY) {
        int col = pixelX;
        int row = pixelY;
        int northRow = pixelY - 1;
        int eastCol = pixelX + 1;
        int southRow = pixelY + 1;
        int westCol = pixelX - 1;
        center = new int[owner.colorInfo.samplesPerPixel];
        tile.getPixel(col, row, center);
        north = new int[owner.colorInfo.samplesPerPixel];
        west = new int[owner.colorInfo.samplesPerPixel];
        northWest = new int[owner.colorInfo.samplesPerPixel];
        northEast = new int[owner.colorInfo.samplesPerPixel];
        east = new int[owner.colorInfo.samplesPerPixel];
        southEast = new int[owner.colorInfo.samplesPerPixel];
        south = new int[owner.colorInfo.samplesPerPixel];
        southWest = new int[owner.colorInfo.samplesPerPixel];
        tile.getPixel(col, northRow, north);
        tile.getPixel(eastCol, northRow, northEast);
        tile.getPixel(eastCol, row, east);
        tile.getPixel(eastCol, southRow, southEast);
        tile.getPixel(col, southRow, south);
        tile.getPixel(westCol, southRow, southWest);
        tile.getPixel(westCol, row, west);
        tile.getPixel(westCol, northRow, northWest);
    }

    /**
     * The block slides down from top for the upper two rows. The south and south-west pixels come
     * from left, so only the south-east pixel is read.
     */
    private void loadFromPairWithPixels(PixelNeighborhood top, PixelNeighborhood left, int pixelX, int pixelY, TileInfo tile) {
        northWest = top.west;
        north = top.center;
        west = top.southWest;
        center = top.south;
        northEast = top.east;
        east = top.southEast;
        south = left.southEast;
        southWest = left.south;
        int southRow = pixelY + 1;
        int eastCol = pixelX + 1;
        southEast = new int[owner.colorInfo.samplesPerPixel];
        tile.getPixel(eastCol, southRow, southEast);
    }

    /**
     * The block slides one column right from left, so north-west, north, west, center, south and
     * south-west are reused. Only the east column (NE, E, SE) is read.
     */
    private void loadFromSingleWithPixels(PixelNeighborhood left, int pixelX, int pixelY, TileInfo tile) {
        northWest = left.north;
        north = left.northEast;
        west = left.center;
        center = left.east;
        south = left.southEast;
        southWest = left.south;
        int northRow = pixelY - 1;
        int eastCol = pixelX + 1;
        int row = pixelY;
        int southRow = pixelY + 1;
        northEast = new int[owner.colorInfo.samplesPerPixel];
        east = new int[owner.colorInfo.samplesPerPixel];
        southEast = new int[owner.colorInfo.samplesPerPixel];
        tile.getPixel(eastCol, northRow, northEast);
        tile.getPixel(eastCol, row, east);
        tile.getPixel(eastCol, southRow, southEast);
    }

    /**
     * The block slides one row down from top, so the upper two rows are reused. Only the south row
     * (SE, S, SW) is read.
     */
    private void loadFromRightWithPixels(PixelNeighborhood top, int pixelX, int pixelY, TileInfo tile) {
        northWest = top.west;
        north = top.center;
        west = top.southWest;
        center = top.south;
        northEast = top.east;
        east = top.southEast;
        int eastCol = pixelX + 1;
        int southRow = pixelY + 1;
        int westCol = pixelX - 1;
        int col = pixelX;
        southEast = new int[owner.colorInfo.samplesPerPixel];
        south = new int[owner.colorInfo.samplesPerPixel];
        southWest = new int[owner.colorInfo.samplesPerPixel];
        tile.getPixel(eastCol, southRow, southEast);
        tile.getPixel(col, southRow, south);
        tile.getPixel(westCol, southRow, southWest);
    }

    /**
     * Fills the north-west corner. The first diff equal to scoreHorizontal picks the partner
     * averaged with center, with ties going to north, then west, then north-west. E.g. a minimum
     * of 2 from diffCenterWest averages center with west.
     */
    void resolveHorizontal(int[] target) {
        boolean debugMode = TiledImageOp.debugMode;
        if (scoreHorizontal == diffCenterNorth) {
            ScaleUpBy2Op.average(center, north, target);
            if (!debugMode)
                return;
        }
        if (scoreHorizontal == diffCenterWest) {
            ScaleUpBy2Op.average(center, west, target);
            if (!debugMode)
                return;
        }
        if (scoreHorizontal == diffCenterNorthWest) {
            ScaleUpBy2Op.average(center, northWest, target);
            if (!debugMode)
                return;
        }
        // Reached when the minimum was diffNorthWest. The returned north/west average is then
        // averaged with center into target.
        ScaleUpBy2Op.average(center, ScaleUpBy2Op.average(north, west, target), target);
    }

    /**
     * Compares against scoreAntiDiagonal, the south-west group's minimum. On ties the partner is
     * south, then west, then south-west. When the minimum was diffSouthWest, center is averaged
     * with the south/west average.
     */
    void resolveVertical(int[] target) {
        boolean debugMode = TiledImageOp.debugMode;
        if (scoreAntiDiagonal == diffCenterSouth) {
            ScaleUpBy2Op.average(center, south, target);
            if (!debugMode)
                return;
        }
        if (scoreAntiDiagonal == diffCenterWest) {
            ScaleUpBy2Op.average(center, west, target);
            if (!debugMode)
                return;
        }
        if (scoreAntiDiagonal == diffCenterSouthWest) {
            ScaleUpBy2Op.average(center, southWest, target);
            if (!debugMode)
                return;
        }
        ScaleUpBy2Op.average(center, ScaleUpBy2Op.average(south, west, target), target);
    }

    /**
     * Compares against scoreDiagonal, the north-east group's minimum. On ties the partner is
     * north, then east, then north-east. When the minimum was diffNorthEast, center is averaged
     * with the north/east average.
     */
    void resolveDiagonal(int[] target) {
        boolean debugMode = TiledImageOp.debugMode;
        if (scoreDiagonal == diffCenterNorth) {
            ScaleUpBy2Op.average(center, north, target);
            if (!debugMode)
                return;
        }
        if (scoreDiagonal == diffCenterEast) {
            ScaleUpBy2Op.average(center, east, target);
            if (!debugMode)
                return;
        }
        if (scoreDiagonal == diffCenterNorthEast) {
            ScaleUpBy2Op.average(center, northEast, target);
            if (!debugMode)
                return;
        }
        ScaleUpBy2Op.average(center, ScaleUpBy2Op.average(north, east, target), target);
    }

    /**
     * Compares against scoreVertical, the south-east group's minimum. On ties the partner is
     * south, then east, then south-east. When the minimum was diffEastSouth, center is averaged
     * with the south/east average.
     */
    void resolveAntiDiagonal(int[] target) {
        boolean debugMode = TiledImageOp.debugMode;
        if (scoreVertical == diffCenterSouth) {
            ScaleUpBy2Op.average(center, south, target);
            if (!debugMode)
                return;
        }
        if (scoreVertical == diffCenterEast) {
            ScaleUpBy2Op.average(center, east, target);
            if (!debugMode)
                return;
        }
        if (scoreVertical == diffCenterSouthEast) {
            ScaleUpBy2Op.average(center, southEast, target);
            if (!debugMode)
                return;
        }
        ScaleUpBy2Op.average(center, ScaleUpBy2Op.average(south, east, target), target);
    }
}
