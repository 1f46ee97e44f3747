/*
 * Swing panel that paints an IRenderedImage tile by tile, optionally scaled, and requests tiles
 * the cache does not hold yet. paintComponent clears the dirty area and clips it to the image
 * bounds. paintTiles then turns that clip into a tile range with tileRange, tells the image's tm
 * which tiles are visible, and draws each cached tile by copying it into one reused
 * BufferedTileData. A listener registered in the constructor passes tile creation events on to a
 * listener built around this panel.
 */
package com.cytania.reader.tiles;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;

import javax.swing.JPanel;

/**
 * A JPanel to view IRenderedImage. The tiles are clipped / scaled if necessary.
 */
public class IRIViewer extends JPanel {

    IRenderedImage renderedImage;

    /**
     * One reusable buffer, created from a clone of the first tile painted. Every later tile is
     * copied into it by copyTile, so its arrays are sized from that first tile.
     */
    BufferedTileData displayTile;

    /**
     * Zoom factor, where null means 1:1. It is applied to the Graphics transform in paintTiles and
     * divided out of pixel rectangles in tileRange.
     */
    Float scale;

    /**
     * When non-null, each tile cell is filled with this color before the tile is drawn.
     * getBackground and setBackground read and write this field instead of the JComponent
     * property.
     */
    Color background;

    boolean loadMissing = true;

    /**
     * Creates new IRIViewer
     * 
     * @param renderedImage image to paint
     */
    public IRIViewer(IRenderedImage renderedImage) {
        // Passes false, which overrides the field's initializer of true.
        this(renderedImage, false);
    }

    /**
     * Creates new IRIViewer
     * 
     * @param renderedImage image to paint
     * @param loadMissing2 value for the loadMissing flag
     */
    public IRIViewer(IRenderedImage renderedImage, boolean loadMissing2) {
        setOpaque(true);

        this.renderedImage = renderedImage;
        this.loadMissing = loadMissing2;
        renderedImage.addTileCreationListener(new ViewerTileListener());
    }

    protected void paintComponent(Graphics g) {
        Graphics2D graphics = (Graphics2D) g;
        Rectangle rect = g.getClipBounds();

        Rectangle bounds = new Rectangle(0, 0, renderedImage.getWidth(),
                renderedImage.getHeight());

        if (rect != null) {
            // Clears the whole dirty area, including any part outside the image, before narrowing
            // the clip to the image bounds.
            g.clearRect(rect.x, rect.y, rect.width, rect.height);
            Rectangle clip = bounds.intersection(rect);
            graphics.setClip(clip.x, clip.y, clip.width, clip.height);
            if (IRenderedImage.abortFlag != 0) {
                graphics.setClip(bounds.x, bounds.y, bounds.width, bounds.height);
            }
        } else {
            graphics.setClip(bounds.x, bounds.y, bounds.width, bounds.height);
        }

        if (renderedImage != null) {
            // Paints whatever clip is now in effect, in unscaled image coordinates.
            paintTiles(g.getClipBounds(), graphics, false);
        }

    }

    /**
     * Lazily assigns a name built by IRenderedImage.createId from hashCode. paintTiles passes this
     * name as the requester id to setCurrentRect and requestTile.
     */
    public String getName() {
        String name = super.getName();
        if (name == null) {
            name = IRenderedImage.createId(hashCode());
            setName(name);
        }
        return name;
    }

