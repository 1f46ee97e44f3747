/*
 * Converts each pixel of a tile from YCC to RGB. Lookup tables, built once in the constructor,
 * supply the Cr and Cb offsets, which are added to or subtracted from Y. Each result is clamped,
 * and pixels are written in the same order they are read.
 */
package com.cytania.reader.pro.color;

import com.cytania.reader.ColorInfo;
import com.cytania.reader.pro.image.PixelWriter;
import com.cytania.reader.pro.image.TPixelReader;
import com.cytania.reader.pro.image.TileInfo;

/**
 * Convert YCC to RGB.<br>
 */
class YccToRgbProcessor2 extends ColorProcessor {

	float crToRedTable[];
	float crToGreenTable[];
	float cbToGreenTable[];
	float cbToBlueTable[];

	public YccToRgbProcessor2(ColorInfo info, boolean isYccK) {
		super(info);
		int bitsPerSample = info.getBitsPerSample(0);
		// The tables come from channel 0's bit depth alone, yet Cb and Cr samples index them
		// directly.
		YccToRgbTables tables = new YccToRgbTables(bitsPerSample, isYccK);
		crToRedTable = tables.crToRedTable;
		crToGreenTable = tables.crToGreenTable;
		cbToGreenTable = tables.cbToGreenTable;
		cbToBlueTable = tables.cbToBlueTable;
	}

	public void processTile(TileInfo sourceInfo, TileInfo targetInfo) {
		int w = targetInfo.width;
		int h = targetInfo.height;
		int yBits = sourceInfo.colorInfo.getBitsPerSample(0);
		int cbBits = sourceInfo.colorInfo.getBitsPerSample(1);
		int crBits = sourceInfo.colorInfo.getBitsPerSample(2);
		// With 8-bit channels each maximum is 255.
		int yMax = (1 << (yBits)) - 1;
		int cbMax = (1 << (cbBits)) - 1;
		int crMax = (1 << (crBits)) - 1;
		int[] src = new int[sourceInfo.getChannelCount()];
		int[] dest = new int[targetInfo.getChannelCount()];
		TPixelReader sourceData = new TPixelReader(sourceInfo);
		PixelWriter targetData = new PixelWriter(targetInfo);
		// The loops run over the target's size while reading the source one pixel at a time, so
		// the source must hold at least w * h pixels.
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				sourceData.readNextPixel(src);
				int Y = src[0];
				int Cr = src[2];
				int Cb = src[1];

				// The cast truncates before clamping, so Y = 100 plus 1.7 gives 101.
				int R = (int) (Y + crToRedTable[Cr]);
				int G = (int) (Y - cbToGreenTable[Cb] - crToGreenTable[Cr]);
				int B = (int) (Y + cbToBlueTable[Cb]);

				// R is clamped to Y's range, G to Cb's and B to Cr's. With 8-bit channels all
				// three become 0..255, so an R of 300 becomes 255.
				R = R > yMax ? yMax : (R < 0 ? 0 : R);
				G = G > cbMax ? cbMax : (G < 0 ? 0 : G);
				B = B > crMax ? crMax : (B < 0 ? 0 : B);

				dest[0] = R;
				dest[1] = G;
				dest[2] = B;
				targetData.writeNextPixel(dest);
			}
		}
	}

}
