package com.cytania.reader.pro.image;

import com.cytania.java.util.ThreadManager;
import com.cytania.java.util.Vector;
import com.cytania.reader.pro.op.TileIndex;
import com.cytania.reader.pro.op.TiledImageOp;

/**
 * TileController: returns a cached tile if it exists; otherwise a TiledImageOp
 * creates it from its required tiles (fetched recursively) and any other image
 * is asked for the tile directly.
 */
public class TileController {
	ThreadManager threads;

	public TileController(int nThreads) {
		threads = new ThreadManager(nThreads);
	}

	public static TileInfo[] getTiles(TileIndex tileIndexs[]) {
		Vector requiredTiles = new Vector(tileIndexs.length);
		for (int i = 0; i < tileIndexs.length; i++) {
			TileIndex tr = tileIndexs[i];
			TileInfo t = getTile(tr.owner, tr.tx, tr.ty);
			if (TileSource.flag != 0) {
				break;
			}
			requiredTiles.add(t);
		}
		TileInfo result[] = new TileInfo[requiredTiles.size()];
		requiredTiles.toArray(result);
		return result;
	}

	public static TileInfo getTile(TiledImage image, int tx, int ty) {
		TileInfo info = image.peekTile(tx, ty);
		if (info == null) {
			if (image instanceof TiledImageOp) {
				TiledImageOp top = (TiledImageOp)image;
				info = top.createTile(getTiles(top.getRequiredTiles(tx, ty)), tx, ty);
				if (TileSource.flag == 0) {
					return info;
				}
			}
			info = image.getTile(tx, ty);
		}
		return info;
	}
}
