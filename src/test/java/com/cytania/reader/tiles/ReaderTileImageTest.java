/*
 * Writes a 64x48 picture as BMP, opens it with ReaderFactory, and asks
 * MetadataUtils.getAsRenderedImageNoEx for a view of 32x32 tiles. Every pixel of each tile is
 * compared with the picture through the view's colour model. A region crossing all four tiles is
 * also read with getData.
 */
package com.cytania.reader.tiles;

import static org.junit.Assert.assertEquals;

import com.cytania.reader.MetadataUtils;
import com.cytania.reader.ReaderFactory;

import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

import org.junit.Test;

public class ReaderTileImageTest {

    @Test
    public void readerImageAsTilesOfItsProducer() throws Exception {
        BufferedImage img = IRIViewerTest.picture(64, 48);
        ByteArrayOutputStream bmp = new ByteArrayOutputStream();
        ImageIO.write(img, "bmp", bmp);
        RenderedImage tiles = MetadataUtils.getAsRenderedImageNoEx(ReaderFactory.createReader(bmp.toByteArray()),
                0, 32, 32, null, 0);
        assertEquals(2, tiles.getNumXTiles());
        assertEquals(2, tiles.getNumYTiles());
        ColorModel cm = tiles.getColorModel();
        for (int ty = 0; ty < 2; ty++) {
            for (int tx = 0; tx < 2; tx++) {
                Raster tile = tiles.getTile(tx, ty);
                // The bottom tile row covers rows 32..47 only, so Math.min stops at the height of
                // 48. The columns need no limit because 64 is exactly two tiles.
                for (int y = ty * 32; y < Math.min(48, ty * 32 + 32); y++) {
                    for (int x = tx * 32; x < tx * 32 + 32; x++) {
                        // Both sides drop alpha, so only RGB is compared, whatever colour model
                        // the reader produces.
                        assertEquals(img.getRGB(x, y) & 0xffffff, cm.getRGB(tile.getDataElements(x, y, null)) & 0xffffff);
                    }
                }
            }
        }
        // an area across the four tiles
        Raster data = tiles.getData(new Rectangle(20, 10, 30, 30));
        // getData keeps image coordinates, so the region starts at x = 20 and pixel (40, 35),
        // inside tile (1, 1), is read at its image position.
        assertEquals(20, data.getMinX());
        assertEquals(img.getRGB(40, 35) & 0xffffff, cm.getRGB(data.getDataElements(40, 35, null)) & 0xffffff);
    }
}
