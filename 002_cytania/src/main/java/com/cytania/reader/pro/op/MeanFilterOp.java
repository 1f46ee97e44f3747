package com.cytania.reader.pro.op;

import com.cytania.java.geom.Insets;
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

		int width = targetInfo.width;
		int height = targetInfo.height;
		for (int channel = 0; channel < colorInfo.samplesPerPixel; channel++) {

			ChannelInfo srcChannel = sourceInfo.getChannel(channel);
			ChannelInfo tgtChannel = targetInfo.getChannel(channel);

			SlidingView slidingView = new SlidingView.HSView(srcChannel, 0, 0, windowSize);
			for (int y = 0; y < height; y++) {
				// One reset per row, then width - 1 moves, gives one window position per target
				// pixel.
				slidingView.reset(0, y);
				tgtChannel.setSample(slidingView.sum / slidingView.count, 0, y);

				for (int x = 1; x < width; x++) {
					slidingView.move();
					tgtChannel.setSample(slidingView.sum / slidingView.count, x, y);
				}
			}
		}
		return targetInfo;
	}

}
