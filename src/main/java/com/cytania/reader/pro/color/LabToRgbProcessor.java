/*
 * Turns each source pixel's three samples into L, a and b values, runs them through a
 * ColorConverter chosen by colorType, and writes the results clamped and scaled to the destination
 * bit depth. The converter is built once in the constructor, so processTile only reads the shared
 * fields. Both tiles are walked in the same sequence, one source pixel per destination pixel.
 */
package com.cytania.reader.pro.color;

import com.cytania.reader.ColorInfo;
import com.cytania.reader.pro.image.PixelWriter;
import com.cytania.reader.pro.image.TPixelReader;
import com.cytania.reader.pro.image.TileInfo;

class LabToRgbProcessor extends ColorProcessor {

	RGBColor rgbColor;
	ColorConverter converter;
	int colorType;
	private static final String MESSAGE_PREFIX;

	// decodes the prefix of the exception message for an unsupported color type
	static {
		char[] chars = "".toCharArray();
		for (int n = 0; n < chars.length; n++) {
			int key;
			switch (n % 5) {
			case 0:
				key = 47;
				break;
			case 1:
				key = 92;
				break;
			case 2:
				key = 115;
				break;
			case 3:
				key = 36;
				break;
			default:
				key = 117;
				break;
			}
			chars[n] = (char) (chars[n] ^ key);
		}
		MESSAGE_PREFIX = new String(chars).intern();
	}

	public LabToRgbProcessor(ColorInfo srcFormat, int colorType) {
		this(srcFormat, Colors.S_RGB, colorType);
	}

	/**
	 * colorType is stored before it is validated, but an invalid value still throws
	 * IllegalArgumentException before construction finishes. Each valid type gets a converter
	 * bound to the resolved rgbColor.
	 */
	public LabToRgbProcessor(ColorInfo srcFormat, RGBColor color, int colorType) {
		super(srcFormat);
		this.colorType = colorType;
		rgbColor = color != null ? color : Colors.S_RGB;
		switch (colorType) {
		case 8:
			converter = new RgbToLabConverter(rgbColor);
			break;
		case 11:
			converter = new RgbToLuvConverter(rgbColor);
			break;
		case 10:
			converter = new RgbToXyzConverter(rgbColor);
			break;
		case 7:
			converter = new Lab7Converter(rgbColor);
			break;
		default:
			throw new IllegalArgumentException(MESSAGE_PREFIX + colorType);
		}
	}

	public void processTile(TileInfo srcTile, TileInfo dstTile) {
		int width = dstTile.width;
		int height = dstTile.height;

		int lb1 = srcTile.colorInfo.getBitsPerSample(0);
		int lb2 = srcTile.colorInfo.getBitsPerSample(1);
		int lb3 = srcTile.colorInfo.getBitsPerSample(2);

		int l1mask = (1 << lb1) - 1;
		int l2mask = (1 << lb2) - 1;
		int l3mask = (1 << lb3) - 1;

		int db1 = dstTile.colorInfo.getBitsPerSample(0);
		int db2 = dstTile.colorInfo.getBitsPerSample(1);
		int db3 = dstTile.colorInfo.getBitsPerSample(2);
		int d1mask = (1 << db1) - 1;
		int d2mask = (1 << db2) - 1;
		int d3mask = (1 << db3) - 1;

		int[] srcRGB = new int[srcTile.getChannelCount()];
		int[] dstRGB = new int[dstTile.getChannelCount()];
		float[] xyz = new float[3];

		TPixelReader srcReader = new TPixelReader(srcTile);
		PixelWriter dstReader = new PixelWriter(dstTile);

		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				srcReader.readNextPixel(srcRGB);
				// Dividing by the mask maps a sample into the range 0 to 1. For example, an 8-bit
				// value of 255 gives 1, which becomes L = 100 after scaling.
				float l = (float) (srcRGB[0]) / (float) l1mask;
				float a = (float) (srcRGB[1]) / (float) l2mask;
				float b = (float) (srcRGB[2]) / (float) l3mask;

				// Worked example: an 8-bit a sample of 200 gives 200 / 255 × 255 = 200, and the
				// wrap below turns that into 200 - 255 = -55.
				l *= 100;
				a *= 255;
				b *= 255;

				// a and b values above 127 stand for negative values
				if (a > 127)
					a = a - 255F;
				if (b > 127)
					b = b - 255F;
				converter.convert(l, a, b, xyz);

				float xx = xyz[0];
				float yy = xyz[1];
				float zz = xyz[2];
				// Clamping keeps each component within 0 to 1, so the products below never exceed
				// the destination mask.
				if (xx < 0)
					xx = 0;
				else if (xx > 1)
					xx = 1F;
				if (yy < 0)
					yy = 0;
				else if (yy > 1)
					yy = 1F;
				if (zz < 0)
					zz = 0;
				else if (zz > 1)
					zz = 1F;

				// Scaling by the destination mask and truncating maps 0.5 at 8 bits to (int) 127.5
				// = 127, and maps 1 to 255.
				dstRGB[0] = (int) (xx * d1mask);
				dstRGB[1] = (int) (yy * d2mask);
				dstRGB[2] = (int) (zz * d3mask);
				dstReader.writeNextPixel(dstRGB);
			}
		}
	}
}
