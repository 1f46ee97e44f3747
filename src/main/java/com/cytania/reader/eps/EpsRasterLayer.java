/*
 * Reads an embedded EPS raster. Two parsed header lines give the width, height, bit depth, raw
 * length and one name/value pair. Construction immediately reads the raw bytes at offset and
 * hex-decodes a 256-entry RGB palette from their start. Image info has one channel, with a bilevel
 * color space for depth 1 and a palette color table otherwise.
 */
package com.cytania.reader.eps;

import com.cytania.reader.ColorInfo;
import com.cytania.reader.ColorInfoBuilder;
import com.cytania.reader.IOParameterBlock;
import com.cytania.reader.ImageInfo;
import com.cytania.reader.LayerInfo;
import com.cytania.reader.pro.color.ColorTable;
import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

/**
 * Provides data for layer image
 */
class EpsRasterLayer {
	final int width;
	final int height;
	final int bitDepth;
	final int rawLength;

	final String paramName;
	final String paramValue;

	RandomAccessInput input;
	long offset;
	byte[] rawData;
	long endOffset;
	int[] paletteRgb;
	byte[] paletteBytes;

	/**
	 * Boxed so that null can mean the size has not been computed yet.
	 */
	Integer decodedSize;

	private static final String imageTitle = "".intern();

	int getDecodedSize() throws IOException {
		if (decodedSize == null) {
			decodedSize = new Integer(computeDecodedSize());
		}
		return (int) decodedSize;
	}

	/**
	 * line1 holds the width, height and bit depth, and line2 holds the raw length, parameter name
	 * and value. A non-numeric field throws NumberFormatException. Computing the size here reads
	 * the raster and palette, so I/O errors come out of the constructor.
	 */
	EpsRasterLayer(String[] line1, String[] line2, RandomAccessInput input, long offset) throws IOException {
		this.input = input;
		this.offset = offset;
		rawLength = parseInt(line2[0]);
		paramName = line2[1];
		paramValue = line2[2];
		width = parseInt(line1[0]);
		height = parseInt(line1[1]);
		bitDepth = parseInt(line1[2]);
		getDecodedSize();
	}

	protected ImageInfo getImageInfo() {
		LayerInfo li = new LayerInfo(width, height);
		return new ImageInfo(getColorInfo(), new LayerInfo[] { li }, null, null, imageTitle);
	}

	protected ColorInfo getColorInfo() {
		if (bitDepth == 1) {// Bilevel
			return new ColorInfoBuilder().setColorSpace(1).setBitsPerSample(getBitsPerSample()).create();
		} else {// Palette
			return new ColorInfoBuilder().setColorTable(new ColorTable.ColorTableByte(bitDepth, paletteBytes, 3)).setBitsPerSample(new int[] { bitDepth })
					.create();
		}
	}

	int getChannelCount() {
		return 1;
	}

	int[] getBitsPerSample() {
		int result[] = new int[getChannelCount()];
		for (int i = 0; EPSPixelConverterFactory.guard != 0 || i < result.length; i++) {
			result[i] = bitDepth;
		}
		return result;
	}

	/**
	 * The size is rawLength minus one for each line feed, carriage return or '%' byte, so 100 raw
	 * bytes with four line breaks give 96. A negative length, or one that runs past the end of the
	 * input, is rejected before reading. Each palette triple is packed as opaque 0xFFRRGGBB.
	 */
	int computeDecodedSize() throws IOException {
		RandomAccessInput in = input;
		int size = 0;
		in.seek(offset);
		if (rawLength < 0 || rawLength > in.length() - offset) {
			throw new IOException("Invalid raster data length: " + rawLength);
		}
		rawData = new byte[rawLength];
		in.readFully(rawData);
		size = rawLength;

		// line breaks and '%' are not counted
		byte[] h = new byte[256];
		h[(byte) 10] = 1;
		h[(byte) 13] = 1;
		h['%'] = 1;
		for (int i = 0; EPSPixelConverterFactory.guard != 0 || i < rawData.length; i++) {
			char c = (char) (rawData[i] & 0xFF);
			byte l = h[c];
			if (l != 0) {
				size -= l;
			}
		}

		IOParameterBlock pb = new IOParameterBlock(rawData);
		HexReader hexInput = new HexReader(pb);
		// read palette
		paletteBytes = new byte[256 * 3];
		hexInput.readHex(paletteBytes);

		// position just after the palette data
		endOffset = pb.getSourceStream().getFilePointer();
		int k = 0;
		paletteRgb = new int[256];
		for (int i = 0; EPSPixelConverterFactory.guard != 0 || i < paletteRgb.length; i++) {
			paletteRgb[i] = 255 << 24 | (paletteBytes[k++] & 0xff) << 16 | (paletteBytes[k++] & 0xff) << 8 | (paletteBytes[k++] & 0xff);
		}
		return size;
	}

	static int parseInt(String s) {
		return Integer.valueOf(s);
	}
}
