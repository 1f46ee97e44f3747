/*
 * Shrinks a tiled image with a Lanczos filter, making one output tile from each parent tile. The
 * constructor wraps the parent in a TileExtender whose insets come from the kernel lengths, and
 * computes the reduced ImageBounds. createTile then filters every channel of the matching extended
 * tile into a tile of tileSize, and resampleTile cuts a centred window of the output tile size out
 * of that result. The filter and tileSize are set once in the constructor and are read by every
 * createTile call.
 */
package com.cytania.reader.pro.op;

import com.cytania.java.geom.Dimension;
import com.cytania.java.geom.Insets;
import com.cytania.java.geom.Rectangle;
import com.cytania.reader.pro.decoder.ImageBounds;
import com.cytania.reader.pro.filter.lanczos.LanczosA;
import com.cytania.reader.pro.filter.lanczos.LanczosFilter;
import com.cytania.reader.pro.image.ChannelInfo;
import com.cytania.reader.pro.image.PixelWriter;
import com.cytania.reader.pro.image.TPixelReader;
import com.cytania.reader.pro.image.TileInfo;
import com.cytania.reader.pro.image.TiledImage;

public class ScaleDownOp extends TiledImageOp {
	LanczosFilter filter;
	Dimension tileSize;

	final float scaleX;
	final float scaleY;

	public ScaleDownOp(TiledImage parent, Dimension dim) {
		this(parent, dim, 3, 1d);
	}

	public ScaleDownOp(TiledImage parent, Dimension dim, int order, double blur) {
		super(createExtendedImage(parent, dim, order, blur), computeBounds(parent.getImageBounds(), dim));
		// initFilter runs after super, so imageBounds is already set and the parent field now
		// holds the extended image.
		initFilter(order, blur);
		// The ratios come from the parent passed in, not from the extended one; 2000 wide scaled
		// to 1000 gives scaleX 2.
		Rectangle bounds = parent.getImageBounds();
		scaleX = (float) bounds.width / dim.width;
		scaleY = (float) bounds.height / dim.height;

		// The intermediate tile size is the extended parent's tile size divided by the scale and
		// truncated, so 512 at scaleX 2 gives 256.
		tileSize = new Dimension((int) (this.parent.getImageBounds().tileWidth / scaleX), (int) (this.parent.getImageBounds().tileHeight / scaleY));
	}

	private static TiledImage createExtendedImage(TiledImage parent, Dimension dim, int order, double blur) {
		Rectangle bounds = parent.getImageBounds();
		LanczosA lanczosA = new LanczosA(order, bounds.width, dim.width, blur);
		LanczosA lanczosA2 = new LanczosA(order, lanczosA.factor, dim.height, blur);

		// The two kernel lengths become the TileExtender insets, ch in the first and third
		// positions and cw in the second and fourth.
		int cw = lanczosA.getCLength();
		int ch = lanczosA2.getCLength();

		return new TileExtender(parent, new Insets(ch, cw, ch, cw));
	}

	public ScaleDownOp(TiledImage parent, float scale) {
		this(parent, scale, 3, 1d);
	}

	public ScaleDownOp(TiledImage parent, float scale, int order, double blur) {
		this(parent, computeScaledSize(parent.getImageBounds(), scale), order, blur);
	}

	public ScaleDownOp(TiledImage parent, float scaleX, float scaleY) {
		this(parent, scaleX, scaleY, 3, 1d);
	}

	public ScaleDownOp(TiledImage parent, float scaleX, float scaleY, int order, double blur) {
		this(parent, computeScaledSizeXY(parent.getImageBounds(), scaleX, scaleY), order, blur);
	}

	@Override
	public TileIndex[] getRequiredTiles(int tileX, int tileY) {

		return new TileIndex[] { new TileIndex(parent, tileX, tileY) };
	}

	@Override
	public TileInfo createTile(TileInfo[] infos, int tileX, int tileY) {
		long t = System.currentTimeMillis();
		// A missing parent tile yields a null result instead of an exception.
		if (infos.length == 0 || infos[0] == null) {
			return null;
		}

		// dst is sized from tileSize rather than from the output tile size, which is why
		// resampleTile trims it afterwards.
		TileInfo dst = TileInfo.createResizedTile(this, infos[0], tileSize.width, tileSize.height);

		TileInfo src = infos[0];
		int channelCount = src.getChannelCount();
		ChannelInfo[] channels = src.getChannels();
		ChannelInfo[] dstChannels = dst.getChannels();
		for (int channelIndex = 0; channelIndex < channelCount; channelIndex++) {
			LanczosFilter.filterChannel(filter, channels[channelIndex], dstChannels[channelIndex]);
		}

		TileInfo result = resampleTile(dst);

		printCreateTile(tileX, tileY, System.currentTimeMillis() - t);
						
		return result;
	}

	private TileInfo resampleTile(TileInfo src) {
		int width = imageBounds.tileWidth;
		int height = imageBounds.tileHeight;
		TileInfo dst = TileInfo.createResizedTile(src, width, height);

		PixelWriter pw = new PixelWriter(dst);
		// The window is centred: a filtered tile 260 wide and an output width of 256 give an x
		// offset of round(4 / 2) = 2.
		Rectangle rect2 = new Rectangle(Math.round((src.width - width) / 2f), Math.round((src.height - height) / 2f), width, height);
		TPixelReader pr = new TPixelReader(src, rect2);
		int[] pixel = new int[src.getChannelCount()];
		// Copies exactly width times height pixels, row by row, from the reader's window into dst.
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				pr.readNextPixel(pixel);
				pw.writeNextPixel(pixel);
			}
		}
		return dst;
	}

	private void initFilter(int order, double blur) {
		Rectangle bounds = parent.getImageBounds();
		// Maps from the size of the parent field, which is the extended image, to this op's
		// reduced output size.
		filter = new LanczosFilter(bounds.width, bounds.height, this.imageBounds.width, this.imageBounds.height, order, blur);
	}

	private static ImageBounds computeBounds(ImageBounds ib, Dimension dim) {
		float scaleX = (float) ib.width / dim.width;
		float scaleY = (float) ib.height / dim.height;
		int width = dim.width;
		int height = dim.height;

		// The origin is divided by the scale and truncated, so x 101 at scaleX 2 gives 50.
		int newX = (int) (ib.x / scaleX);
		int newY = (int) (ib.y / scaleY);

		// Take newX 0, width 1000 and a parent spanning tile columns 0 to 3: this gives 1000 / 4 +
		// 1 = 251.
		int tilesPerRow = (newX + width) / (ib.maxTileX - ib.minTileX + 1) + 1;
		int tilesPerColumn = (newY + height) / (ib.maxTileY - ib.minTileY + 1) + 1;
		return new ImageBounds(newX, newY, width, height, tilesPerRow, tilesPerColumn);
	}

	private static Dimension computeScaledSize(ImageBounds ib, float scale) {
		// Truncates: a width of 1001 at scale 0.5 gives 500.
		return new Dimension((int) (ib.width * scale), (int) (ib.height * scale));
	}

	private static Dimension computeScaledSizeXY(ImageBounds ib, float scaleX, float scaleY) {
		return new Dimension((int) (ib.width * scaleX), (int) (ib.height * scaleY));
	}

}
