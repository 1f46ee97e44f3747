/*
 * Makes a grid of channel tiles act as one channel. The outer array index follows y and the inner
 * index follows x. Sample access goes to the owning tile with local coordinates, and streaming,
 * copying and row copies are done tile by tile.
 */
package com.cytania.reader.pro.image;

import com.cytania.java.geom.Rectangle;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

class TiledChannelInfo extends ChannelInfo {
	public TiledChannelInfo(ChannelInfo[][] tiles) {
		// The name, bit depth and tile size come from the top-left tile. The width is the sum over
		// the first tile row, and the height is the sum over the first tile column, so tiles are
		// assumed to be the same size.
		super(tiles[0][0].name, tiles[0][0].bitsPerSample, totalWidth(tiles),
				totalHeight(tiles));
		this.tiles = tiles;
		this.tileWidth = tiles[0][0].width;
		this.tileHeight = tiles[0][0].height;
	}

	public int getSample(int x, int y) {
		// Here row comes from x and picks the inner index. For example, with tileWidth 256 and x
		// 600, row is 2 and the tile is read at local x 88.
		int row = x / tileWidth;
		int col = y / tileHeight;
		return tiles[col][row].getSample(x - row * tileWidth, y - col * tileHeight);
	}

	public void setSample(int sample, int x, int y) {
		int row = x / tileWidth;
		int col = y / tileHeight;
		tiles[col][row].setSample(sample, x - row * tileWidth, y - col * tileHeight);
	}

	public SampleReader createSampleReader() {
		return new TiledSampleReader(this);
	}

	public SampleReader createSampleReader(Rectangle srcRect) {
		return new TiledSampleReader(this, srcRect);
	}

	public SampleWriter createSampleWriter() {
		return new TiledSampleWriter(this);
	}

	public SampleWriter createSampleWriter(Rectangle srcRect) {
		return new TiledSampleWriter(this, srcRect);
	}



	/**
	 * Tiles are visited row by row of the outer array. The readFrom methods visit them in the same
	 * order, so data written here reads back into the matching tiles.
	 */
	void writeTo(OutputStream out) throws IOException {
		for (int i0 = 0; i0 < tiles.length; i0++) {
			for (int l = 0; l < tiles[i0].length; l++) {
				tiles[i0][l].writeTo(out);
			}
		}
	}

	void writeTo(DataOutput out) throws IOException {
		for (int i0 = 0; i0 < tiles.length; i0++) {
			for (int l = 0; l < tiles[i0].length; l++) {
				tiles[i0][l].writeTo(out);
			}
		}
	}

	void readFrom(InputStream in) throws IOException {
		for (int i0 = 0; i0 < tiles.length; i0++) {
			for (int l = 0; l < tiles[i0].length; l++) {
				tiles[i0][l].readFrom(in);
			}
		}
	}

	void readFrom(DataInput in) throws IOException {
		for (int i0 = 0; i0 < tiles.length; i0++) {
			for (int l = 0; l < tiles[i0].length; l++) {
				tiles[i0][l].readFrom(in);
			}
		}
	}

	protected long size() {
		return width * height;
	}

	public ChannelInfo copy(int newBitsPerSample) {
		// Every row of the new grid takes the length of the first row.
		ChannelInfo[][] newInfos = new ChannelInfo[tiles.length][tiles[0].length];
		for (int i = 0; i < newInfos.length; i++) {
			for (int q = 0; q < newInfos[i].length; q++) {
				newInfos[i][q] = tiles[i][q].copy(newBitsPerSample);
			}
		}
		return new TiledChannelInfo(newInfos);
	}

	/**
	 * Copies content from one row to another
	 * 
	 * @param src
	 *            source row num
	 * @param tgt
	 *            target row num
	 */
	public void copyRow(int src, int tgt) {
		int st = src / tileHeight;
		int tt = tgt / tileHeight;
		// If both rows fall in the same tile row, each tile copies locally, for example src 30 to
		// tgt 70 with tileHeight 100. If they do not, say src 250 and tgt 30, local row 50 of each
		// tile in outer row 2 goes through a buffer of tileWidth samples into local row 30 of the
		// same column in outer row 0.
		if (st == tt) {
			int base = st * tileHeight;
			for (int z = 0; z < tiles[st].length; z++) {
				tiles[st][z].copyRow(src - base, tgt - base);
			}
		} else {
			int baseSrc = st * tileHeight;
			int baseTgt = tt * tileHeight;
			int[] line = new int[tileWidth];
			for (int z = 0; z < tiles[st].length; z++) {
				tiles[st][z].getRow(src - baseSrc, line);
				tiles[tt][z].setRow(tgt - baseTgt, line);
			}
		}
	}

	int tileWidth;

	int tileHeight;

	ChannelInfo[][] tiles;

	private static int totalWidth(ChannelInfo[][] tiles) {
		int w = 0;
		for (int i0 = 0; i0 < tiles[0].length; i0++) {
			w += tiles[0][i0].width;
		}
		return w;
	}

	private static int totalHeight(ChannelInfo[][] tiles) {
		int h = 0;
		for (int i0 = 0; i0 < tiles.length; i0++) {
			h += tiles[i0][0].height;
		}
		return h;
	}
}
