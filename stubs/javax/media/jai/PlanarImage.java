/*
 * Stand-in for javax.media.jai.PlanarImage of Java Advanced Imaging (JAI), which no registry serves.
 * Only the members the code calls: wrapRenderedImage, the RenderedImage accessors, XToTileX/YToTileY and
 * addTileComputationListener, over a wrapped RenderedImage. A tile is computed by asking the wrapped image for it;
 * each computed tile (or its failure) is reported to the registered TileComputationListeners. As JAI's tile
 * scheduler does in the background, registering a listener starts a daemon thread that computes the image's tiles.
 */
package javax.media.jai;

import java.awt.Rectangle;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.awt.image.SampleModel;
import java.awt.image.WritableRaster;
import java.util.Vector;

public class PlanarImage implements RenderedImage {

    private final RenderedImage source;

    private final Vector<TileComputationListener> listeners = new Vector<TileComputationListener>();

    private PlanarImage(RenderedImage source) {
        this.source = source;
    }

    /** The image itself if it is a PlanarImage, else a PlanarImage over it. */
    public static PlanarImage wrapRenderedImage(RenderedImage image) {
        if (image == null) {
            throw new IllegalArgumentException("image is null");
        }
        if (image instanceof PlanarImage) {
            return (PlanarImage) image;
        }
        return new PlanarImage(image);
    }

    /** Index of the tile column holding pixel column x. */
    public int XToTileX(int x) {
        return toTile(x - getTileGridXOffset(), getTileWidth());
    }

    /** Index of the tile row holding pixel row y. */
    public int YToTileY(int y) {
        return toTile(y - getTileGridYOffset(), getTileHeight());
    }

    private static int toTile(int offset, int size) {
        return offset >= 0 ? offset / size : (offset - size + 1) / size;
    }

    public Vector getSources() {
        Vector<RenderedImage> v = new Vector<RenderedImage>();
        v.addElement(source);
        return v;
    }

    public Object getProperty(String name) {
        return source.getProperty(name);
    }

    public String[] getPropertyNames() {
        return source.getPropertyNames();
    }

    public ColorModel getColorModel() {
        return source.getColorModel();
    }

    public SampleModel getSampleModel() {
        return source.getSampleModel();
    }

    public int getWidth() {
        return source.getWidth();
    }

    public int getHeight() {
        return source.getHeight();
    }

    public int getMinX() {
        return source.getMinX();
    }

    public int getMinY() {
        return source.getMinY();
    }

    public int getNumXTiles() {
        return source.getNumXTiles();
    }

    public int getNumYTiles() {
        return source.getNumYTiles();
    }

    public int getMinTileX() {
        return source.getMinTileX();
    }

    public int getMinTileY() {
        return source.getMinTileY();
    }

    public int getTileWidth() {
        return source.getTileWidth();
    }

    public int getTileHeight() {
        return source.getTileHeight();
    }

    public int getTileGridXOffset() {
        return source.getTileGridXOffset();
    }

    public int getTileGridYOffset() {
        return source.getTileGridYOffset();
    }

    /** Computes the tile from the wrapped image and reports it to the listeners. */
    public Raster getTile(int tileX, int tileY) {
        // Here every getTile call reports to the listeners, each with an empty request array. In
        // JAI the callbacks come from tiles queued through queueTiles and carry those
        // TileRequests.
        TileComputationListener[] ls = listeners.toArray(new TileComputationListener[0]);
        Raster tile;
        try {
            tile = source.getTile(tileX, tileY);
        } catch (RuntimeException e) {
            for (TileComputationListener l : ls) {
                l.tileComputationFailure(this, new TileRequest[0], this, tileX, tileY, e);
            }
            return null;
        }
        for (TileComputationListener l : ls) {
            l.tileComputed(this, new TileRequest[0], this, tileX, tileY, tile);
        }
        return tile;
    }

    public Raster getData() {
        return source.getData();
    }

    public Raster getData(Rectangle rect) {
        return source.getData(rect);
    }

    public WritableRaster copyData(WritableRaster raster) {
        return source.copyData(raster);
    }

    /** Registers the listener and computes the image's tiles in a background thread. */
    public void addTileComputationListener(TileComputationListener listener) {
        if (listener == null) {
            return;
        }
        listeners.addElement(listener);
        // Each registration starts another full pass over all tiles. JAI's
        // addTileComputationListener only adds the listener to the list.
        Thread scheduler = new Thread(new Runnable() {
            public void run() {
                int minX = getMinTileX(), minY = getMinTileY();
                for (int ty = minY; ty < minY + getNumYTiles(); ty++) {
                    for (int tx = minX; tx < minX + getNumXTiles(); tx++) {
                        getTile(tx, ty);
                    }
                }
            }
        }, "PlanarImage tiles");
        scheduler.setDaemon(true);
        scheduler.start();
    }
}
