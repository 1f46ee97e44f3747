/*
 * A channel shown as one image whose samples live in a grid of tile channels indexed
 * tiles[row][column]. Each sample access divides the coordinate by the top-left tile's width and
 * height to pick a tile, subtracts that tile's origin, and calls the tile's accessor.
 * Whole-channel operations (process, copy, crop, invert) apply to each tile and wrap the results
 * in a new composite. Stream reads and writes visit the tiles row by row, so the stored layout is
 * tile by tile rather than scanline order.
 */
package com.cytania.reader.pro.image;

import com.cytania.java.geom.Insets;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Joins a grid of equally sized ChannelInfo tiles into a single channel.
 */
class CompositeChannelInfo extends ChannelInfo {
    /**
     * The constructor reads name, bits per sample and tile size from tiles[0][0], so the grid
     * needs at least one row and one column.
     */
    ChannelInfo[][] tiles;
    /**
     * Size of the top-left tile, used as the step when locating a tile; the lookup maps correctly
     * only when every tile except those in the last row or column has this size.
     */
    int tileWidth, tileHeight;

    public CompositeChannelInfo(ChannelInfo[][] tiles) {
        // Total width comes from the tiles of the first row and total height from the tiles of the
        // first column.
        super(tiles[0][0].name, tiles[0][0].bitsPerSample, sumWidths(tiles), sumHeights(tiles), 0);
        this.tiles = tiles;
        tileWidth = tiles[0][0].width;
        tileHeight = tiles[0][0].height;
    }

    @Override
    protected int getSampleInt0(int x, int y) {
        // With 256-pixel tiles, x = 600 gives column 2 and a local x of 88 (600 - 512).
        int ix = x / tileWidth;
        int iy = y / tileHeight;

        x -= ix * tileWidth;
        y -= iy * tileHeight;

        // Calls the tile's public getSampleInt, not getSampleInt0, so the tile's own handling of
        // that call applies.
        return tiles[iy][ix].getSampleInt(x, y);
    }

    @Override
    protected float getSampleFloat0(int x, int y) {
        int ix = x / tileWidth;
        int iy = y / tileHeight;

        x -= ix * tileWidth;
        y -= iy * tileHeight;

        return tiles[iy][ix].getSampleFloat(x, y);
    }

    @Override
    protected void setSample0(int sample, int x, int y) {
        int ix = x / tileWidth;
        int iy = y / tileHeight;

        x -= ix * tileWidth;
        y -= iy * tileHeight;

        tiles[iy][ix].setSample(sample, x, y);
    }

    @Override
    protected void setSample0(float sample, int x, int y) {
        int ix = x / tileWidth;
        int iy = y / tileHeight;

        x -= ix * tileWidth;
        y -= iy * tileHeight;

        tiles[iy][ix].setSample(sample, x, y);
    }

    @Override
    protected ChannelInfo process(SampleMapper mapper) {
        // The new grid takes its column count from the first row; here x indexes rows and y
        // indexes columns.
        ChannelInfo[][] infos = new ChannelInfo[tiles.length][tiles[0].length];
        for (int x = 0; x < infos.length; x++) {
            for (int y = 0; y < infos[x].length; y++) {
                infos[x][y] = tiles[x][y].process(mapper);
            }
        }
        return new CompositeChannelInfo(infos);
    }

    @Override
    public int getDataType() {
        // Data type and type size come from the top-left tile, so all tiles are expected to share
        // one type.
        return tiles[0][0].getDataType();
    }

    @Override
    void writeTo(OutputStream os) throws IOException {
        // Tiles are written row by row, left to right, each writing its own data; readFrom
        // consumes them in the same order.
        for (int i = 0; i < tiles.length; i++) {
            for (int j = 0; j < tiles[i].length; j++) {
                tiles[i][j].writeTo(os);
            }
        }
    }

    @Override
    void writeTo(DataOutput out) throws IOException {
        for (int i = 0; i < tiles.length; i++) {
            for (int j = 0; j < tiles[i].length; j++) {
                tiles[i][j].writeTo(out);
            }
        }
    }

    @Override
    void readFrom(InputStream is) throws IOException {
        // Reads into the existing tiles, so this grid must already have the shape and tile sizes
        // used when writing.
        for (int i = 0; i < tiles.length; i++) {
            for (int j = 0; j < tiles[i].length; j++) {
                tiles[i][j].readFrom(is);
            }
        }
    }

    @Override
    void readFrom(DataInput in) throws IOException {
        for (int i = 0; i < tiles.length; i++) {
            for (int j = 0; j < tiles[i].length; j++) {
                tiles[i][j].readFrom(in);
            }
        }
    }

    @Override
    protected long size() {
        // Sample count of the whole composite, from its summed width and height rather than from
        // the tiles' own size values.
        return width * height;
    }

