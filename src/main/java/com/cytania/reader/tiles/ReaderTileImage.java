/*
 * Presents one image of a reader, or a rectangular region of it, as a tiled image whose tiles are
 * cut out on demand by pointing the reader and its producer at a tile-sized region of interest.
 * getData assembles a requested rectangle by drawing each covering tile into one new raster and
 * returning a child placed at the request's coordinates. fetchTile and getData are synchronized
 * because the region of interest is set on the shared reader and producer.
 */
package com.cytania.reader.tiles;

import com.cytania.reader.ImageProducerAdapter;
import com.cytania.reader.AbstractImageReader;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;
import java.util.Hashtable;

class ReaderTileImage extends IRenderedImage {
    AbstractImageReader reader;
    ImageProducerAdapter producer;
    int imageIndex;
    Rectangle region;

    /**
     * A null origin means (0,0); a null region means the whole image, sized from the reader.
     */
    public ReaderTileImage(Point origin_, int tileWidth, int tileHeight, AbstractImageReader reader, int imageIndex, Rectangle region) {
	super(pointX(origin_), pointY(origin_),
		regionWidth(region, reader, imageIndex),
		regionHeight(region, reader, imageIndex),
		tileWidth, tileHeight);

	this.imageIndex = imageIndex;
	this.region = region;
	producer = (ImageProducerAdapter) reader.getProducer(imageIndex);
	this.reader = reader;

    }

    private static int pointX(Point p_) {
	return p_ != null ? p_.x : 0;
    }

    private static int pointY(Point p_) {
	return p_ != null ? p_.y : 0;
    }

    private static int regionWidth(Rectangle r_, AbstractImageReader r, int i) {
	return r_ != null ? r_.width : r.getWidth(i);
    }

    private static int regionHeight(Rectangle r_, AbstractImageReader r, int i) {
	return r_ != null ? r_.height : r.getHeight(i);
    }

    public Raster getData() {
	return getData(new Rectangle(0, 0, getWidth(), getHeight()));
    }

    public synchronized Raster getData(Rectangle r) {
	// Example: tileWidth 256, r.x 300 and r.width 400 give startColumn 1, xOffset 44 and
	// (44+400+255)/256 = 2 columns, covering pixels 256 to 767.
	int startColumn = r.x / tileWidth;
	int startRow = r.y / tileHeight;
	int xOffset = r.x % tileWidth;
	int yOffset = r.y % tileHeight;

	int width = xOffset + r.width + tileWidth - 1;
	int height = yOffset + r.height + tileHeight - 1;

	width = width / tileWidth;
	height = height / tileHeight;

	TileData first = obtainTile(startColumn, startRow);
	WritableRaster data = first.raster.createCompatibleWritableRaster(r.width, r.height);

	ColorModel cm = first.colorModel;
	BufferedImage firstImage = new BufferedImage(cm, (WritableRaster) first.raster, false, new Hashtable());
	Hashtable ht = new Hashtable();
	BufferedImage result = new BufferedImage(cm, data, false, ht);
	Graphics g = result.createGraphics();
	// Shifting by the offsets puts the request's top-left pixel at (0,0) of the result, so tiles
	// drawn at multiples of the tile size land in place.
	g.translate(-xOffset, -yOffset);

	// draw every tile covered by the requested area into the result image
	for (int y = 0; y < height; y++) {
	    for (int x = 0; x < width; x++) {
		TileData tile = obtainTile(startColumn + x, startRow + y);

		WritableRaster source = (WritableRaster) tile.raster;

		BufferedImage image = new BufferedImage(cm, source, false, new Hashtable());
		g.drawImage(image, x * tileWidth, y * tileHeight, null);
	    }
	}

	// The child raster shares the result's data but reports its origin as (r.x, r.y).
	return result.getRaster().createChild(0, 0, r.width, r.height, r.x, r.y, null);
    }

    synchronized TileData fetchTile(int x, int y) {
	// Tile indices are relative to the region, so its origin is added to reach reader coordinates.
	Rectangle r = new Rectangle(
		(region != null ? region.x : 0) + x * tileWidth,
		(region != null ? region.y : 0) + y * tileHeight,
		tileWidth, tileHeight);
	reader.setROI(imageIndex, r);
	producer.setROI(r);


	TileData ret = TileFactory.create(producer, new Integer(0), Boolean.TRUE, tileWidth, tileHeight);
	return ret;
    }
}
