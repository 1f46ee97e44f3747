/*
 * Writes samples into a tiled channel one at a time, left to right, through
 * TiledChannelInfo.setSample.
 */
package com.cytania.reader.pro.image;

import com.cytania.java.geom.Rectangle;

class TiledSampleWriter extends SampleWriter {
	public TiledSampleWriter(TiledChannelInfo cinfo) {
		super(cinfo);
	}

	public TiledSampleWriter(TiledChannelInfo cinfo, Rectangle rect) {
		super(cinfo, rect);
	}

	public void writeNextSample(int sample) {
		// Once x passes x2, which is inclusive, writing restarts at x1 on the next row.
		if (x > x2) {
			seekRow(y + 1);
		}
		cinfo.setSample(sample, x++, y);
	}

	public void seekRow(int row) {
		x = x1;
		y = row;
	}
}
