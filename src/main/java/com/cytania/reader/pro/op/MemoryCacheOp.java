/*
 * Caches tiles in a grid indexed from the image's minimum tile coordinates. getTile returns null
 * outside the tile range. Otherwise it returns the stored tile, or fetches it with parent.getTile
 * and stores it. createTile also stores the tile it builds. flush drops every stored tile by
 * replacing the grid.
 */
package com.cytania.reader.pro.op;

import com.cytania.reader.pro.image.TileInfo;
import com.cytania.reader.pro.image.TiledImage;

public class MemoryCacheOp extends SingleSourceImageOp {
	private TileInfo[][] tiles;

	public MemoryCacheOp(TiledImage parent) {
		super(parent);
		tiles = new TileInfo[imageBounds.maxTileY - imageBounds.minTileY + 1][imageBounds.maxTileX -
				imageBounds.minTileX + 1];
	}

	@Override
	public TileInfo createTile(TileInfo[] tileInfos, int tx, int ty) {
		TileInfo targetInfo = TileInfo.createTileInfo(this, tileInfos[0], tx, ty, 2);
		tiles[ty - imageBounds.minTileY][tx - imageBounds.minTileX] = targetInfo;
		return targetInfo;
	}

	@Override
	public TileInfo getTile(int tx, int ty) {
		if (tx < imageBounds.minTileX || ty < imageBounds.minTileY || tx > imageBounds.maxTileX
				|| ty > imageBounds.maxTileY)
			return null;
		TileInfo tile = tiles[ty - imageBounds.minTileY][tx - imageBounds.minTileX];
		if (tile == null) {
			tile = parent.getTile(tx, ty);
			// Later calls for this index return this tile without asking parent again.
			tiles[ty - imageBounds.minTileY][tx - imageBounds.minTileX] = tile;
		}
		return tile;
	}
	
	public void flush(){
		tiles = new TileInfo[imageBounds.maxTileY - imageBounds.minTileY + 1][imageBounds.maxTileX -
				imageBounds.minTileX + 1];
	}
}
