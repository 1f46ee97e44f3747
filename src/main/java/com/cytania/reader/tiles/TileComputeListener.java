/*
 * Receives JAI tile-computation callbacks and forwards each computed tile to a TileReceiver,
 * wrapped as an IRaster at origin (0,0); cancellations are ignored and failures are only printed
 * to standard error.
 */
package com.cytania.reader.tiles;

import java.awt.Point;
import java.awt.image.Raster;

import javax.media.jai.PlanarImage;
import javax.media.jai.TileComputationListener;
import javax.media.jai.TileRequest;

class TileComputeListener implements TileComputationListener {
    private final TileReceiver receiver;

    TileComputeListener(TileReceiver r) {
	receiver = r;
    }

    public void tileComputed(Object eventSource,
	    TileRequest[] requests, PlanarImage image,
	    int tileX, int tileY, Raster tile) {

	if (tile == null) return;
	// A tile that already is an IRaster is unwrapped first, so it is not wrapped twice.
	Raster t = tile instanceof IRaster ? ((IRaster) tile).getRaster() : tile;

	IRaster d = new IRaster(t, new Point());
	receiver.putTile(tileX, tileY, d);
    }

    public void tileCancelled(Object eventSource, TileRequest[] requests,
	    PlanarImage image, int tileX, int tileY) {
    }

    public void tileComputationFailure(Object eventSource,
	    TileRequest[] requests, PlanarImage image, int tileX,
	    int tileY, Throwable thrown) {

	// getMessage may return null, which string concatenation prints as the word null.
	System.err.println(errorPrefix + tileX + " " + tileY + " " + thrown.getMessage());
    }


    /**
     * Set once by the static block below and used as the start of each failure line.
     */
    private static String errorPrefix;

    // decodes the message prefix, one character per pass
    static {
	String[] s = new String[1];
	s[0] = "";
	int l = s[0].length();
	int i = 0, j = l;
	char[] c = s[0].toCharArray();
	boolean skipXor = j > 1 || l == 0;
	do {
	    if (!skipXor) {
		do {
		    c[i] ^= (i % 5) == 0 ? 86 :
			    (i % 5) == 1 ? 124 :
				    (i % 5) == 2 ? 45 :
					    (i % 5) == 3 ? 44 : 68;
		    ++i;
		} while (l == 0);
		skipXor = true;
		continue;
	    }
	    if (j <= i)
		break;
	    skipXor = false;
	} while (true);
	s[0] = (new String(c)).intern();

	errorPrefix = s[0];
    }
}
