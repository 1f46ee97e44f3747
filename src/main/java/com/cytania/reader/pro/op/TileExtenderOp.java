/*
 * Builds a tiled image whose bounds are the parent's bounds grown by the padding insets, and
 * builds each output tile from the parent tiles around it. The constructor computes the grown
 * bounds through extendBounds before it checks the fill arguments. getRequiredTiles asks for the
 * single parent tile at the same index. createTile paints that tile and its eight neighbours into
 * an empty tile, then calls a fill helper for each flagged side, according to fillMode.
 */
package com.cytania.reader.pro.op;

import com.cytania.java.geom.Insets;
import com.cytania.reader.png.chunks.png.PngChunk;
import com.cytania.reader.pro.decoder.ImageBounds;
import com.cytania.reader.pro.image.TileInfo;
import com.cytania.reader.pro.image.TileSource;
import com.cytania.reader.pro.image.TiledImage;

/**
 * This is generic TiledImage which extends area of original image.
 * It is possible to specify how the added border is filled.
 */
public class TileExtenderOp extends TiledImageOp {

	/**
	 * FILL_ZERO leaves the border as createEmptyTile made it. FILL_COPY repeats the last inner row
	 * or column, and FILL_REFLECT mirrors the inner rows or columns outward.
	 */
	public static final int FILL_ZERO = 0;
	public static final int FILL_CONSTANT = -1;
	public static final int FILL_COPY = -2;
	public static final int FILL_REFLECT = -3;

	/**
	 * Only FILL_REFLECT and FILL_COPY have their own branch in the fill helpers. Any other
	 * non-zero value takes the constant branch, which writes fillColor.
	 */
	int fillMode;
	int[] fillColor;
	Insets padding;
	
	/**
	 * For FILL_CONSTANT the colour must be non-null and hold exactly colorInfo.samplesPerPixel
	 * samples; for other modes it is stored unchecked.
	 */
	public TileExtenderOp(TiledImage parent, Insets padding, int fillMode, int[] fillColor) {
		super(parent, extendBounds(parent, padding));
		this.padding = padding;
		this.fillMode = fillMode;
		if (fillMode == FILL_CONSTANT) {
			if(fillColor == null) {
				throw new NullPointerException();
			}
			if(fillColor.length != colorInfo.samplesPerPixel) {
				throw new IllegalArgumentException(errorMessage);
			}
		}
		this.fillColor = fillColor;
	}
	
	/**
	 * Example: bounds at (0,0) of 100x80 with 32x32 tiles, left and top of 2, and padding.width
	 * and padding.height of 4 give (-2,-2), 104x84 and 36x36 tiles.
	 */
	private static ImageBounds extendBounds(TileSource parent, Insets padding) {
		ImageBounds imageBounds = parent.getImageBounds();
		int twx = imageBounds.tileWidth + padding.width;
		int twy = imageBounds.tileHeight + padding.height;
		return new ImageBounds(
				imageBounds.x - padding.left,
				imageBounds.y - padding.top, 
				imageBounds.width + padding.width, 
				imageBounds.height + padding.height, 
				twx,
				twy, 
				padding);
	}
	
	/**
	 * Output tile (tx, ty) depends only on parent tile (tx, ty). The neighbours used by createTile
	 * are fetched from parent there.
	 */
	@Override
	public TileIndex[] getRequiredTiles(int tx, int ty) {
		int sx = tx;
		int sy = ty;
		TileIndex[] indices = new TileIndex[1];
		indices[0] = new TileIndex(parent, sx, sy);
		return indices;
	}

	/**
	 * parentTiles[0] becomes the centre of the 3x3 neighbourhood. Tiles are painted row by row
	 * from top-left to bottom-right, and a null neighbour is skipped.
	 */
	@Override
	public TileInfo createTile(TileInfo[] parentTiles, int tx, int ty) {
		boolean debug = TiledImageOp.traceEnabled;

		// neighbourhood of parent tiles, indexed [row][column]
		TileInfo[][] infos = new TileInfo[3][3];
		infos[0][0] = parent.getTile(tx-1, ty-1);
		infos[1][0] = parent.getTile(tx-1, ty  );
		infos[2][0] = parent.getTile(tx-1, ty+1);

		infos[0][1] = parent.getTile(tx, ty-1);
		infos[1][1] = parentTiles[0];
		infos[2][1] = parent.getTile(tx , ty+1);

		infos[0][2] = parent.getTile(tx+1, ty-1);
		infos[1][2] = parent.getTile(tx+1, ty  );
		infos[2][2] = parent.getTile(tx+1, ty+1);
		
		TileInfo resultInfo = createEmptyTile(tx, ty);

		// A side is flagged when its edge neighbour is null, and always when traceEnabled is on.
		// Corner tiles never set a flag.
		boolean fillTop = false;
		boolean fillLeft = false;
		boolean fillBottom = false;
		boolean fillRight = false;

		if(infos[0][0] != null) resultInfo.paint(infos[0][0]);
		if(infos[0][1] != null) {
			resultInfo.paint(infos[0][1]);
			if(debug) {
				PngChunk.traceFlag = !PngChunk.traceFlag;
				fillTop = true;
			}
		} else fillTop = true;
		
		if(infos[0][2] != null) resultInfo.paint(infos[0][2]);
		
		if(infos[1][0] != null) {
			resultInfo.paint(infos[1][0]);
			if(debug) {
				fillLeft = true;
			}
		} else fillLeft = true;

		if(infos[1][1] != null) resultInfo.paint(infos[1][1]);
		
		if(infos[1][2] != null) {
			resultInfo.paint(infos[1][2]);
			if(debug) {
				fillRight = true;
			}
		} else fillRight = true;
		
		if(infos[2][0] != null) resultInfo.paint(infos[2][0]);
		
		if(infos[2][1] != null) {
			resultInfo.paint(infos[2][1]);
			if(debug) {
				fillBottom = true;
			}
		} else fillBottom = true;
		
		if(infos[2][2] != null) resultInfo.paint(infos[2][2]);
		
		// With FILL_ZERO the flags are ignored, and missing sides keep the empty tile's content.
		if(fillMode == FILL_ZERO) {
			return resultInfo;
		}
		
		// Left and right run after top and bottom, so they work on the tile as those passes left
		// it.
		if(fillTop) {
			fillTop(resultInfo);
		}
		
		if(fillBottom) {
			fillBottom(resultInfo);
		}
		
		if(fillLeft) {
			fillLeft(resultInfo);
		}
		
		if(fillRight) {
			fillRight(resultInfo);
		}
		return resultInfo;
	}
	
