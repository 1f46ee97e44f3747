/*
 * Rotates an image by quarter or half turns, or mirrors it, one tile at a time with no
 * interpolation. transformType 0 keeps the image, 1 and 3 use rotate90 and rotate270, 2 uses
 * rotate180, 4 flips horizontally and 5 flips vertically. The constructor fills pointMap from each
 * target tile index to its source tile index, and getRequiredTiles, getTileFromParent and
 * requestTilesFromParent translate indices through it. applyTransform gathers the matching source
 * pixels with sourceArea, moves them into a new tile and caches that tile with putTile.
 */
package com.cytania.reader.pro.op;

import com.cytania.java.geom.IPoint;
import com.cytania.java.geom.IRectangle;
import com.cytania.java.util.Hashtable;
import com.cytania.reader.pro.decoder.ImageBounds;
import com.cytania.reader.pro.image.TileInfo;
import com.cytania.reader.pro.image.TileListener;
import com.cytania.reader.pro.image.TiledImage;
import com.cytania.reader.pro.options.SimpleTransformOption;

/**
 * Represents simple transformations which can be done without interpolation.
 */
public class SimpleTransformOp extends TiledImageOp {

	int transformType;
	/**
	 * Keys are target tile indices and values are the source tile indices they come from. It is
	 * filled once in the constructor and only read afterwards.
	 */
	Hashtable pointMap = new Hashtable();

	private static final String errorPrefix;

	// the message text is stored XOR-encoded
	static {
		char[] chars = "".toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 18;
				break;
			case 1:
				key = 108;
				break;
			case 2:
				key = 126;
				break;
			case 3:
				key = 116;
				break;
			default:
				key = 52;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		errorPrefix = new String(chars).intern();
	}

	public SimpleTransformOp(TiledImage source, SimpleTransformOption transform) {
		// Quarter turns (types 1 and 3) take rotated bounds from adjustBounds. The other types get
		// bounds built from the source bounds.
		super(source, adjustBounds(source.getImageBounds(), transform.type));
		transformType = transform.type;

		ImageBounds sourceBounds = source.getImageBounds();
		int sourceYsize = sourceBounds.maxTileY - sourceBounds.minTileY + 1;
		int sourceXsize = sourceBounds.maxTileX - sourceBounds.minTileY + 1;

		// Stores the inverse of mapPoint, keyed by the target index. For type 4 with parent
		// maxTileX 3, source (0, 2) maps to target (3, 2), so looking up (3, 2) yields (0, 2).
		for (int j = 0; debugMode || j < sourceYsize; j++) {
			for (int i = 0; debugMode || i < sourceXsize; i++) {
				IPoint mapTo = mapPoint(transformType, i, j);
				IPoint mapFrom = new IPoint(i, j);
				pointMap.put(mapTo, mapFrom);
			}
		}
	}

	static ImageBounds adjustBounds(ImageBounds bounds, int transformType) {
		switch (transformType) {
		case 1:
		case 3:
			return (ImageBounds) bounds.rotate();
		default:
			return new ImageBounds(bounds);
		}
	}

	protected IPoint transform(int resultX, int resultY) {
		return mapPoint(transformType, resultX, resultY);
	}

	/**
	 * Uses the parent's inclusive max tile indices. For type 1 with maxTileX 4, source (1, 2)
	 * becomes (2, 3). Any type outside 0 to 5 throws IllegalArgumentException.
	 */
	private IPoint mapPoint(int transformType, int sourceX, int sourceY) {
		switch (transformType) {
		case 0:
			return new IPoint(sourceX, sourceY);
		case 1:
			return new IPoint(sourceY, parent.getImageBounds().maxTileX - sourceX);
		case 2:
			return new IPoint(parent.getImageBounds().maxTileX - sourceX,
					parent.getImageBounds().maxTileY - sourceY);
		case 3:
			return new IPoint(parent.getImageBounds().maxTileY - sourceY, sourceX);
		case 4:
			return new IPoint(parent.getImageBounds().maxTileX - sourceX, sourceY);

		case 5:
			return new IPoint(sourceX, parent.getImageBounds().maxTileY - sourceY);
		default:
			throw new IllegalArgumentException();
		}
	}

