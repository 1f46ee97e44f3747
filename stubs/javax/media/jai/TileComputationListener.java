/*
 * Stand-in for javax.media.jai.TileComputationListener of Java Advanced Imaging (JAI), which no registry serves:
 * the three callbacks a PlanarImage makes when one of its tiles is computed, cancelled or fails.
 */
package javax.media.jai;

import java.awt.image.Raster;
import java.util.EventListener;

public interface TileComputationListener extends EventListener {

    void tileComputed(Object eventSource, TileRequest[] requests, PlanarImage image,
            int tileX, int tileY, Raster tile);

    void tileCancelled(Object eventSource, TileRequest[] requests, PlanarImage image,
            int tileX, int tileY);

    void tileComputationFailure(Object eventSource, TileRequest[] requests, PlanarImage image,
            int tileX, int tileY, Throwable situation);
}
