/*
 * Re-tiles a decoder's output into tiles of a chosen size and serves them through TileSource.
 * Tiles are cached in tiles[row][col] and built lazily: getTile calls loadTile on a miss, which
 * allocates buffers for the output tiles it can fill completely and copies decoder pixels into
 * them through a TiledImage.
 */
package com.cytania.reader.pro;

import com.cytania.java.util.Fifo;

import java.awt.Rectangle;
import java.io.IOException;

public class TileCreator implements TileSource {


    int imageWidth;
    int imageHeight;
    int tileWidth;
    int tileHeight;

    int decoderTileWidth;
    int decoderTileHeight;

    ColorInfo colorInfo;
    TileInfo[][] tiles;
    ImageDecoder decoder;
    Fifo fifo;

    boolean byteAligned;

    public TileCreator(ImageDecoder decoder, int tileWidth, int tileHeight) {
        this.decoder = decoder;
        this.tileWidth = tileWidth;
        this.tileHeight = tileHeight;
        imageWidth = decoder.getImageWidth();
        imageHeight = decoder.getImageHeight();
        colorInfo = decoder.getColorInfo();

        decoderTileWidth = decoder.getTileWidth();
        decoderTileHeight = decoder.getTileHeight();
        // Rounded up, so a partial tile at the right or bottom edge still gets a slot; 1000 pixels
        // at 256 per tile give 4. The first count is columns, the second rows.
        int tilesInArray = (imageWidth + tileWidth - 1) / tileWidth;
        int tilesInRow = (imageHeight + tileHeight - 1) / tileHeight;
        tiles = new TileInfo[tilesInRow][tilesInArray];

        fifo = new Fifo(tilesInArray);
    }


    public TileSource previous() {
        return null;
    }

    public TileInfo getTile(int col, int row) throws IOException {
        if (tiles[row][col] == null) {
            loadTile(col, row);
        }
        return tiles[row][col];
    }


    protected void loadTile(int col, int row) throws IOException {
        // Maps the requested tile to pixels, then finds every decoder tile that overlaps it; those
        // decoder tiles are fetched whole.
        Rectangle r = tileToArea(new Rectangle(col, row, 1, 1));
        Rectangle tileInSourceSpace = decoder.getEnclosingTiles(r);

        int decoderTileWidth = decoder.getTileWidth();
        int decoderTileHeight = decoder.getTileHeight();

        // Only own tiles lying fully inside the area of the fetched decoder tiles can be filled
        // completely, so only these get buffers.
        Rectangle completeTiles = getEnclosedTiles(decoder.tileToArea(tileInSourceSpace));
        for (int y = 0; y < completeTiles.height; y++) {
            for (int x = 0; x < completeTiles.width; x++) {
                if (tiles[y][x] == null) {
                    tiles[y][x] = createTile(x, y);
                }
            }
        }
        TiledImage img = new TiledImage(tiles);
        // Pixels outside this area have no allocated tile to land in and are skipped.
        Rectangle fastReadArea = tileToArea(completeTiles);

        for (int y = 0; y < tileInSourceSpace.height; y++) {
            for (int x = 0; x < tileInSourceSpace.width; x++) {
                DecoderTile t = decoder.getTile(x + tileInSourceSpace.x, y + tileInSourceSpace.y);
                // These offsets place each decoder tile by its position within tileInSourceSpace.
                int yOffset = y * decoderTileHeight;
                int xOffset = x * decoderTileWidth;
                int[] sample = null;
                for (int y_ = 0; y_ < decoderTileHeight; y_++) {
                    for (int x_ = 0; x_ < decoderTileWidth; x_++) {
                        int xs = x_ + xOffset;
                        int ys = y_ + yOffset;
                        if (fastReadArea.x <= xs && fastReadArea.y <= ys
                                && fastReadArea.x + fastReadArea.width > xs
                                && fastReadArea.y + fastReadArea.height > ys) {
                            // The sample array is passed back in, so DecoderTile.getPixel reuses
                            // it once its length matches the channel count.
                            sample = t.getPixel(x_, y_, sample);
                            img.setPixel(xs, ys, sample);
                        }
                    }
                }

            }
        }

    }

    public Rectangle tileToArea(Rectangle r) {
        ///do not clip it
        return new Rectangle(r.x * tileWidth, r.y * tileHeight, r.width * tileWidth, r.height * tileHeight);
    }

    public Rectangle getEnclosingTiles(Rectangle r) {
        // Same rounding as ImageDecoder.getEnclosingTiles, using this creator's tile size.
        int col = r.x / tileWidth;
        int row = r.y / tileHeight;

        int endRow = (r.y + r.height + tileHeight - 1) / tileHeight;
        int endCol = (r.x + r.width + tileWidth - 1) / tileWidth;

        return new Rectangle(col, row, endCol - col, endRow - row);
    }

    public Rectangle getEnclosedTiles(Rectangle r) {
        // Same rounding as ImageDecoder.getEnclosedTiles, using this creator's tile size.
        int col = (r.x + tileWidth - 1) / tileWidth;
        int row = (r.y + tileHeight - 1) / tileHeight;

        int countX = r.width / tileWidth;
        int countY = r.height / tileHeight;
        return new Rectangle(col, row, countX, countY);
    }

    public void requestArea(TileListener tl, Rectangle area) {

    }


    /**
     * Builds an empty tile with one buffer per channel, tileHeight rows each.
     */
    protected TileInfo createTile(int col, int row) {
        Rectangle r = tileToArea(new Rectangle(col, row, tileWidth, tileHeight));
        ChannelInfo[] channels = new ChannelInfo[colorInfo.getSamplesPerPixel()];
        String[] names = colorInfo.getColorNames();
        for (int i = 0; i < channels.length; i++) {

            // Byte-aligned rows store whole bytes per sample; packed rows take tileWidth * bits /
            // 8 bytes with integer division, so 256 pixels at 12 bits need 384 bytes.
            int rowArrayLength = byteAligned
                    ? tileWidth * colorInfo.getBytesPerSample(i)
                    : tileWidth * colorInfo.getBitsPerSample(i) / 8;

            byte[][] data = new byte[tileHeight][rowArrayLength];
            channels[i] = new ChannelInfo(names[i], data, colorInfo.getBitsPerSample(i));
        }
        TileInfo ti = new TileInfo(colorInfo, channels, r.x, r.y, r.width, r.height);
        return ti;
    }


}