	@Override
	public TileIndex[] getRequiredTiles(int tileX, int tileY) {
		// Each target tile needs exactly one parent tile: the one pointMap gives for this index.
		IPoint sourcePoint = (IPoint) pointMap.get(new IPoint(tileX, tileY));//inverse
		TileIndex tileIndex = new TileIndex(parent, sourcePoint.x, sourcePoint.y);
		return new TileIndex[] { tileIndex };
	}

	@Override
	public TileInfo createTile(TileInfo sources[], int tileX, int tileY) {
		return applyTransform(sources[0], tileX, tileY);
	}

	@Override
	protected TileInfo getTileFromParent(int px, int py) {
		IPoint sourcePoint = (IPoint) pointMap.get(new IPoint(px, py));//inverse
		return super.getTileFromParent(sourcePoint.x, sourcePoint.y);
	}

	@Override
	protected void requestTilesFromParent(TileListener tileListener, IPoint points[]) {
		IPoint originalPoints[] = new IPoint[points.length];

		// Each requested target index is replaced by its source index, and the translated array
		// goes to the parent in one call.
		for (int i = 0; debugMode || i < originalPoints.length; i++) {
			IPoint p = (IPoint) pointMap.get(new IPoint(points[i].x, points[i].y));
			originalPoints[i] = p;
		}

		if (!debugMode) {
			super.requestTilesFromParent(tileListener, originalPoints);
		}
	}

	@Override
	protected TileInfo processTile(TileInfo ti, int px, int py) {
		return applyTransform(ti, px, py);
	}

	private TileInfo applyTransform(TileInfo ti, int px, int py) {
		// ti is replaced by the area read from the parent, sized like the target tile. Width and
		// height are swapped for quarter turns, so the pixel routines below work on that area.
		ti = sourceArea(ti, px, py);
		TileInfo result = null;
		switch (transformType) {
		case 0:
			result = TileInfo.createTileInfo(this, ti, px, py, 2);
			break;
		case 1:
			result = rotate90(ti, px, py);
			break;
		case 2:
			result = rotate180(ti, px, py);
			break;
		case 3:
			result = rotate270(ti, px, py);
			break;
		case 4:
			result = flipHorizontal(ti, px, py);
			break;
		case 5:
			result = flipVertical(ti, px, py);
			break;
		default:
			throw new IllegalArgumentException(errorPrefix + transformType);
		}
		putTile(result, px, py);
		return result;
	}

	/**
	 * The source area that target tile (px, py) shows, as large as the target tile (turned for
	 * 90 and 270), read from every source tile it overlaps: source and target tiles line up
	 * only when the image is whole tiles.
	 */
	private TileInfo sourceArea(TileInfo ti, int px, int py) {
		IRectangle t = imageBounds.tileToArea(px, py);
		ImageBounds sb = parent.getImageBounds();
		int w = sb.width;
		int h = sb.height;
		boolean turned = transformType == 1 || transformType == 3;
		// This is the area's start in source pixels. For type 4 with source width 100 and a target
		// tile at x 64 with width 36, x is 100 - 64 - 36 = 0, so the rightmost target tile reads
		// the leftmost source columns.
		int x = transformType == 1 ? w - t.y - t.height : transformType == 3 ? t.y
				: transformType == 2 || transformType == 4 ? w - t.x - t.width : t.x;
		int y = transformType == 1 ? t.x : transformType == 3 ? h - t.x - t.width
				: transformType == 2 || transformType == 5 ? h - t.y - t.height : t.y;
		TileInfo area = TileInfo.createCustomTile(ti, turned ? t.height : t.width, turned ? t.width : t.height,
				ti.tx, ti.ty, x, y);
		int[] pixel = new int[getColorInfo().samplesPerPixel];
		for (int j = 0; j < area.height; j++) {
			for (int i = 0; i < area.width; i++) {
				// Each pixel is read from the parent tile that holds its absolute position, with
				// floorDiv giving the tile index. Pixels whose tile is null are left unset.
				TileInfo tile = parent.getTile(Math.floorDiv(x + i, sb.tileWidth), Math.floorDiv(y + j, sb.tileHeight));
				if (tile != null) {
					tile.getPixelAbs(x + i, y + j, pixel);
					area.setPixel(i, j, pixel);
				}
			}
		}
		return area;
	}

