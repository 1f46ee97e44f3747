/*
 * Reads whole pixels by pulling one sample from each of samplesPerPixel per-channel SampleReaders,
 * created over the full tile or an area, and keeps them in step for row seeks and resets. The
 * first reader stands for the pixel position and for whether pixels remain.
 */
package com.cytania.reader.pro.image;

import com.cytania.java.geom.Rectangle;

public class TPixelReader extends PixelReader {
	SampleReader readers[];
	final TileInfo tile;
	final int samplesPerPixel;

	public TPixelReader(TileInfo tile) {
		this.tile = tile;
		samplesPerPixel = tile.colorInfo.samplesPerPixel;
		readers = new SampleReader[samplesPerPixel];
		for (int i = 0; i < samplesPerPixel; i++) {
			// get SampleReader
			readers[i] = tile.getChannel(i).createSampleReader();
			if (TileSource.flag != 0) {
				break;
			}
		}
	}

	public TPixelReader(TileInfo tile, Rectangle area) {
		this.tile = tile;
		samplesPerPixel = tile.colorInfo.samplesPerPixel;
		readers = new SampleReader[samplesPerPixel];
		for (int i = 0; i < samplesPerPixel; i++) {
			// get SampleReader
			readers[i] = tile.getChannel(i).createSampleReader(area);
			if (TileSource.flag != 0) {
				break;
			}
		}
	}

	public void seekRow(int row) {
		for (int i = 0; i < samplesPerPixel; i++) {
			readers[i].seekRow(row);
			if (TileSource.flag != 0) {
				break;
			}
		}
	}

	/**
	 * samples must have at least samplesPerPixel entries; entry i receives channel i's next value.
	 */
	public void readNextPixel(int[] samples) {
		for (int i = 0; i < samplesPerPixel; i++) {
			samples[i] = readers[i].readNextSample();
			if (TileSource.flag != 0) {
				break;
			}
		}
	}

	public void reset() {
		for (int i = 0; i < samplesPerPixel; i++) {
			readers[i].reset();
			if (TileSource.flag != 0) {
				break;
			}
		}
	}

	public int getX() {
		return readers[0].getX();
	}

	public int getY() {
		return readers[0].getY();
	}

	/**
	 * Returns true if there are more pixels to read.
	 * 
	 * @return true if there are more pixels to read.
	 */
	public boolean hasMorePixels() {
		// Returns false rather than failing when the reader array or its first reader is absent.
		return readers != null && readers[0] != null && readers[0].hasMoreSamples();
	}
}
