/*
 * Produces the source image mapped through an affine transform, sampling the nearest source pixel.
 * The constructor sizes the output to the bounding box of the transformed source and keeps the
 * inverse transform. getRequiredTiles maps each output tile back through the inverse to learn
 * which source tiles to fetch. createTile maps every output pixel back the same way and copies the
 * source pixel it lands on, using zeros where that point is outside the source or the fetched
 * tiles.
 */
package com.cytania.reader.pro.op;

import com.cytania.java.geom.IRectangle;
import com.cytania.reader.pro.decoder.ImageBounds;
import com.cytania.reader.pro.image.TileInfo;
import com.cytania.reader.pro.image.TiledImage;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.util.Arrays;

/**
 * uses nearest pixel sampling
 * 
 */
public class AffineTransformOp extends TiledImageOp {
	AffineTransform forwardTransform;
	AffineTransform inverseTransform;

	public AffineTransformOp(TiledImage source, AffineTransform transform) throws NoninvertibleTransformException {
		super(source, transformBounds(source.getImageBounds(), transform));
		this.forwardTransform = transform;
		this.inverseTransform = transform.createInverse();
	}

	/**
	 * Output bounds are the integer box enclosing the transformed source rectangle, keeping the
	 * source tile size; a 90° rotation of a 100×50 image gives a box 50 wide and 100 high.
	 */
	static ImageBounds transformBounds(ImageBounds src, AffineTransform transform) {
		Rectangle ss = new Rectangle(src.x, src.y, src.width, src.height);
		Shape s = transform.createTransformedShape(ss);
		Rectangle bounds = s.getBounds();
		return new ImageBounds(bounds.x, bounds.y, bounds.width, bounds.height, src.tileWidth, src.tileHeight);
	}

	@Override
	public TileIndex[] getRequiredTiles(int tx, int ty) {
		IRectangle r = getSourceArea(tx, ty);
		IRectangle tiles = parent.getEnclosingTiles(r);
		return getTileIndexes(parent, tiles, r);
	}

	/**
	 * Inverse-maps the output tile's rectangle into the source and takes its enclosing box, which
	 * is the area createTile can sample for that tile.
	 */
	private IRectangle getSourceArea(int tx, int ty) {
		IRectangle tileBounds = getImageBounds().tileToArea(tx, ty);
		Rectangle ts = new Rectangle(tileBounds.x, tileBounds.y, tileBounds.width, tileBounds.height);
		Shape s = inverseTransform.createTransformedShape(ts);
		Rectangle bounds = s.getBounds();
		return new IRectangle(bounds.x, bounds.y, bounds.width, bounds.height);
	}

	@Override
	public TileInfo createTile(TileInfo[] src, int tx, int ty) {
		TileInfo[][] tiles = reformat(src);
		TileInfo ti = TileInfo.createTileInfo(this, src[0], tx, ty, 3);
		Point p1 = new Point();
		Point p2 = new Point();
		int samplesPerPixel = this.colorInfo.samplesPerPixel;
		int[] pix = new int[samplesPerPixel];
		for (int y = 0; y < ti.height; y++) {
			for (int x = 0; x < ti.width; x++) {
				p1.x = x + ti.x;
				p1.y = y + ti.y;
				// Point stores the transformed coordinates rounded to integers, which is what
				// makes the sampling nearest-pixel.
				inverseTransform.transform(p1, p2);
				getSourcePixel(p2.x, p2.y, pix, tiles);
				ti.setPixel(x, y, pix);
			}
		}

		return ti;
	}

	void getSourcePixel(int x, int y, int[] pix, TileInfo[][] tiles) {
		ImageBounds sourceBounds = parent.getImageBounds();
		int tixx = x - sourceBounds.x;
		int tiyy = y - sourceBounds.y;
		if (tixx < 0 || tiyy < 0 || tixx >= sourceBounds.width || tiyy >= sourceBounds.height) {
			Arrays.fill(pix, 0);
			return;
		}
		// Tile column and row in the source grid, then made relative to the top-left fetched tile.
		// With 256-wide tiles, an offset of 600 lands in tile 2 at column 88.
		int xt = tixx / sourceBounds.tileWidth;
		int yt = tiyy / sourceBounds.tileHeight;
		int tileX = tiles[0][0].tx;
		int tileY = tiles[0][0].ty;
		// Points whose tile is not among the fetched ones read as zeros instead of indexing
		// outside the grid.
		if (yt - tileY < 0 || yt - tileY >= tiles.length || xt - tileX < 0 || xt - tileX >= tiles[yt - tileY].length) {
			Arrays.fill(pix, 0);
			return;
		}

		TileInfo tt = tiles[yt - tileY][xt - tileX];
		int xx = tixx - (xt * sourceBounds.tileWidth);
		int yy = tiyy - (yt * sourceBounds.tileHeight);
		tt.getPixel(xx, yy, pix);
	}

}
