/*
 * Exercises IRenderedImage's background tile creation and IRIViewer's painting, using
 * PictureImage, which cuts 32x32 tiles from a picture. The first test requests one tile and waits
 * for the TileCreationListener to announce it. The second paints the viewer off screen until the
 * tileManager holds all four tiles of a 64x48 picture, then compares every pixel. The third shows
 * the viewer in a JFrame and samples the screen until each tile's colour appears. Every wait polls
 * with a five-second limit.
 */
package com.cytania.reader.tiles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.awt.image.Raster;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;

import javax.swing.JFrame;

import org.junit.Test;

public class IRIViewerTest {

    /** An IRenderedImage of 32x32 tiles cut from a picture. */
    static class PictureImage extends IRenderedImage {
        final BufferedImage picture;

        PictureImage(BufferedImage picture) {
            // 32x32 tiles over a 64x48 picture give a 2x2 grid whose bottom row reaches 16 pixels
            // below the picture.
            super(0, 0, picture.getWidth(), picture.getHeight(), 32, 32);
            this.picture = picture;
        }

        /**
         * Drawing the picture shifted by minus the tile origin puts the tile's pixels at (0, 0) of
         * a fresh 32x32 image; parts past the picture stay black. The int array passed to TileData
         * is that tile's own data buffer.
         */
        TileData fetchTile(int tileX, int tileY) {
            BufferedImage tile = new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB);
            tile.createGraphics().drawImage(picture, -tileX * 32, -tileY * 32, null);
            return new TileData(tile.getRaster(), tile.getColorModel(),
                    ((DataBufferInt) tile.getRaster().getDataBuffer()).getData());
        }

        public Raster getData() {
            return picture.getData();
        }

        public Raster getData(Rectangle r) {
            return picture.getData(r);
        }
    }

    static BufferedImage picture(int w, int h) {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // Red is 2x, green is 3y and blue is the low byte of x + y. While x < 128 and y <
                // 86, no channel spills into the next.
                img.setRGB(x, y, (x * 2 << 16) | (y * 3 << 8) | ((x + y) & 0xff));
            }
        }
        return img;
    }

    @Test
    public void requestedTilesAreCreatedInTheBackgroundAndAnnounced() throws Exception {
        PictureImage image = new PictureImage(picture(64, 48));
        final Vector<String> created = new Vector<String>();
        image.addTileCreationListener(new TileCreationListener() {
            public void tileCreated(TileCreationEvent e) {
                created.add(e.getTileX() + "," + e.getTileY() + " " + e.getId());
            }
        });
        // requestTile returns before the tile exists, so the loop polls the synchronized Vector
        // every 20 ms for up to 5 s.
        image.requestTile(1, 1, "view");
        long end = System.currentTimeMillis() + 5000;
        while (created.isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        // Exactly one event arrives, for tile 1,1, carrying the id given to requestTile.
        assertEquals("[1,1 view]", created.toString());
        Raster tile = image.getTile(1, 1);
        // The tile raster uses image coordinates: tile (1, 1) starts at x = 32, so pixel (40, 33)
        // is read by its picture position.
        assertEquals(32, tile.getMinX());
        assertEquals(image.picture.getRGB(40, 33) & 0xffffff, tile.getSample(40, 33, 0) << 16
                | tile.getSample(40, 33, 1) << 8 | tile.getSample(40, 33, 2));
    }

    @Test
    public void viewerPaintsTheTilesOnceCreated() throws Exception {
        PictureImage image = new PictureImage(picture(64, 48));
        IRIViewer viewer = new IRIViewer(image);
        viewer.setSize(64, 48);
        BufferedImage out = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        long end = System.currentTimeMillis() + 5000;
        boolean all;
        do {
            Graphics2D g = out.createGraphics();
            g.setClip(0, 0, 64, 48);
            // The loop relies on painting to bring the tiles into being. It repaints until the
            // tileManager reports all four tiles, sleeping 20 ms between tries.
            viewer.paintComponent(g);
            g.dispose();
            all = image.tileManager.get(1, 1) != null && image.tileManager.get(0, 1) != null
                    && image.tileManager.get(1, 0) != null && image.tileManager.get(0, 0) != null;
            Thread.sleep(20);
        } while (!all && System.currentTimeMillis() < end);
        assertTrue(all);
        // A final paint after all tiles exist draws every pixel from them, and the result must
        // equal the picture exactly.
        Graphics2D g = out.createGraphics();
        g.setClip(0, 0, 64, 48);
        viewer.paintComponent(g);
        g.dispose();
        for (int y = 0; y < 48; y++) {
            for (int x = 0; x < 64; x++) {
                assertEquals("pixel " + x + "," + y, image.picture.getRGB(x, y), out.getRGB(x, y));
            }
        }
    }

    @Test
    public void shownViewerRepaintsWhenTheTilesArrive() throws Exception {
        // Four solid-colour quadrants make each tile recognisable on screen.
        final Color[] colours = {Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW};
        BufferedImage picture = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        Graphics2D pg = picture.createGraphics();
        for (int t = 0; t < 4; t++) {
            pg.setColor(colours[t]);
            pg.fillRect(t % 2 * 32, t / 2 * 32, 32, 32);
        }
        final CountDownLatch shown = new CountDownLatch(1);
        // fetchTile blocks on the latch, so no tile exists before the frame is shown. The viewer
        // must therefore repaint on its own once the tiles arrive.
        PictureImage image = new PictureImage(picture) {
            TileData fetchTile(int tileX, int tileY) {
                try {
                    shown.await();
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
                return super.fetchTile(tileX, tileY);
            }
        };
        JFrame frame = new JFrame();
        frame.add(new IRIViewer(image));
        frame.pack();
        frame.setVisible(true);
        // waitForIdle lets the frame's first paint finish before the tiles are released.
        Robot robot = new Robot();
        robot.waitForIdle();
        shown.countDown();
        Point at = frame.getContentPane().getLocationOnScreen();
        long end = System.currentTimeMillis() + 5000;
        int wrong;
        do {
            Thread.sleep(50);
            robot.waitForIdle();
            BufferedImage screen = robot.createScreenCapture(new Rectangle(at.x, at.y, 64, 48));
            wrong = 0;
            for (int t = 0; t < 4; t++) {
                // Samples the point 16 px right and 8 px down inside each tile: (16, 8), (48, 8),
                // (16, 40) and (48, 40).
                Color c = new Color(screen.getRGB(t % 2 * 32 + 16, t / 2 * 32 + 8));
                // A summed channel difference above 96 counts as wrong, leaving room for colour
                // conversion on screen.
                if (Math.abs(c.getRed() - colours[t].getRed()) + Math.abs(c.getGreen() - colours[t].getGreen())
                        + Math.abs(c.getBlue() - colours[t].getBlue()) > 96) {
                    wrong++;
                }
            }
        } while (wrong > 0 && System.currentTimeMillis() < end);
        // The frame is disposed before the assertion, so a failure still closes it.
        frame.dispose();
        assertEquals("tiles not on screen", 0, wrong);
    }
}
