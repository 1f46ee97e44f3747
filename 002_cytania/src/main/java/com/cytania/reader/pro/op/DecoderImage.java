/*
 * Presents an ImageDecoder's output as a TiledImage whose tile grid, taken from the constructor's
 * tile size, can differ from the decoder's own tile grid. getTile first looks in the tile cache;
 * on a miss, loadTile decodes every decoder tile covering the requested tile, copies the decoded
 * rows into this image's tiles over that whole area, and puts the new tiles into the cache.
 * getTile then reads the requested tile back from the cache. requestTiles runs requests
 * asynchronously through a TileNotifier task on a ThreadManager. The static TiledImageOp.aborted
 * flag is read when loadTile starts and decides whether any decoding happens.
 */
package com.cytania.reader.pro.op;

import com.cytania.java.event.EventSource;
import com.cytania.java.geom.Point;
import com.cytania.java.geom.Rectangle;
import com.cytania.java.util.Debug;
import com.cytania.java.util.Fifo;
import com.cytania.java.util.ThreadManager;
import com.cytania.reader.pro.decoder.DecoderTileI;
import com.cytania.reader.pro.decoder.ImageBounds;
import com.cytania.reader.pro.decoder.ImageDecoder;
import com.cytania.reader.pro.image.ChannelInfo;
import com.cytania.reader.pro.image.TileCache;
import com.cytania.reader.pro.image.TileInfo;
import com.cytania.reader.pro.image.TileListener;
import com.cytania.reader.pro.image.TiledImage;

import java.io.IOException;

/**
 * Decoder image is "bridge" between Decoder and Tiled Image. Tiled image gets
 * tiles from DecoderImage.
 *
 */
class DecoderImage extends TiledImage {

    /**
     * These come from the decoder, not from the constructor arguments, and give the pixel step of
     * the decoder's tiles in loadTile.
     */
    final int tileWidth;// use decoder tile size
    final int tileHeight;
    final ImageDecoder decoder;
    final Fifo pending;
    final boolean cacheEnabled;

    private final ThreadManager threadManager = new ThreadManager();

    private static String logPrefix;

    static {
        // Each character is XORed with a mask chosen by its index modulo 5, and the result is
        // interned as the prefix of the load trace line.
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 71;
                    break;
                case 1:
                    mask = 50;
                    break;
                case 2:
                    mask = 22;
                    break;
                case 3:
                    mask = 123;
                    break;
                default:
                    mask = 69;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        logPrefix = new String(chars).intern();
    }

    /**
     * Creates TiledImage from image decoder.
     *
     * @param decoder      image decoder
     * @param tileWidth    tile width
     * @param tileHeight   tile height
     * @param cacheEnabled not used
     */
    public DecoderImage(ImageDecoder decoder, int tileWidth, int tileHeight,
                        boolean cacheEnabled) {
        this.decoder = decoder;
        // imageBounds uses the caller's tile size, so imageBounds.tileWidth is this image's grid
        // while the tileWidth field is the decoder's.
        imageBounds = new ImageBounds(0, 0, decoder.width, decoder.height,
                tileWidth, tileHeight);
        colorInfo = decoder.getColorInfo();
        this.tileWidth = decoder.getTileWidth();
        this.tileHeight = decoder.getTileHeight();
        // The parameter tileWidth shadows the field here, so the capacity is the number of this
        // image's tile columns: width 1000 with tiles 256 wide gives (1000 + 255) / 256 = 4.
        pending = new Fifo((imageBounds.width + tileWidth - 1) / tileWidth);
        this.cacheEnabled = false;
        setTileCache(new TileCache());
    }

    @Override
    public String getProperty(Object name) {
        // Properties set on this image take precedence, and their values are cast to String; any
        // name without one is looked up on the decoder.
        if (properties != null) {
            Object p = properties.get(name);
            if (p != null) {
                return (String) p;
            }
        }
        return decoder.getProperty(name);
    }

    /**
     * Returns decoded tile
     *
     * @param tx tile x index
     * @param ty tile y index
     * @return tile
     */
    @Override
    public TileInfo getTile(int tx, int ty) {
        try {
            return getTileImpl(tx, ty);
        } catch (IOException e) {
            // A decode failure is printed and whatever the cache holds is returned, which may be
            // null.
            Debug.print(e);
            return peekTile(tx, ty);
        }
    }

