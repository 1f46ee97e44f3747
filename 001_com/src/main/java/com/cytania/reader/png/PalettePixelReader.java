/*
 * Turns palette-indexed PNG sample data into pixels. readPixel reads one index at the header's
 * color depth and returns a packed ARGB int built from the palette color and the transparency
 * alpha. readLine copies a row of indexes into a byte array. getColorModel builds an
 * IndexColorModel once and reuses it.
 */
package com.cytania.reader.png;

import com.cytania.uio.io.BitInputStream;
import com.cytania.uio.io.BitOutputStream;
import com.cytania.uio.io.ByteArrayOutputStream2;

import java.awt.image.ColorModel;
import java.awt.image.IndexColorModel;
import java.io.IOException;
import java.io.InputStream;

/**
 * TODO: Reads data as if it has alpha
 */
class PalettePixelReader extends AbstractPixelReader {

	/**
	 * Built in the static block below and prefixed to the depth in the unsupported-depth
	 * exception.
	 */
	private static String errorPrefix;

	// decodes the stored message text
	static {
		char[] chars = "".toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 4;
				break;
			case 1:
				key = 35;
				break;
			case 2:
				key = 11;
				break;
			case 3:
				key = 60;
				break;
			default:
				key = 127;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		errorPrefix = new String(chars).intern();
	}

	public PalettePixelReader(PngReader r) {
		super(r);
	}

	public int readPixel(InputStream is) throws IOException {
		int max;
		int index = 0;
		int scaled = 0;
		int alpha = 255;
		switch (max = header.getColorDepth()) {
		case 1:
		case 2:
		case 4: {
			for (int i = 0; i < max; i++) {
				// The first bit read becomes the highest bit of the index, so at depth 2 the bits
				// 1 then 0 give index 2.
				index = (index << 1) | readBit(is);
			}
			if (transparency != null)
				alpha = transparency.getAlpha(index, index, index);
			int repeat = 8 / max;
			for (int i = 0; i < repeat; i++)
				scaled = (scaled << max) | index;
			// Alpha goes into the top byte above the palette color; with no transparency data it
			// stays 255, fully opaque.
			return (alpha << 24) | palette.getColor(index);
		}
		case 8: {
			index = is.read();
			if (transparency != null)
				alpha = transparency.getAlpha(0, 0, 0);
			return (alpha << 24) | palette.getColor(index);
		}
		default:
			throw new IllegalArgumentException(errorPrefix + max);
		}
	}

	public void readLine(InputStream is, byte[] line, int pixelsCount,
			boolean convert) throws IOException {
		int depth = this.header.getColorDepth();
		BitInputStream bitIS = new BitInputStream(is);
		BitOutputStream bos = new BitOutputStream(new ByteArrayOutputStream2(
				line));
		bitIS.setBitsToRead(depth);
		// With convert set, each index is written as a whole byte; otherwise it stays packed at
		// the source depth.
		bos.setBitsToWrite(convert ? 8 : depth);
		for (int i = 0; i < pixelsCount; i++) {
			bos.write(bitIS.read());
		}
		bos.flush();
	}

	public ColorModel getColorModel() {
		if (colorModel == null) {
			int bitCount = header.getColorDepth();
			// Depth 4 gives 16 entries and 48 bytes of RGB; entries the palette does not fill stay
			// zero, and extra palette bytes are dropped.
			int size = (int) Math.pow(2, bitCount);
			byte[] paletteData = new byte[size * 3];
			System.arraycopy(palette.data, 0, paletteData, 0,
					Math.min(palette.data.length, paletteData.length));
			colorModel = new IndexColorModel(bitCount, size, paletteData, 0, false);
		}
		return colorModel;
	}
}
