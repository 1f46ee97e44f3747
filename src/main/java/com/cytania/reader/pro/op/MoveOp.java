/*
 * Shifts an image by giving this op the parent's bounds moved by the offsets. For each target tile
 * it collects every parent tile that encloses the tile's area and paints them into an empty tile.
 */
package com.cytania.reader.pro.op;

import com.cytania.java.geom.IRectangle;
import com.cytania.reader.pro.decoder.ImageBounds;
import com.cytania.reader.pro.image.TileInfo;
import com.cytania.reader.pro.image.TiledImage;

/**
 * Moves an image by offsetX, offsetY pixels.
 */
public class MoveOp extends TiledImageOp {

	public MoveOp(TiledImage image, int offsetX, int offsetY) {
		super(image, (ImageBounds) image.getImageBounds().move(offsetX, offsetY));
	}

	@Override
	protected TileInfo processTile(TileInfo sourceInfo, int new_tx, int new_ty) {
		return TileInfo.createTileInfo(this, sourceInfo, new_tx, new_ty, 2);
	}

	@Override
	public TileIndex[] getRequiredTiles(int new_tx, int new_ty) {

		// tileToArea uses the moved bounds held by this op, while getEnclosingTiles resolves that
		// area against parent's tiling.
		IRectangle targetArea = imageBounds.tileToArea(new_tx, new_ty);
		IRectangle rect = parent.getEnclosingTiles(targetArea);
		TileIndex[] ids = new TileIndex[rect.width * rect.height];
		int k = 0;
		// Ids are listed row by row, left to right within each row.
		for (int j = rect.y; j <= rect.y2; j++) {
			for (int i = rect.x; i <= rect.x2; i++) {
				ids[k++] = new TileIndex(parent, i, j);
			}
		}
		return ids;
	}

	@Override
	public TileInfo createTile(TileInfo[] tileInfos, int tx, int ty) {
		TileInfo targetInfo = createEmptyTile(tx, ty);
		for (int i = 0; i < tileInfos.length; i++) {
			targetInfo.paint(tileInfos[i]);
		}
		return targetInfo;
	}
}
