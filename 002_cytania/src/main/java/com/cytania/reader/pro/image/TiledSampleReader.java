/*
 * Reads a tiled channel's samples one at a time, left to right, through
 * TiledChannelInfo.getSample.
 */
package com.cytania.reader.pro.image;

import com.cytania.java.geom.Rectangle;

class TiledSampleReader extends SampleReader {
	public TiledSampleReader(TiledChannelInfo cinfo) {
		super(cinfo);
	}

	public TiledSampleReader(TiledChannelInfo cinfo, Rectangle srcRect) {
		super(cinfo, srcRect);
	}

	public int readNextSample() {
		// Once x passes x2, which is inclusive, reading restarts at x1 on the next row.
		if (x > x2) seekRow(y + 1);
		return cinfo.getSample(x++, y);
	}

	public void seekRow(int row) {
		x = x1;
		y = row;
	}
}
