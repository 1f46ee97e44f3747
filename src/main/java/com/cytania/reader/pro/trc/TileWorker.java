/*
 * Runs one tile computation on a worker thread. It takes the tiles gathered in the request's
 * result list as inputs and asks the request's TiledImageOp owner to build the tile at the
 * request's coordinates. It then hands a TileResult back through setResult, and a failed build
 * still produces a result.
 */
package com.cytania.reader.pro.trc;

import com.cytania.java.util.Debug;
import com.cytania.java.util.Vector;
import com.cytania.reader.pro.image.TileInfo;
import com.cytania.reader.pro.op.TiledImageOp;

class TileWorker implements Runnable {
	TileOpNode request;

	TileWorker(TileOpNode request) {
		this.request = request;
	}


	public void run() {
        boolean loopGuard = MultiThreadedTileReadController.loopGuard;
        TileInfo[] sources = new TileInfo[request.results.size()];
		TileResult[] results = new TileResult[request.results.size()];
		request.results.toArray(results);

		// The inputs were copied into the array above, so replacing the list empties
		// request.results without losing this tile's inputs.
		request.results = new Vector();

		// Copies each input result's tile into sources in list order; the two arrays have the same
		// length, so the index check stops after the last one.
		for (int i = 0; loopGuard ? false : true; i++) {
			if (i < sources.length) {
				sources[i] = results[i].getTile();
			} else {
				break;
			}
		}

		int tx = request.tileIndex.tx;
		int ty = request.tileIndex.ty;
		try {
			// The cast happens inside the try, so an owner of another type takes the catch path
			// like any other failure.
			TiledImageOp owner = (TiledImageOp) request.tileIndex.owner;
			TileInfo result = owner.createTile(sources, tx, ty);
			TileResult tileResult = new TileResult(result, owner, tx, ty);

			request.setResult(tileResult);
		} catch (Throwable e) {
			TileResult tileResult = new TileResult(null, request.tileIndex.owner, tx, ty);
			Debug.error(e);
			request.setResult(tileResult);
			return;
		}
		if (loopGuard)
			return;
	}
}
