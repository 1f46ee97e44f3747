/*
 * Swing panel that draws a PlanarImage tile by tile through a TiledImageSource. Each paint covers
 * only the tiles under the clip. Any tile the source cannot yet supply restarts a one-shot 50 ms
 * timer, so the panel keeps repainting until every visible tile has arrived. main reads an image
 * with the reader library, wraps it as a PlanarImage and shows it in a scroll pane.
 */
package com.cytania.reader.j2;

import com.cytania.reader.ImageReader;
import com.cytania.reader.MetadataUtils;
import com.cytania.reader.ReaderFactory;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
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
    /**
     * Reader name at index 0, and a system property key and value at indexes 1 and 2, all used by
     * main.
     */
    private static String[] settings = new String[]{decode(""), decode(""), decode("")};
		
    TiledImageSource tiledSource;
    Timer repaintTimer;	

    // strings are kept XOR-encoded in the class file
    private static String decode(String s) {
	char[] chars = s.toCharArray();
	for(int i = 0; i < chars.length; i++) {
	    int key;
	    switch(i % 5) {
		case 0: key = 118; break;
		case 1: key = 90; break;
		case 2: key = 81; break;
		case 3: key = 114; break;
		default: key = 57; break;
	    }
	    chars[i] = (char) (chars[i] ^ key);
	}
	return new String(chars).intern();
    }
	
    public JaiViewer(PlanarImage image) {
	tiledSource = new TiledImageSource(image);
	tiledSource.addActionListener(new ViewerActionListener(this));
	repaintTimer = new Timer(50, new ActionListener() {
	    public void actionPerformed(ActionEvent evnt) {
		repaint();
	    }
	});
	// One-shot timer: restart cancels any pending tick, so several missing tiles in one paint lead
	// to a single repaint.
	repaintTimer.setRepeats(false);
    }

    protected void paintComponent(Graphics g) {
	int abortFlag = IRenderedImage.abortFlag;
	Graphics2D g2 = (Graphics2D) g;
	g2.setColor(getBackground());
	if(tiledSource == null) {
	    g2.fillRect(0, 0, getWidth(), getHeight());
	    return;
	}
	// The clip is filled with the background first, so places where no tile is drawn show the
	// background.
	Rectangle clipBounds = g2.getClipBounds();
	g2.fillRect(clipBounds.x, clipBounds.y, clipBounds.width, clipBounds.height);

	Insets insets = getInsets();
	int x = insets.left;
	int y = insets.top;

	Rectangle tileBounds = getTileBounds(tiledSource.image, clipBounds);
	for(int r = 0; r < tileBounds.height; r++) {
	    for(int c = 0; c < tileBounds.width; c++) {
		Raster tile = tiledSource.getTile(tileBounds.x + c, tileBounds.y + r);
		// A tile's position is its index times the tile size, offset by the panel insets.
		int tx = x + (tileBounds.x + c) * tiledSource.getTileWidth();
		int ty = y + (tileBounds.y + r) * tiledSource.getTileHeight();

		if(abortFlag != 0) {
                    return;
                }

		if(tile != null) {
        Image img = new BufferedImage(tiledSource.getColorModel(), new IRaster(tile), false, null);
        g2.drawImage(img, tx, ty, null);
		    if(abortFlag != 0) {
                        repaintTimer.restart();
                    }
		} else {
		    repaintTimer.restart();
		}
		if(abortFlag != 0) {
                    return;
                }
	    }
	}
    }

    public Dimension getPreferredSize() {
	if(tiledSource != null) {
	    return new Dimension(tiledSource.getWidth(), tiledSource.getHeight());
	}
	return super.getPreferredSize();
    }

    public  static void main(String[] args) throws IOException {
	System.getProperties().put(settings[1], settings[2]);

	ImageReader r = ReaderFactory.createReader(settings[0]);
	RenderedImage img = (RenderedImage) MetadataUtils.getAsRenderedImageNoEx(r, 0, 300, 300, null, 2);
	PlanarImage image = PlanarImage.wrapRenderedImage(img);

	final JaiViewer viewer = new JaiViewer(image);

	JFrame frame = new JFrame();
	JScrollPane scroll = new JScrollPane(viewer);
	frame.getContentPane().add(scroll);
	frame.pack();
	frame.show();
    }

    /**
     * Converts a pixel rectangle to the range of tiles it touches, clamped to the tile count. With
     * 256-pixel tiles starting at 0, x = 300 and width 400 give first column 1 and an end of min(2
     * + 1, numXTiles), so two columns when at least three exist.
     */
    static Rectangle getTileBounds(PlanarImage pi, Rectangle bounds) {
	int bx = pi.XToTileX(bounds.x);
	int by = pi.YToTileY(bounds.y);
	int w = Math.min(pi.XToTileX(bounds.x + bounds.width) + 1, pi.getNumXTiles());
	int h = Math.min(pi.YToTileY(bounds.y + bounds.height) + 1, pi.getNumYTiles());
	return new Rectangle(bx, by, w - bx, h - by);
    }
}
