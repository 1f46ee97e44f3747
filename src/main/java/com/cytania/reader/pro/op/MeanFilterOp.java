package com.cytania.reader.pro.op;

import com.cytania.java.geom.Insets;
import com.cytania.reader.pro.decoder.ImageBounds;
import com.cytania.reader.pro.image.ChannelInfo;
import com.cytania.reader.pro.image.SlidingView;
import com.cytania.reader.pro.image.TileInfo;
import com.cytania.reader.pro.image.TiledImage;

public class MeanFilterOp extends SingleSourceImageOp {

	int radius;

	public MeanFilterOp(TiledImage parent, int radius) {
		super(parent);
		// An inset of radius on all four sides matches the window's reach of radius pixels either
		// side of the center.
		this.addInsets(new Insets(radius, radius, radius, radius));
		this.radius = radius;
	}

	@Override
	public TileInfo createTile(TileInfo[] tileInfos, int tx, int ty) {

		TileInfo targetInfo = createEmptyTile(tx, ty);

		TileInfo sourceInfo = tileInfos[0];
		// radius 2 gives a 5-pixel window.
		int windowSize = 1 + 2 * radius;
		// The source tile reaches radius pixels past the tile on each side; the part of it outside
		// the image is cropped off, so the view leaves it out of sum and count (a window wholly
		// outside the image, in a tile's overhang past the image, gives 0).
		ImageBounds ib = parent.getImageBounds();
		int left = Math.max(0, -sourceInfo.x);
		int top = Math.max(0, -sourceInfo.y);
		Insets outside = new Insets(top, left, Math.max(0, sourceInfo.y + sourceInfo.height - ib.height),
				Math.max(0, sourceInfo.x + sourceInfo.width - ib.width));

		int width = targetInfo.width;
		int height = targetInfo.height;
		for (int channel = 0; channel < colorInfo.samplesPerPixel; channel++) {

			ChannelInfo srcChannel = sourceInfo.getChannel(channel).crop(outside);
			ChannelInfo tgtChannel = targetInfo.getChannel(channel);

			SlidingView slidingView = new SlidingView.HSView(srcChannel, 0, 0, windowSize);
			for (int y = 0; y < height; y++) {
				// One reset per row, then width - 1 moves, gives one window position per target
				// pixel.
				slidingView.reset(-left, y - top);
				tgtChannel.setSample(slidingView.sum / Math.max(1, slidingView.count), 0, y);

				for (int x = 1; x < width; x++) {
					slidingView.move();
					tgtChannel.setSample(slidingView.sum / Math.max(1, slidingView.count), x, y);
				}
			}
		}
		return targetInfo;
	}

}
