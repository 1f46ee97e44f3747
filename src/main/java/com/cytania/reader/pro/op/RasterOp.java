/*
 * Applies a java.awt.image.RasterOp to each tile of a parent tiled image, building every output
 * tile from the parent tile at the same column and row. Samples are packed into a packed-int RGB
 * raster, passed through the filter, then unpacked into a new tile. Images with three or more
 * samples per pixel go through the colour path, and all others through the gray path.
 */
package com.cytania.reader.pro.op;

import com.cytania.reader.pro.image.TileInfo;
import com.cytania.reader.pro.image.TiledImage;

import java.awt.image.BufferedImage;
import java.awt.image.WritableRaster;

public class RasterOp extends TiledImageOp {
    java.awt.image.RasterOp filterOp;


    public RasterOp(TiledImage parent, java.awt.image.RasterOp filterOp) {
        super(parent);
        this.filterOp = filterOp;
    }

    /**
     * Each output tile depends on exactly one parent tile, so tiles[0] in createTile is that tile.
     */
    public TileIndex[] getRequiredTiles(int col, int row) {
        return new TileIndex[]{new TileIndex(parent, col, row)};
    }

    public TileInfo createTile(TileInfo[] tiles, int col, int row) {
        TileInfo src = tiles[0];
        TileInfo result = createEmptyTile(col, row);
        // One or two samples per pixel take the gray path.
        if (colorInfo.samplesPerPixel >= 3) {
            filterRgb(src, result);
            return result;
        }
        filterGray(src, result);

        return result;
    }

    private void filterRgb(TileInfo src, TileInfo result) {
        int h = src.height;
        int w = src.width;
        int[] row = new int[w];
        WritableRaster input = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB).getRaster();

        for (int y = 0; y < h; y++) {
            int index = 0;
            int[][] pixels = src.getRow(y);
            for (int x = 0, r = row.length; x < r; x++) {
                int p = 0;
                // Packs as 0xRRGGBB, e.g. samples 0x12, 0x34, 0x56 give 0x123456.
                p |= pixels[0][x] << 16;
                p |= pixels[1][x] << 8;
                p |= pixels[2][x];
                row[index++] = p;
            }
            input.setDataElements(0, y, w, 1, row);
        }

        // A null destination makes the filter allocate its own output raster.
        WritableRaster filtered = filterOp.filter(input, null);

        // Channels past the third are never set here, so they stay zero.
        int[][] rowSamples = new int[colorInfo.samplesPerPixel][w];


        for (int y = 0; y < h; y++) {
            int index = 0;
            filtered.getDataElements(0, y, w, 1, row);
            for (int x = 0, r = row.length; x < r; x++) {
                rowSamples[0][index] = (row[x] >> 16) & 0xff;
                rowSamples[1][index] = (row[x] >> 8) & 0xff;
                rowSamples[2][index] = row[x] & 0xff;
                index++;
            }
            result.setRow(y, rowSamples);
        }
    }

    private void filterGray(TileInfo src, TileInfo result) {
        int h = src.height;
        int w = src.width;
        int[] row = new int[w];
        WritableRaster input = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB).getRaster();

        for (int y = 0; y < h; y++) {
            int index = 0;
            int[][] pixels = src.getRow(y);
            for (int x = 0, r = row.length; x < r; x++) {
                int p = 0;
                p |= pixels[0][x] << 16;
                // Copies one gray value into all three bytes, e.g. 0x40 becomes 0x404040.
                p |= pixels[0][x] << 8;
                p |= pixels[0][x];
                row[index++] = p;
            }
            input.setDataElements(0, y, w, 1, row);
        }

        WritableRaster filtered = filterOp.filter(input, null);

        int[][] rowSamples = new int[colorInfo.samplesPerPixel][w];


        for (int y = 0; y < h; y++) {
            filtered.getDataElements(0, y, w, 1, row);
            for (int x = 0, r = row.length; x < r; x++) {
                // Only the low (blue) byte of the filtered pixel is kept as the gray value.
                rowSamples[0][x] = row[x] & 0xff;
            }
            result.setRow(y, rowSamples);
        }
    }
}