    private void paintTiles(Rectangle r, Graphics2D g2, boolean asPreview) {
    	// Reads the shared flag once. Every later check uses this snapshot, so a change to
    	// abortFlag during the loops does not stop this pass.
    	int abort = IRenderedImage.abortFlag;
        Rectangle computed = tileRange(r);

        // Saved so that the scale transform applied next can be undone when painting ends.
        AffineTransform oldT = g2.getTransform();
        if (scale != null)
            g2.transform(AffineTransform.getScaleInstance(scale.floatValue(),
                    scale.floatValue()));

        // Gives the tile manager the range of tiles this viewer currently shows, named by
        // getName().
        Rectangle visibleRect = tileRange(getVisibleRect());
        renderedImage.tm.setCurrentRect(visibleRect.x, visibleRect.y,
                visibleRect.width, visibleRect.height, getName());

        for (int tH = 0; tH < computed.height; tH++) {
            if (abort != 0) return;
            for (int tX = 0; tX < computed.width; tX++) {
                int tileX = computed.x + tX;
                int tileY = computed.y + tH;
                TileData tile = (TileData) renderedImage.tileManager.get(tileX, tileY);
                if (abort != 0) break;
                // When not painting as a preview, a missing tile is requested and looked up again.
                // If it is still absent, that cell is left as cleared for this pass.
                if (tile == null && !asPreview) {
                    renderedImage.requestTile(tileX, tileY, getName());
                    tile = (TileData) renderedImage.tileManager.get(tileX, tileY);
                    }
                if (tile != null || abort != 0) {
                    if (displayTile == null) {
                        displayTile = new BufferedTileData(tile.createClone(),
                                renderedImage.getColorModel());
                    }
                    IRenderedImage.copyTile(tile, displayTile);
                    if (background != null) {
                        g2.setColor(background);
                        // Tile pixel origin is the tile index times the tile size, before scaling.
                        // For example, tileX 3 with 256-wide tiles starts at x 768.
                        g2.fillRect(tileX * renderedImage.getTileWidth(),
                                tileY * renderedImage.getTileHeight(), renderedImage.getTileWidth(),
                                renderedImage.getTileHeight());
                    }
                    g2.drawImage(displayTile.image,
                            tileX * renderedImage.getTileWidth(),
                            tileY * renderedImage.getTileHeight(), null);
                }
                if (abort != 0) break;
            }
            if (abort != 0) break;
        }
        // Restores the transform so the scale does not leak into later painting on g2.
        g2.setTransform(oldT);
    }

    public Color getBackground() {
        return background;
    }

    public void setBackground(Color color) {
        background = color;
    }

    /**
     * Returns the first tile indices as x,y and the tile counts as width,height, with the end
     * clipped to the tile grid. When scale is set, r is divided by it in place, which changes the
     * caller's rectangle. Example: with scale 2, grid offset 0 and 256px tiles, r (0,0,1000,600)
     * becomes (0,0,500,300). tileXIndex(500) is 1, plus 1 gives 2 columns, and the height also
     * comes to 2 rows, unless the grid has fewer.
     */
    private Rectangle tileRange(Rectangle r) {
        if (scale != null) {
            r.x = (int) (r.x / scale);
            r.y = (int) (r.y / scale);
            r.width = (int) (r.width / scale);
            r.height = (int) (r.height / scale);
        }
        int minX = renderedImage.tileXIndex(r.x);
        int minY = renderedImage.tileYIndex(r.y);

        int maxY = Math.min(renderedImage.tileYIndex(r.y + r.height) + 1,
                renderedImage.getNumYTiles());
        int maxX = Math.min(renderedImage.tileXIndex(r.x + r.width) + 1,
                renderedImage.getNumXTiles());
        return new Rectangle(minX, minY, maxX - minX, maxY - minY);
    }

    /**
     * Scaled image size; a 1000x800 image at scale 0.5 reports 500x400.
     */
    public Dimension getPreferredSize() {
        if (renderedImage != null) {
            int w = renderedImage.getWidth();
            int h = renderedImage.getHeight();
            if (scale != null) {
                w = (int) (w * scale);
                h = (int) (h * scale);
            }
            return new Dimension(w, h);
        } else
            return super.getPreferredSize();
    }

    /**
     * The listener registered on the image, which forwards every event to a repaint listener bound
     * to this viewer.
     */
    private class ViewerTileListener implements TileCreationListener {
        final TileCreationListener repainter = new com.cytania.reader.tiles.ViewerTileListener(IRIViewer.this);

        public void tileCreated(TileCreationEvent e) {
            repainter.tileCreated(e);
        }

    }
}
