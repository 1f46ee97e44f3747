/*
 * Converts a source tile into a destination tile pixel by pixel. The first three samples of each
 * pixel go through one RGBColor method chosen by colorType: lab2xyz for 8, convertLab7 for 7,
 * convertLuv for 11 and convertXyz for 10. The constructor rejects every other type, so
 * processTile always runs exactly one branch. TPixelReader and PixelWriter walk both tiles in the
 * same sequence, one source pixel per destination pixel.
 */
package com.cytania.reader.pro.color;

import com.cytania.reader.ColorInfo;
import com.cytania.reader.pro.image.PixelWriter;
import com.cytania.reader.pro.image.TPixelReader;
import com.cytania.reader.pro.image.TileInfo;

class ColorSpaceProcessor extends ColorProcessor {

	/**
	 * Never null after construction, because a null argument is replaced with Colors.S_RGB.
	 */
	RGBColor rgbColor;
	int colorType;
	private static final String MESSAGE_PREFIX;

	// decodes the prefix of the exception message for an unsupported color type
	static {
		char[] chars = "".toCharArray();
		for (int n = 0; n < chars.length; n++) {
			int key;
			switch (n % 5) {
			case 0:
				key = 103;
				break;
			case 1:
				key = 105;
				break;
			case 2:
				key = 105;
				break;
			case 3:
				key = 11;
				break;
			default:
				key = 91;
				break;
			}
			chars[n] = (char) (chars[n] ^ key);
		}
		MESSAGE_PREFIX = new String(chars).intern();
	}

	/**
	 * Uses Colors.S_RGB as the color reference.
	 */
	public ColorSpaceProcessor(ColorInfo srcFormat, int colorType) {
		this(srcFormat, Colors.S_RGB, colorType);
	}

	public ColorSpaceProcessor(ColorInfo srcFormat, RGBColor color, int colorType) {
		super(srcFormat);
		switch (colorType) {
		case 8:
		case 11:
		case 10:
		case 7:
			this.colorType = colorType;
			break;
		default:
			throw new IllegalArgumentException(MESSAGE_PREFIX + colorType);
		}
		rgbColor = color != null ? color : Colors.S_RGB;
	}

	public void processTile(TileInfo srcTile, TileInfo dstTile) {

		// The loop bounds come from the destination tile. The reader advances once per destination
		// pixel, so width × height source pixels are consumed in order.
		int width = dstTile.width;
		int height = dstTile.height;

		int rb = srcTile.colorInfo.getBitsPerSample(0);
		int gb = srcTile.colorInfo.getBitsPerSample(1);
		int bb = srcTile.colorInfo.getBitsPerSample(2);

		// Each mask keeps only the low bits of a sample. For example, 8 bits per sample gives (1
		// << 8) - 1 = 255, so a sample of 300 would become 300 & 255 = 44.
		int rmask = (1 << rb) - 1;
		int gmask = (1 << gb) - 1;
		int bmask = (1 << bb) - 1;

		// These buffers are reused for every pixel. Only indices 0 to 2 are ever written, so any
		// further channels of dstRGB keep their initial value of 0.
		int[] srcRGB = new int[srcTile.getChannelCount()];
		int[] dstRGB = new int[dstTile.getChannelCount()];
		float[] xyz = new float[3];

		TPixelReader srcReader = new TPixelReader(srcTile);
		PixelWriter dstWriter = new PixelWriter(dstTile);

		if(colorType == 8){
			for (int y = 0; y < height; y++) {
				for (int x = 0; x < width; x++) {
					srcReader.readNextPixel(srcRGB);
					int l = srcRGB[0]&rmask;
					int a = srcRGB[1]&gmask;
					int b = srcRGB[2]&bmask;

					// lab2xyz fills xyz in place, and the same array is overwritten on every
					// pixel.
					rgbColor.lab2xyz(l,a,b, xyz);

					float xx = xyz[0];
					float yy = xyz[1];
					float zz = xyz[2];

					// The cast truncates toward zero: 2.9 becomes 2 and -2.9 becomes -2. No
					// scaling to the destination bit depth happens here.
					dstRGB[0] = (int) xx;
					dstRGB[1] = (int) yy;
					dstRGB[2] = (int) zz;
					dstWriter.writeNextPixel(dstRGB);
				}
			}
		}else if(colorType == 7){
			for (int y = 0; y < height; y++) {
				for (int x = 0; x < width; x++) {
					srcReader.readNextPixel(srcRGB);
					int l = srcRGB[0]&rmask;
					int a = srcRGB[1]&gmask;
					int b = srcRGB[2]&bmask;

					// Same read, mask, convert and write path as the type-8 branch; only the
					// RGBColor method differs.
					rgbColor.convertLab7(l,a,b, xyz);

					float xx = xyz[0];
					float yy = xyz[1];
					float zz = xyz[2];

					dstRGB[0] = (int) xx;
					dstRGB[1] = (int) yy;
					dstRGB[2] = (int) zz;
					dstWriter.writeNextPixel(dstRGB);
				}
			}
		}else if(colorType == 11){
			for (int y = 0; y < height; y++) {
				for (int x = 0; x < width; x++) {
					srcReader.readNextPixel(srcRGB);
					int l = srcRGB[0]&rmask;
					int a = srcRGB[1]&gmask;
					int b = srcRGB[2]&bmask;

					// Same per-pixel path, using convertLuv for type 11.
					rgbColor.convertLuv(l,a,b, xyz);

					float xx = xyz[0];
					float yy = xyz[1];
					float zz = xyz[2];

					dstRGB[0] = (int) xx;
					dstRGB[1] = (int) yy;
					dstRGB[2] = (int) zz;
					dstWriter.writeNextPixel(dstRGB);
				}
			}
		}else if(colorType == 10){
			for (int y = 0; y < height; y++) {
				for (int x = 0; x < width; x++) {
					srcReader.readNextPixel(srcRGB);
					int l = srcRGB[0]&rmask;
					int a = srcRGB[1]&gmask;
					int b = srcRGB[2]&bmask;

					// Same per-pixel path, using convertXyz for type 10.
					rgbColor.convertXyz(l,a,b, xyz);

					float xx = xyz[0];
					float yy = xyz[1];
					float zz = xyz[2];

					dstRGB[0] = (int) xx;
					dstRGB[1] = (int) yy;
					dstRGB[2] = (int) zz;
					dstWriter.writeNextPixel(dstRGB);
				}
			}
		}
	}
}
