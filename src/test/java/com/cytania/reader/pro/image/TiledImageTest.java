/*
 * Checks tiled pixel reads, tile caching, channel serialisation and 16 bit rasters on small
 * hand-built images. Most tests use twoTiles, whose sample at global column x and row y is 10x +
 * y, so each expected value spells out its coordinates.
 */
package com.cytania.reader.pro.image;

import com.cytania.java.geom.IRectangle;
import com.cytania.reader.ColorInfo;
import org.junit.Test;

import java.awt.image.Raster;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class TiledImageTest {

    /** 8x4 grey image in two 4x4 tiles side by side, sample 10x + y */
    private static TiledImage twoTiles() {
        ColorInfo ci = ColorInfo.getGreyscale();
        TileInfo[] row = new TileInfo[2];
        for (int tx = 0; tx < 2; tx++) {
            byte[] b = new byte[16];
            for (int i = 0; i < 16; i++) {
                // i % 4 is the column within the tile and i / 4 the row, so sample 5 of tile 1
                // (column 1, row 1) gets 10 * (4 + 1) + 1 = 51, matching x 5, y 1.
                b[i] = (byte) (10 * (4 * tx + i % 4) + i / 4);
            }
            ChannelInfo[] channels = {ChannelInfo.create("", b, 8, 4, 4)};
            row[tx] = new TileInfo(ci, channels, 4, 4, tx, 0, 4 * tx, 0);
        }
        return new TiledImage(new TileInfo[][]{row}, ci);
    }

    @Test
    public void getPixelsReadsTheTilesUnderARectangleInTheSecondTile() {
        // The array is indexed row, column, channel, so [1][1][0] is x 6, y 2 of a rectangle
        // starting at 5, 1, giving 62.
        int[][][] pixels = new int[2][2][1];
        twoTiles().getPixels(new IRectangle(5, 1, 2, 2), pixels);
        assertEquals(51, pixels[0][0][0]);
        assertEquals(62, pixels[1][1][0]);
    }

    @Test
    public void getPixelsReadsBothTilesOfARectangleAcrossTheirSeam() {
        int[][][] pixels = new int[1][2][1];
        // Column 3 is the last of tile 0 and column 4 the first of tile 1, so this one-row
        // rectangle needs both tiles.
        twoTiles().getPixels(new IRectangle(3, 1, 2, 1), pixels);
        assertEquals(31, pixels[0][0][0]);
        assertEquals(41, pixels[0][1][0]);
    }

    @Test
    public void removingASourceDropsItsCachedTiles() {
        TiledImage image = twoTiles();
        TileCache cache = new TileCache();
        cache.put(image.getTile(0, 0));
        cache.put(image.getTile(1, 0));
        cache.remove(image);
        assertNull(cache.get(image, 0, 0));
        assertNull(cache.get(image, 1, 0));
    }

    @Test
    public void writesAndReadsBackADoubleChannel() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ChannelInfo.create("", new double[]{1.5, -2.25}, 64, 2, 1).writeTo(out);
        // Each of the two 64 bit samples takes 8 bytes.
        assertEquals(16, out.size());
        ChannelInfo.Double back = new ChannelInfo.Double("", 64, 2, 1);
        back.readFrom(new ByteArrayInputStream(out.toByteArray()));
        // 1.5 and -2.25 are exact in binary, so a zero tolerance holds.
        assertEquals(1.5, back.channel[0], 0);
        assertEquals(-2.25, back.channel[1], 0);
    }

    @Test
    public void buildsTheRasterOfA16BitTile() {
        ColorInfo ci = ColorInfo.getGreyscale(16);
        ChannelInfo[] channels = {ChannelInfo.create("", new short[]{1, (short) 0xABCD}, 16, 2, 1)};
        TileInfo tile = new TileInfo(ci, channels, 2, 1, 0, 0, 0, 0);
        // 0xABCD stored in a short is negative, so reading 0xABCD back shows the raster returns
        // the sample as unsigned 16 bit.
        assertEquals(0xABCD, tile.getRaster().getSample(1, 0, 0));
        // A raster rebuilt from the tile's sample model and data buffer must see the same sample.
        assertEquals(0xABCD, Raster.createRaster(tile.getRaster().getSampleModel(), tile.getDataBuffer(), null).getSample(1, 0, 0));
    }
}