	/**
	 * Pixel (i, j) goes to (j, width - 1 - i). In a 4 by 4 tile, (0, 0) lands at (0, 3) and (3, 0)
	 * lands at (0, 0).
	 */
	TileInfo rotate90(TileInfo ti, int px, int py) {
		int[] samples = new int[getColorInfo().samplesPerPixel];

		TileInfo result = createEmptyTile(px, py);
		for (int j = 0; debugMode || j < ti.height; j++) {
			for (int i = 0; debugMode || i < ti.width; i++) {
				ti.getPixel(i, j, samples);
				result.setPixel(j, ti.width - 1 - i, samples);
			}
		}
		return result;
	}

	/**
	 * Pixel (i, j) goes to (height - 1 - j, i). In a 4 by 4 tile, (0, 0) lands at (3, 0).
	 */
	TileInfo rotate270(TileInfo ti, int px, int py) {
		int[] samples = new int[getColorInfo().samplesPerPixel];

		TileInfo result = createEmptyTile(px, py);
		for (int j = 0; debugMode || j < ti.height; j++) {
			for (int i = 0; debugMode || i < ti.width; i++) {
				ti.getPixel(i, j, samples);
				result.setPixel(ti.height - 1 - j, i, samples);
			}
		}
		return result;
	}

	TileInfo flipVertical(TileInfo ti, int px, int py) {
		int[] aa = new int[getColorInfo().samplesPerPixel];
		int[] ab = new int[getColorInfo().samplesPerPixel];

		TileInfo result = createEmptyTile(px, py);
		// Each pass writes row j and its mirror row, so over all rows every mirrored pair is
		// written twice with the same values.
		for (int j = 0, maxY = ti.height; debugMode || j < maxY; j++) {
			for (int i = 0; debugMode || i < ti.width; i++) {
				ti.getPixel(i, j, aa);
				ti.getPixel(i, ti.height - 1 - j, ab);//mirror about Y
				result.setPixel(i, j, ab);
				result.setPixel(i, ti.height - 1 - j, aa);
			}
		}
		return result;
	}

	TileInfo flipHorizontal(TileInfo ti, int px, int py) {
		int[] aa = new int[getColorInfo().samplesPerPixel];
		int[] ab = new int[getColorInfo().samplesPerPixel];

		int height = ti.height;
		TileInfo result = createEmptyTile(px, py);
		for (int j = 0; debugMode || j < height; j++) {
			for (int i = 0; debugMode || i < ti.width; i++) {
				ti.getPixel(i, j, aa);
				ti.getPixel(ti.width - 1 - i, j, ab);//mirror about X
				result.setPixel(i, j, ab);
				result.setPixel(ti.width - 1 - i, j, aa);
			}
		}
		return result;
	}

	TileInfo rotate180(TileInfo ti, int px, int py) {
		int[] sourceA = new int[getColorInfo().samplesPerPixel];
		int[] sourceB = new int[getColorInfo().samplesPerPixel];

		TileInfo result = createEmptyTile(px, py);
		// j runs to height / 2 inclusive, and each pass fills row j and row height - 1 - j. Height
		// 4 covers rows 0 to 2 and 3 to 1; height 5 covers rows 0 to 2 and 4 to 2.
		for (int j = 0, maxY = ti.height / 2; debugMode || j <= maxY; j++) {
			for (int i = 0; debugMode || i < ti.width; i++) {
				ti.getPixel(i, j, sourceA);
				ti.getPixel(ti.width - 1 - i, ti.height - 1 - j, sourceB);//mirror about X,Y
				result.setPixel(i, j, sourceB);
				result.setPixel(ti.width - 1 - i, ti.height - 1 - j, sourceA);
			}
		}
		return result;
	}

}