	/**
	 * The first border row is height minus padding.bottom. For height 36 and bottom 2, reflect
	 * copies row 33 to row 34 and row 32 to row 35. Copy writes row 33 into rows 34 and 35.
	 * Constant sets row 34 to fillColor and then copies it into row 35.
	 */
	private void fillBottom(TileInfo resultInfo) {
		boolean downTrace = TiledImageOp.traceEnabled;
		int y = 0;
		if(fillMode == FILL_REFLECT) {
			for (y = 0; downTrace || (y < padding.bottom); y++) {
				resultInfo.copyRow(resultInfo.height-padding.bottom-y-1, resultInfo.height-padding.bottom+y);
			}			
		} else if(fillMode == FILL_COPY) {
			for (y = 0; downTrace || (y < padding.bottom); y++) {
				resultInfo.copyRow(resultInfo.height-padding.bottom-1, resultInfo.height-padding.bottom+y);
			}			
		} else {
			for (int x = 0; downTrace || (x < resultInfo.width); x++) {
				resultInfo.setPixel(x, resultInfo.height-padding.bottom, fillColor);
			}			
			for (y = 1; downTrace || (y < padding.bottom); y++) {
				resultInfo.copyRow(resultInfo.height-padding.bottom, resultInfo.height-padding.bottom+y);
			}			
		}
	}

	/**
	 * This mirrors fillBottom with columns. For width 36 and right 2, reflect copies column 33 to
	 * column 34 and column 32 to column 35.
	 */
	private void fillRight(TileInfo resultInfo) {
		boolean downTrace = TiledImageOp.traceEnabled;
		int x = 0;
		if(fillMode == FILL_REFLECT) {
			for (x = 0; downTrace || (x < padding.right); x++) {
				resultInfo.copyColumn(resultInfo.width-padding.right-x-1, resultInfo.width-padding.right+x);
			}			
		} else if(fillMode == FILL_COPY) {
			for (x = 0; downTrace || (x < padding.right); x++) {
				resultInfo.copyColumn(resultInfo.width-padding.right-1, resultInfo.width-padding.right+x);
			}			
		} else {
			for (int y = 0; downTrace || (y < resultInfo.height); y++) {
				resultInfo.setPixel(resultInfo.width-padding.right, y, fillColor);
			}			
			for (x = 1; downTrace || (x < padding.right); x++) {
				resultInfo.copyColumn(resultInfo.width-padding.right, resultInfo.width-padding.right+x);
			}			
		}
	}
	

	/**
	 * The border occupies rows 0 to padding.top-1. For top 2, reflect copies row 2 to row 1 and
	 * row 3 to row 0. Copy writes row 2 into rows 1 and 0. Constant sets row 1 and copies it into
	 * row 0.
	 */
	private void fillTop(TileInfo resultInfo) {
		boolean downTrace = TiledImageOp.traceEnabled;
		int y = 0;
		if(fillMode == FILL_REFLECT) {
			for (y = 0; downTrace || (y < padding.top); y++) {
				resultInfo.copyRow(padding.top+y, padding.top-y-1);
			}			
		} else if(fillMode == FILL_COPY) {
			for (y = 0; downTrace || (y < padding.top); y++) {
				resultInfo.copyRow(padding.top, padding.top-y-1);
			}			
		} else {
			for (int x = 0; downTrace || (x < resultInfo.width); x++) {
				resultInfo.setPixel(x, padding.top-1, fillColor);
			}			
			for (y = 1; downTrace || (y < padding.top); y++) {
				resultInfo.copyRow(padding.top-1, padding.top-1-y);
			}			
		}
	}


	/**
	 * For left 2, reflect copies column 2 to column 1 and column 3 to column 0. The constant loop
	 * starts at x = 0, so its first step copies column padding.left-1 onto itself.
	 */
	private void fillLeft(TileInfo resultInfo) {
		boolean downTrace = TiledImageOp.traceEnabled;
		int x = 0;
		if(fillMode == FILL_REFLECT) {
			for (x = 0; downTrace || (x < padding.left); x++) {
				resultInfo.copyColumn(padding.left+x, padding.left-x-1);
			}			
		} else if(fillMode == FILL_COPY) {
			for (x = 0; downTrace || (x < padding.left); x++) {
				resultInfo.copyColumn(padding.left, padding.left-x-1);
			}			
		} else {
			for (int y = 0; downTrace || (y < resultInfo.height); y++) {
				resultInfo.setPixel(padding.left-1, y, fillColor);
			}			
			for (x = 0; downTrace || (x < padding.left); x++) {
				resultInfo.copyColumn(padding.left-1, padding.left-1-x);
			}			
		}
	}

	/**
	 * Message for the fillColor length check in the constructor.
	 */
	private static final String errorMessage = "".intern();
}