    protected TileInfo getTileImpl(int tx, int ty) throws IOException {
        // loadTile returns nothing and only fills the cache, so the tile has to be peeked again
        // afterwards; it stays null if loading was aborted.
        TileInfo tile = peekTile(tx, ty);
        if (tile == null) {
            loadTile(tx, ty);
            tile = peekTile(tx, ty);
        }
        return tile;
    }

    /**
     * Decodes the decoder tiles covering the tile with specified index and puts
     * the tiles filled from them into cache.
     *
     * @param tx tile x index
     * @param ty tile y index
     */
    protected void loadTile(int tx, int ty) throws IOException {

        // The flag is copied once, so every abort check below sees the value at entry; if it is
        // set, only the first tile is peeked and nothing is decoded or cached.
        boolean abort = TiledImageOp.aborted;

        Debug.println(logPrefix + tx + " " + ty, System.out);

        Rectangle tileArea = new Rectangle(tx, ty, 1, 1);
        // A single tile index becomes its pixel area: tile (2, 1) with 256-pixel tiles gives x
        // 512, y 256, 256 by 256.
        Rectangle imageArea = tileToArea(tileArea);

        Rectangle decoderTiles = decoder.getEnclosingTiles(imageArea);

        // area covered by decoder tiles
        Rectangle decoderTilesArea = decoder.tileToArea(decoderTiles);

        // tiles of this image lying inside that area
        Rectangle decoderTilesEnclosedBy = getEnclosedTiles(decoderTilesArea,
                decoderTilesArea.width == decoder.width);

        // fall back to the requested tile alone
        if (!decoderTilesEnclosedBy.contains(tx, ty)) {
            // This keeps the requested tile inside newTiles, so the second peek in getTileImpl can
            // find it in the cache.
            decoderTilesEnclosedBy = new Rectangle(tx, ty, 1, 1);
        }

        // Indexed [row][column] relative to the corner of decoderTilesEnclosedBy.
        TileInfo[][] newTiles = new TileInfo[decoderTilesEnclosedBy.height][decoderTilesEnclosedBy.width];

        TileInfo tile0 = null;
        for (int y = 0; y < decoderTilesEnclosedBy.height; y++) {
            for (int x = 0; x < decoderTilesEnclosedBy.width; x++) {
                TileInfo tile = peekTile(x + decoderTilesEnclosedBy.x, y + decoderTilesEnclosedBy.y);
                if (abort) {
                    tile0 = tile;
                    break;
                }
                if (tile != null) { // use existing tiles
                    newTiles[y][x] = tile;
                } else {
                    // Each new tile carries the number of decoder tiles decoded for it as its
                    // expense: a 2 by 3 block of decoder tiles gives 6.
                    tile = createTile(x + decoderTilesEnclosedBy.x, y + decoderTilesEnclosedBy.y, decoderTiles.width
                            * decoderTiles.height);
                    newTiles[y][x] = tile;
                }
            }
            if (abort) {
                break;
            }
        }
        if (tile0 == null) {
            // The top-left tile's x and y serve as the origin when mapping pixels into newTiles
            // below.
            tile0 = newTiles[0][0];
        }
        // These locals shadow the fields: tileWidth and tileHeight now mean this image's grid, and
        // this.tileWidth and this.tileHeight mean the decoder's.
        int tileWidth = imageBounds.tileWidth;
        int tileHeight = imageBounds.tileHeight;
        Rectangle decodedImageArea = tileToArea(decoderTilesEnclosedBy);
        for (int y = 0; (!abort) && y < decoderTiles.height; y++) {
            for (int x = 0; (!abort) && x < decoderTiles.width; x++) {
                DecoderTileI decoderTile = decoder.getTile(x + decoderTiles.x, y + decoderTiles.y);
                if (abort) {
                    break;
                }
                // A decoder tile that returns null is skipped, leaving its pixels unset in the new
                // tiles.
                if (decoderTile == null && !abort) {
                    continue;
                }
                // The decoder tile's pixel origin uses the decoder's tile size: decoder tile (3,
                // 2) with 64-pixel tiles starts at x 192, y 128.
                int startImageY = (decoderTiles.y + y) * this.tileHeight;
                int startImageX = (decoderTiles.x + x) * this.tileWidth;
                for (int sy = 0; (!abort) && sy < this.tileHeight; sy++) {
                    int[][] line = decoderTile.getRow(sy);
                    int imageY = startImageY + sy;
                    int dy = decodedImageArea.x - startImageX;
                    int index = 0;
                    // sx starts at the decoded area's left edge relative to this decoder tile and
                    // steps by this image's tile width, while index advances by the same amount
                    // into the row.
                    for (int sx = dy; (!abort) && sx < this.tileWidth; sx += tileWidth) {
                        int imageX = startImageX + sx;
                        // Only pixels inside the decoded area are written, which keeps newTileX
                        // and newTileY within newTiles.
                        if (decodedImageArea.x <= imageX && decodedImageArea.y <= imageY && (decodedImageArea.x + decodedImageArea.width) > imageX
                                && (decodedImageArea.y + decodedImageArea.height) > imageY) {

                            // With tile0.x at 0 and 256-pixel tiles, imageX 600 maps to column 600
                            // / 256 = 2.
                            int newTileX = (imageX - tile0.x) / tileWidth;
                            int newTileY = (imageY - tile0.y) / tileHeight;
                            TileInfo tile = newTiles[newTileY][newTileX];
                            if (!abort) {
                                int offset = index;
                                int xx = imageX - tile.x;
                                int yy = imageY - tile.y;
                                // The row is written at coordinates relative to the target tile's
                                // own x and y, with this image's tile width as the length.
                                tile.setRow(xx, yy, tileWidth, line, offset);
                            }
                        }
                        index += tileWidth;
                    }
                }
            }
        }
        for (int y = 0; (!abort) && y < newTiles.length; y++) {
            for (int x = 0; (!abort) && x < newTiles[y].length; x++) {
                TileInfo tile = newTiles[y][x];
                if (abort) {
                    break;
                }

                if (tile == null) {
                    continue;
                }
                // Make sure that tile is in cache.
                if (peekTile(tile.tx, tile.ty) == null) {
                    putTile(tile, tile.tx, tile.ty);
                }
            }
        }
        // toggles the shared abort flag
        if (EventSource.state != 0) {
            TiledImageOp.aborted = !abort;
        }
    }

