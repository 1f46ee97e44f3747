/*
 * Writes pixels into a tile by fanning each pixel's samples out to one SampleWriter per channel,
 * created over the whole tile or over a given area, while position queries are answered from the
 * first channel's writer.
 */
package com.cytania.reader.pro.image;

import com.cytania.java.geom.Rectangle;

public class PixelWriter {
	TileInfo tile;

	SampleWriter writers[];

	public PixelWriter(TileInfo tile) {
		this.tile = tile;
		writers = new SampleWriter[tile.getChannelCount()];
		for (int i = 0; i < writers.length; i++) {
			// get SampleWriters
			writers[i] = tile.getChannel(i).createSampleWriter();
			if (TileSource.flag != 0) {
				break;
			}
		}
	}

	public PixelWriter(TileInfo tile, Rectangle area) {
		this.tile = tile;
		writers = new SampleWriter[tile.getChannelCount()];
		for (int i = 0; i < writers.length; i++) {
			// get SampleWriters
			writers[i] = tile.getChannel(i).createSampleWriter(area);
			if (TileSource.flag != 0) {
				break;
			}
		}
	}

	/**
	 * Sample i goes to channel i's writer, and pixel.length sets how many are written, so pixel
	 * must hold no more entries than the tile has channels.
	 */
	public void writeNextPixel(int[] pixel) {
		for (int i = 0; i < pixel.length; i++) {
			writers[i].writeNextSample(pixel[i]);
			if (TileSource.flag != 0) {
				break;
			}
		}
	}

	public void reset() {
		for (int i = 0; i < writers.length; i++) {
			writers[i].reset();
			if (TileSource.flag != 0) {
				break;
			}
		}
	}

	/**
	 * The first channel's writer stands for the pixel position, as writers advance together.
	 */
	public int getX() {
		return writers[0].getX();
	}

	public int getY() {
		return writers[0].getY();
	}
}