    @Override
    public ChannelInfo copy() {
        // Each tile is replaced by its own copy(), so the new composite holds no tile objects of
        // this one.
        ChannelInfo[][] copyOfTiles = new ChannelInfo[tiles.length][tiles[0].length];
        for (int i = 0; i < copyOfTiles.length; i++) {
            for (int j = 0; j < copyOfTiles[i].length; j++) {
                copyOfTiles[i][j] = tiles[i][j].copy();
            }
        }
        return new CompositeChannelInfo(copyOfTiles);
    }

    @Override
    public ChannelInfo crop(Insets crop) {
        // Applies the same insets to every tile, then rebuilds the composite, whose width and
        // height are recomputed from the cropped first row and column.
        ChannelInfo[][] copyOfTiles = new ChannelInfo[tiles.length][];
        for (int i = 0; i < copyOfTiles.length; i++) {
            copyOfTiles[i] = new ChannelInfo[tiles[i].length];
            for (int j = 0; j < copyOfTiles[0].length; j++) {
                copyOfTiles[i][j] = tiles[i][j].crop(crop);
            }
        }
        return new CompositeChannelInfo(copyOfTiles);
    }

    /**
     * Adds only the widths along row 0; the other rows are expected to match.
     */
    private static int sumWidths(ChannelInfo[][] infos) {
        int w = 0;
        for (int i = 0; i < infos[0].length; i++) {
            w += infos[0][i].width;
        }
        return w;
    }

    /**
     * Adds only the heights down column 0.
     */
    private static int sumHeights(ChannelInfo[][] infos) {
        int h = 0;
        for (int i = 0; i < infos.length; i++) {
            h += infos[i][0].height;
        }
        return h;
    }

    @Override
    public ChannelInfo invert() {
        // Each tile inverts itself and the composite is rebuilt from the inverted tiles.
        ChannelInfo[][] copyOfTiles = new ChannelInfo[tiles.length][];
        for (int i = 0; i < copyOfTiles.length; i++) {
            copyOfTiles[i] = new ChannelInfo[tiles[i].length];
            for (int j = 0; j < copyOfTiles[i].length; j++) {
                copyOfTiles[i][j] = tiles[i][j].invert();
            }
        }
        return new CompositeChannelInfo(copyOfTiles);
    }

    @Override
    protected byte getSampleByte0(int x, int y) {
        // Same tile lookup as the other accessors, here for byte samples.
        int ix = x / tileWidth;
        int iy = y / tileHeight;

        x -= ix * tileWidth;
        y -= iy * tileHeight;

        return tiles[iy][ix].getSampleByte(x, y);
    }

    @Override
    protected double getSampleDouble0(int x, int y) {
        int ix = x / tileWidth;
        int iy = y / tileHeight;

        x -= ix * tileWidth;
        y -= iy * tileHeight;

        return tiles[iy][ix].getSampleDouble(x, y);
    }

    @Override
    protected long getSampleLong0(int x, int y) {
        int ix = x / tileWidth;
        int iy = y / tileHeight;

        x -= ix * tileWidth;
        y -= iy * tileHeight;

        return tiles[iy][ix].getSampleLong(x, y);
    }

    @Override
    protected short getSampleShort0(int x, int y) {
        int ix = x / tileWidth;
        int iy = y / tileHeight;

        x -= ix * tileWidth;
        y -= iy * tileHeight;

        return tiles[iy][ix].getSampleShort(x, y);
    }

    @Override
    protected void setSample0(byte sample, int x, int y) {
        int ix = x / tileWidth;
        int iy = y / tileHeight;

        x -= ix * tileWidth;
        y -= iy * tileHeight;

        tiles[iy][ix].setSample(sample, x, y);
    }

    @Override
    protected void setSample0(short sample, int x, int y) {
        int ix = x / tileWidth;
        int iy = y / tileHeight;

        x -= ix * tileWidth;
        y -= iy * tileHeight;

        tiles[iy][ix].setSample(sample, x, y);
    }

    @Override
    protected void setSample0(double sample, int x, int y) {
        int ix = x / tileWidth;
        int iy = y / tileHeight;

        x -= ix * tileWidth;
        y -= iy * tileHeight;

        tiles[iy][ix].setSample(sample, x, y);
    }

    @Override
    protected void setSample0(long sample, int x, int y) {
        // Same tile lookup as the other setters, delegating long samples to the tile's setSample.
        int ix = x / tileWidth;
        int iy = y / tileHeight;

        x -= ix * tileWidth;
        y -= iy * tileHeight;

        tiles[iy][ix].setSample(sample, x, y);
    }

    @Override
    public int getTypeSize() {
        // Element size is taken from the top-left tile.
        return tiles[0][0].getTypeSize();
    }
}
