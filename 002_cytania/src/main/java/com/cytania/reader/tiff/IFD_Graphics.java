/*
 * Draws into a TIFF image directory through tiled Java2D graphics and then writes the result out.
 * The tiles come from the inherited tile enumeration. save first closes every tile, so each one
 * encodes its pixels back into the directory's data, and only then has TiffUtils write the
 * directory in its own byte order.
 */
package com.cytania.reader.tiff;

import com.cytania.reader.IOParameterBlock;

import java.awt.Graphics;
import java.io.IOException;
import java.util.Enumeration;

/**
 * This class allows to generate a TIFF from graphics context.
 */
public class IFD_Graphics extends TiledGraphics {

    ImageFileDirectory directory;

    /**
     * A new ImageFileDirectory is built from the passed one and handed to the tile controller. The
     * field then points at the controller's instance, which is the one save writes.
     */
    public IFD_Graphics(ImageFileDirectory directory) {
        // copy directory
        super(new ImageTileController(new ImageFileDirectory(directory)), directory.get.tilesAcross(),
                directory.get.tilesDown(), directory.get.tileOrStripWidth(), directory.get.tileOrStripHeight());
        this.directory = ((ImageTileController) controller).directory;
    }

    public IFD_Graphics(IFD_Graphics gfx) {
        super(gfx);
    }

    public Graphics create() {
        return new IFD_Graphics(this);
    }

    private void closeTiles() {
        Enumeration e = tileEnumeration();
        while (e.hasMoreElements()) {
            ((GraphicsTile) e.nextElement()).close();
        }
    }

    public void save(IOParameterBlock iopb) throws IOException {
        // Closing must come first, so that pixels drawn into the tiles are encoded before the
        // directory is saved.
        closeTiles();
        TiffUtils.saveIFD(directory, iopb, directory.getByteOrder());
    }

    public void dispose() {

    }
}
