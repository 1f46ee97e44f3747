package com.cytania.reader.tiles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.awt.image.Raster;
import java.util.Vector;

import org.junit.Test;

public class IRIViewerTest {

    /** An IRenderedImage of 32x32 tiles cut from a picture. */
    static class PictureImage extends IRenderedImage {
        final BufferedImage picture;

        PictureImage(BufferedImage picture) {
            super(0, 0, picture.getWidth(), picture.getHeight(), 32, 32);
            this.picture = picture;
        }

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
        image.requestTile(1, 1, "view");
        long end = System.currentTimeMillis() + 5000;
        while (created.isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertEquals("[1,1 view]", created.toString());
        Raster tile = image.getTile(1, 1);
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
            viewer.paintComponent(g);
            g.dispose();
            all = image.tileManager.get(1, 1) != null && image.tileManager.get(0, 1) != null
                    && image.tileManager.get(1, 0) != null && image.tileManager.get(0, 0) != null;
            Thread.sleep(20);
        } while (!all && System.currentTimeMillis() < end);
        assertTrue(all);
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
}
