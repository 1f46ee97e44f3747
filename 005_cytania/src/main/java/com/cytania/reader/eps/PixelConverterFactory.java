/*
 * Chooses a PixelConverter from a TIFF photometric interpretation code, the source depth and the
 * destination depth, and offers fixed indexed color models: one 8-bit gray and two 1-bit black and
 * white maps in opposite order.
 */
package com.cytania.reader.eps;

import com.cytania.reader.tiff.PixelConverter;

import java.awt.image.IndexColorModel;

class PixelConverterFactory {

	static final byte[] identityMap;
	static {
		identityMap = new byte[256];
		for (int i = 0; i < identityMap.length; i++) {
			identityMap[i] = (byte) (i);
		}
	}

	static final byte[] bwMap = new byte[2];
	static {
		bwMap[0] = 0;
		bwMap[1] = (byte) (255);
	}

	/**
	 * Inverted pair: index 0 is white and index 1 black, the reverse of bwMap.
	 */
	static final byte[] wbMap = new byte[2];
	static {
		wbMap[0] = (byte) (255);
		wbMap[1] = 0;
	}

	public static final IndexColorModel grayColorModel = new IndexColorModel(8, 256, identityMap, identityMap, identityMap);
	public static final IndexColorModel bwColorModel = new IndexColorModel(1, 2, bwMap, bwMap, bwMap);

	public static final IndexColorModel wbColorModel = new IndexColorModel(1, 2, wbMap, wbMap, wbMap);

	public static PixelConverter createPixelConverter(int photometricInterpret, int width, int sampleDepth, int destSampleDepth, short[] colorMap) {
		// Bytes per source sample, e.g. 16 bits gives 2 and 8 gives 1; for 1-bit input it is 0,
		// but the bitmap path does not use it.
		int factor = sampleDepth / 8;
		// TIFF photometric interpretation codes
		switch (photometricInterpret) {
		case 0:
		case 1:
			switch (sampleDepth) {
			case 1:
				return new BitmapPixelConverter(photometricInterpret);

			// 2- and 4-bit gray has no converter and yields null.
			case 4:
			case 2:
				return null;

			default:
				switch (destSampleDepth) {
				case 16:
					return new Gray16PixelConverter(factor, width);

				case 8:
					return new GrayPixelConverter(factor, width, photometricInterpret);

				default:
					return null;
				}
			}

		case 2:
			switch (destSampleDepth) {
			case 16:
				return new Rgb16PixelConverter(factor, width);
			case 8:
				return new EpsPixelConverter(factor, width);
			default:
				return null;
			}

		// The palette converter uses the color map and source depth and ignores destSampleDepth.
		case 3: {
			ColorTable c = new ColorTable(colorMap);
			return new PalettePixelConverter(sampleDepth, c);
		}

		case 5:
			switch (destSampleDepth) {
			case 16:
				return new Cmyk16PixelConverter(factor, width);

			case 8:
				return new CmykPixelConverter(factor, width);
			}
			break;

		case 8:
			break;

		// Code 32803 gets the gray converter whatever the depths are.
		case 32803:
			return new GrayPixelConverter(factor, width, photometricInterpret);

		default:
			return null;
		}
		// Reached by breaking out of the switch, as code 8 does.
		return new EpsLabPixelConverter(factor, width);
	}
}
