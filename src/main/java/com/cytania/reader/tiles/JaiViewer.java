/*
 * Swing panel that shows a JAI PlanarImage through a TileReceiver and draws only the tiles under
 * the clip. A tile that is not available yet leaves its cell filled with the background and
 * restarts a one-shot 50 ms repaint timer. An action listener built with this panel is also
 * registered on the receiver.
 */
package com.cytania.reader.tiles;

import com.cytania.reader.MetadataUtils;
import com.cytania.reader.ReaderFactory;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.io.IOException;

import javax.media.jai.PlanarImage;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.Timer;

public class JaiViewer extends JPanel {

    TileReceiver tiledImage;

    Timer repaintTimer;

    public JaiViewer(PlanarImage tiledImage) {
        this.tiledImage = new TileReceiver(tiledImage);
        this.tiledImage.addActionListener(new TileRepaintAction(
                this));
        // Because the timer is one-shot, every restart during one paint ends in a single repaint
        // 50 ms after the last restart.
        repaintTimer = new Timer(50, new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                repaint();
            }
        });
        repaintTimer.setRepeats(false);
    }

    protected void paintComponent(Graphics g) {
    	// Snapshot of the shared flag. Only this value is checked during the loops.
    	int abort = IRenderedImage.abortFlag;
        Graphics2D g2 = (Graphics2D) g;
        g2.setColor(getBackground());
        if (tiledImage == null) {
            g2.fillRect(0, 0, getWidth(), getHeight());

        } else {
            Rectangle r = g2.getClipBounds();
            // Clears the dirty area first, so cells whose tiles are missing show the background.
            g2.fillRect(r.x, r.y, r.width, r.height);
            Insets insets = getInsets();
            int x = insets.left;
            int y = insets.top;

            Rectangle tileRange = computeTileRange(tiledImage.image, r);

            for (int row = 0; row < tileRange.height; row++) {
                for (int col = 0; col < tileRange.width; col++) {
                    Raster raster = tiledImage.getTile(tileRange.x + col, tileRange.y
                            + row);

                    // Tile position is the insets plus the index times the tile size. With insets
                    // 0 and 256px tiles, row index 2 draws at y 512.
                    int tileX = x + (tileRange.x + col)
                            * tiledImage.getTileWidth();
                    int tileY = y + (tileRange.y + row)
                            * tiledImage.getTileHeight();
                    if (abort != 0) break;
                    if (raster == null) {
                        repaintTimer.restart();
                    } else {
                        // IRaster lets the tile back a BufferedImage built with the receiver's
                        // color model.
                        g2.drawImage(new BufferedImage(tiledImage.getColorModel(),
                                new IRaster(raster), false, null), tileX, tileY, null);
                        if (abort != 0) repaintTimer.restart();
                    }
                }
                if (abort != 0) return;
            }
        }
    }

    /**
     * Unscaled image size; insets are not added.
     */
    public Dimension getPreferredSize() {
        if (tiledImage != null)
            return new Dimension(tiledImage.getWidth(), tiledImage.getHeight());
        else
            return super.getPreferredSize();
    }

    /**
     * Demo entry point. It sets a system property from the keys array, creates a reader for
     * keys[2], converts it to a rendered image through MetadataUtils and shows it in a scrolling
     * frame.
     */
    public static void main(String[] args) throws IOException {
        System.getProperties().put(keys[1], keys[0]);

        com.cytania.reader.ImageReader reader = ReaderFactory.createReader(keys[2]);
        RenderedImage img = (RenderedImage) MetadataUtils.getAsRenderedImageNoEx(reader, 0, 300,
                300, null, 2);

        PlanarImage pi = PlanarImage.wrapRenderedImage(img);
        JaiViewer viewer = new JaiViewer(pi);
        JFrame frame = new JFrame();
        frame.getContentPane().add(new JScrollPane(viewer));
        frame.pack();
        frame.show();
    }

    private static String[] keys = { "", "", "" };

    /**
     * Returns the first tile indices and the tile counts, clipped at the grid's last tile. For
     * example, a region from x 100 to 700 on 256-wide tiles starting at 0 covers columns 0 to 2,
     * giving width 3.
     */
    static Rectangle computeTileRange(PlanarImage image, Rectangle region) {
        int minTileX = image.XToTileX(region.x);
        int minTileY = image.YToTileY(region.y);
        int numXTiles = Math.min(image.XToTileX(region.x + region.width) + 1,
                image.getNumXTiles());
        int numYTiles = Math.min(image.YToTileY(region.y + region.height) + 1,
                image.getNumYTiles());
        return new Rectangle(minTileX, minTileY, numXTiles - minTileX,
                numYTiles - minTileY);
    }
    
}
