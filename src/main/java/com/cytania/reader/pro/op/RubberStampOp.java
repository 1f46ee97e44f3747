/*
 * Paints a second image, the stamp, over a tiled image at the position given in the options. The
 * stamp is wrapped in a MoveToOp so that its bounds are in this image's coordinates. Each tile
 * whose area meets those bounds gets a new tile built from the source, and every overlapping stamp
 * tile is painted onto it row by row. All other tiles pass through as the source object itself.
 */
package com.cytania.reader.pro.op;

import com.cytania.java.geom.IRectangle;
import com.cytania.reader.pro.image.TileInfo;
import com.cytania.reader.pro.image.TiledImage;
import com.cytania.reader.pro.options.RubberStampOption;

public class RubberStampOp extends SingleSourceImageOp {

	protected TiledImage rubberStamp;

	public RubberStampOp(TiledImage tiledImage, RubberStampOption options) {
		super(tiledImage);
		this.rubberStamp = new MoveToOp(options.rubberStamp, options.x, options.y);
	}

	@Override
	protected TileInfo processTile(TileInfo ti, int idx, int idy) {
		return stampTile(ti);
	}

	@Override
	public TileInfo createTile(TileInfo[] sources, int idx, int idy) {
		TileInfo source = sources[0];
		return stampTile(source);
	}

	private TileInfo stampTile(TileInfo source) {
		boolean debug = debugMode;
		IRectangle tileArea = tileToArea(source);
		boolean intersects = tileArea.intersects(new IRectangle(rubberStamp.getImageBounds().x, rubberStamp.getImageBounds().y, rubberStamp.getImageBounds().width, rubberStamp.getImageBounds().height));
		if (intersects){
			TileInfo resultTile = TileInfo.createTileInfo(this, source, source.tx, source.ty, 1);
			IRectangle itc = rubberStamp.getEnclosingTiles(tileArea);
			// itc.width and itc.height give how many stamp tiles to visit. The loop indexes stamp
			// tiles starting at itc's x and y.
			for (int y = 0; y < itc.height && !debug; y++) {
				for (int x = 0; x < itc.width && !debug; x++) {
					TileInfo rsTile = rubberStamp.getTile(itc.x + x, itc.y + y);
					resultTile.paint(rsTile);
					// Each painted stamp tile's expense is added to the result tile's own expense.
					resultTile.addExpense(rsTile.getExpense());
				}
			}
			return resultTile;
		}
		// Tiles outside the stamp are returned as the same source object, without a copy.
		return source;
	}

}
