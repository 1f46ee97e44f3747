/*
 * Gives any Raster a WritableRaster view over the same sample model and data buffer, so JaiViewer
 * can build a BufferedImage from a tile. getRaster returns the wrapped raster.
 */
package com.cytania.reader.tiles;

import java.awt.Point;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

/**
 * A wrapper for Raster.
 */
public class IRaster extends WritableRaster {

    Raster raster;

    public IRaster(Raster raster) {
        // Origin (0,0), which BufferedImage requires of its raster.
        super(raster.getSampleModel(), raster.getDataBuffer(), new Point());

        this.raster = raster;
    }

    public IRaster(Raster raster, Point imageOrigin) {
        super(raster.getSampleModel(), raster.getDataBuffer(), imageOrigin);
        this.raster = raster;
    }

    public Raster getRaster() {
        return raster;
    }

}