    public Rectangle tileToArea(Rectangle tile) {
        // Multiplies by this image's tile size, not the decoder's: tiles (1, 2, 2 wide, 1 high) at
        // 256 give x 256, y 512, 512 by 256.
        return new Rectangle(tile.x * imageBounds.tileWidth,
                tile.y * imageBounds.tileHeight, tile.width
                * imageBounds.tileWidth, tile.height * imageBounds.tileHeight);
    }

    /**
     * Requests tiles asynchronously: adds a task for the listener and the
     * requested tiles to the thread manager.
     *
     * @param listener      listener that receives the tiles
     * @param tilesSequence indices of requested tiles
     */
    @Override
    public void requestTiles(TileListener listener, Point[] tilesSequence) {
        // Returns at once; the listener gets the tiles from the TileNotifier task when the thread
        // manager runs it.
        TileNotifier tileNotifier = new TileNotifier(this, listener, tilesSequence);
        threadManager.addTask(tileNotifier);
    }

    @Override
    protected TileInfo createTile(int tx, int ty, int expense) {

        Rectangle tileRectangle = tileToArea(new Rectangle(tx, ty, 1, 1));

        // One channel per sample, named from the color info and sized to this image's tile size.
        ChannelInfo[] channels = new ChannelInfo[colorInfo.samplesPerPixel];
        String[] colorNames = colorInfo.getColorNames();
        for (int i = 0; i < channels.length; i++) {
            int bitsPerSample = colorInfo.getBitsPerSample(i);
            channels[i] = ChannelInfo.create(colorNames[i], bitsPerSample,
                    imageBounds.tileWidth, imageBounds.tileHeight,
                    cacheEnabled);
            // On abort the loop stops and the remaining channel slots stay null.
            if (TiledImageOp.aborted) {
                break;
            }
        }
        TileInfo tile = new TileInfo(this, channels, tileRectangle.width,
                tileRectangle.height, tx, ty);
        tile.addExpense(expense);
        return tile;
    }
}
