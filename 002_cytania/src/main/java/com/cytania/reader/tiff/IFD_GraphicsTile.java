/*
 * Backs one tile of a TIFF directory with an image that Java2D can draw on. The Graphics2D is made
 * lazily from the cached tile's image. close re-encodes that image and replaces the tile's stored
 * data with the result.
 */
package com.cytania.reader.tiff;

import com.cytania.java.util.Debug;
import com.cytania.uio.blob.Blob;

import java.awt.Graphics;
import java.awt.Graphics2D;

public class IFD_GraphicsTile extends GraphicsTile {

    CachedTile tile;
    protected Graphics2D graphics;

    /**
     * A tile counts as changed as soon as its cached image is present, whether or not anything was
     * drawn into it.
     */
    protected boolean changed() {
        if (tile.image != null) return true;
        return false;
    }

    IFD_GraphicsTile(ImageFileDirectory directory, int tileX, int tileY) {
        super(tileX, tileY, directory.getTileWidth(), directory.getTileHeight());
        tile = new CachedTile(directory, tileX, tileY);
    }


    protected void close() {
        if (changed()) {
            // One encoded blob is expected. With none, an error is logged and the tile data stays
            // as it was; with several, an error is logged and only the first replaces the tile
            // data.
            Blob[] blobs = TiffWriter.encodeImage(tile.image, height);
            if (blobs == null || blobs.length == 0)
                Debug.error(messages[1]);
            else {
                if (blobs.length > 1) {
                    Debug.error(messages[0] + blobs.length);
                }
                tile.blobRef.replace(blobs[0]);
            }
        }
    }

    protected Graphics2D get() {
        if (graphics == null) {
            graphics = tile.getImage().createGraphics();
        }
        return graphics;
    }

    private final static String[] messages = new String[]{"".intern(), "".intern()};

    public Graphics create() {
        return null;
    }

}
