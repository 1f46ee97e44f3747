/*
 * Checks JaiViewer against a hand-built RenderedImage of 32x32 tiles wrapped as a JAI PlanarImage.
 * One test waits until the viewer's tiledImage holds the last tile. It then paints over a magenta
 * background and requires every pixel to match the source. The other test checks how
 * computeTileRange maps clip rectangles to tile indices on a 100x70 image, whose grid is 4x3
 * tiles.
 */
package com.cytania.reader.tiles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.awt.image.SampleModel;
import java.awt.image.WritableRaster;
import java.util.Vector;

import javax.media.jai.PlanarImage;

import org.junit.Test;

public class JaiViewerTest {

    /** A RenderedImage of 32x32 tiles, each tile a raster of its own, over a BufferedImage. */
    static RenderedImage tiled(final BufferedImage img) {
        return new RenderedImage() {
            public Vector<RenderedImage> getSources() { return null; }
            public Object getProperty(String name) { return null; }
            public String[] getPropertyNames() { return null; }
            public ColorModel getColorModel() { return img.getColorModel(); }
            // Every tile uses the picture's sample model resized to 32x32, so edge tiles are full
            // size and reach past the image.
            public SampleModel getSampleModel() { return img.getSampleModel().createCompatibleSampleModel(32, 32); }
            public int getWidth() { return img.getWidth(); }
            public int getHeight() { return img.getHeight(); }
            public int getMinX() { return 0; }
            public int getMinY() { return 0; }
            // Ceiling division: 100 pixels give (100 + 31) / 32 = 4 tile columns, and 70 give 3
            // rows.
            public int getNumXTiles() { return (img.getWidth() + 31) / 32; }
            public int getNumYTiles() { return (img.getHeight() + 31) / 32; }
            public int getMinTileX() { return 0; }
            public int getMinTileY() { return 0; }
            public int getTileWidth() { return 32; }
            public int getTileHeight() { return 32; }
            public int getTileGridXOffset() { return 0; }
            public int getTileGridYOffset() { return 0; }
            public Raster getTile(int tx, int ty) {
                // Each call makes a new raster with its origin at the tile's image position and
                // copies only the part inside the image. For example, tile (3, 2) covers 96..127 x
                // 64..95 but receives only 96..99 x 64..69.
                WritableRaster tile = Raster.createWritableRaster(getSampleModel(), new Point(tx * 32, ty * 32));
                Rectangle r = tile.getBounds().intersection(new Rectangle(0, 0, img.getWidth(), img.getHeight()));
                tile.setRect(img.getData(r));
                return tile;
            }
            public Raster getData() { return img.getData(); }
            public Raster getData(Rectangle rect) { return img.getData(rect); }
            public WritableRaster copyData(WritableRaster raster) { return img.copyData(raster); }
        };
    }

    @Test
    public void panelPaintsTheImageTileByTile() throws Exception {
        BufferedImage img = IRIViewerTest.picture(100, 70);
        JaiViewer viewer = new JaiViewer(PlanarImage.wrapRenderedImage(tiled(img)));
        assertEquals(100, viewer.getPreferredSize().width);
        assertEquals(70, viewer.getPreferredSize().height);
        // the tiles reach the panel through the image's tile computation listener
        long end = System.currentTimeMillis() + 5000;
        // Tile (3, 2) is the last tile of the grid, and the loop waits up to 5 s for it.
        while (viewer.tiledImage.getTile(3, 2) == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        viewer.setSize(100, 70);
        BufferedImage out = new BufferedImage(100, 70, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = out.createGraphics();
        // The magenta background exposes any pixel the viewer fails to paint.
        g.setColor(Color.MAGENTA);
        g.fillRect(0, 0, 100, 70);
        g.setClip(0, 0, 100, 70);
        viewer.paintComponent(g);
        g.dispose();
        for (int y = 0; y < 70; y++) {
            for (int x = 0; x < 100; x++) {
                assertEquals("pixel " + x + "," + y, img.getRGB(x, y), out.getRGB(x, y));
            }
        }
    }

    @Test
    public void tileRangeOfClipRectangle() {
        PlanarImage image = PlanarImage.wrapRenderedImage(tiled(IRIViewerTest.picture(100, 70)));
        assertEquals(new Rectangle(0, 0, 4, 3), JaiViewer.computeTileRange(image, new Rectangle(0, 0, 100, 70)));
        // x 40..69 spans tile columns 1 and 2 (32..95), and y 10..39 spans rows 0 and 1, giving
        // origin (1, 0) and size 2x2.
        assertEquals(new Rectangle(1, 0, 2, 2), JaiViewer.computeTileRange(image, new Rectangle(40, 10, 30, 30)));
        // a clip reaching past the image ends at its last tiles
        assertEquals(new Rectangle(2, 1, 2, 2), JaiViewer.computeTileRange(image, new Rectangle(90, 60, 50, 50)));
        // A one-pixel clip at (33, 33) lies inside tile (1, 1).
        assertTrue(JaiViewer.computeTileRange(image, new Rectangle(33, 33, 1, 1)).contains(1, 1));
    }
}
