/*
 * Decodes the pixel data of a Targa image into rows of ARGB ints and pushes each row to the
 * adapter through setPixels. loadImage reads the header held by the reader to pick grayscale or
 * colour and raw or run-length input, then reads one scanline at a time from the data offset. Each
 * row is unpacked by pixel depth and placed top-down or bottom-up as the header descriptor says.
 * The flag and depth fields are filled in at the start of loadImage and then read by the rest of
 * it.
 */
package com.cytania.reader.tga;

import com.cytania.reader.ImageProducerAdapter;
import com.cytania.uio.io.BitInputStream;
import com.cytania.uio.io.IOutils;
import com.cytania.uio.io.RandomAccessInputStream;
import com.cytania.uio.io.TargaRLEInputStream;

import java.awt.event.ActionListener;
import java.awt.image.ColorModel;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

class TargaImageProducer extends ImageProducerAdapter {
	TargaReader reader;

	/**
	 * Set by loadImage from the header image type: grayscale for types 1 and 9, rle for types 9
	 * and 10.
	 */
	boolean grayscale;
	boolean rle;
	int bytesPerPixel;
	/**
	 * Text put in front of the unsupported image type number in the exception thrown by loadImage;
	 * it is set once by the static initializer.
	 */
	private static String errorPrefix;

	// XOR-decodes the obfuscated error message literal
	static {
		char[] chars = "".toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 6;
				break;
			case 1:
				key = 36;
				break;
			case 2:
				key = 56;
				break;
			case 3:
				key = 48;
				break;
			default:
				key = 57;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		errorPrefix = new String(chars).intern();
	}

	/**
	 * Hands the first image info of the reader's file to the adapter and stores the listener that
	 * setListener is given.
	 */
	public TargaImageProducer(TargaReader reader, ActionListener l) throws IOException {
		super(reader.getFileInfo().getImageInfo(0));
		this.reader = reader;
		setListener(l);
	}

	/**
	 * Reports the reader's region of interest size when one is set, otherwise the full size from
	 * the header; loadImage itself always decodes the full header width and height.
	 */
	public int getWidth() {
		return reader.roi != null ? reader.roi.width : reader.header.width;
	}

	public int getHeight() {
		return reader.roi != null ? reader.roi.height : reader.header.height;
	}

	@Override
	protected void loadImage() throws IOException {
		long offset = reader.header.getImageDataOffset();
		// Types 1 and 9 fall through into 2 and 10, so grayscale images also get the raw or RLE
		// handling of the colour type that follows them.
		switch (reader.header.imageType) {
		case 1:
			grayscale = true;
		case 2:
			break;
		case 9:
			grayscale = true;
		case 10:
			rle = true;
			break;
		default:
			throw new IllegalArgumentException(errorPrefix + reader.header.imageType);
		}
		// Bytes per stored pixel: 1 for grayscale, or 4, 3 or 2 for 32, 24 or 16 bit colour, so a
		// 100 pixel row at 24 bits fills a 300 byte scanline.
		bytesPerPixel = grayscale ? 1 : reader.header.pixelDepth / 8;
		byte scanline8[] = new byte[bytesPerPixel * reader.header.width];
		int scanline32[] = new int[reader.header.width];
		int width = reader.header.width;
		int height = reader.header.height;
		// descriptor bit 5 set: the first row is the top row
		boolean topDown = (reader.header.descriptor & 0x20) != 0;
		InputStream is;
		// The RLE stream is given the pixel size so that it can expand packets into whole pixels;
		// either way rows are then read as plain bytes from the data offset.
		if (rle) {
			is = new TargaRLEInputStream(new RandomAccessInputStream(reader.getInput(), offset), bytesPerPixel);
		} else {
			is = new RandomAccessInputStream(reader.getInput(), offset);
		}
		if (grayscale) {
			for (int y = 0; y < height; y++) {
				Arrays.fill(scanline8, (byte) 0);
				IOutils.readFully(is, scanline8);
				// With ignoreAlpha the converted gray value is forced opaque by setting the top
				// byte to 0xff.
				if (reader.ignoreAlpha) {
					for (int x = 0; x < scanline32.length; x++) {
						scanline32[x] = 0xff << 24 | reader.converter.convert(scanline8[x]);
					}
				} else {
					for (int x = 0; x < scanline32.length; x++) {
						scanline32[x] = reader.converter.convert(scanline8[x]);
					}
				}
				// Bottom-up files store the last image row first, so with height 10 the row read
				// at y 0 lands on row 9.
				setPixels(0, topDown ? y : height - y - 1, width, 1, ColorModel.getRGBdefault(), scanline32, 0, width);
			}
		} else {
			for (int y = 0; y < height; y++) {
				Arrays.fill(scanline8, (byte) 0);
				IOutils.readFully(is, scanline8);
				int col = 0;
				switch (reader.header.pixelDepth) {
				// Stored order is blue, green, red, alpha; the bytes 10, 20, 30, 40 pack to
				// 0x281E140A.
				case 32:
					if (reader.ignoreAlpha) {
						for (int x = 0; x < scanline32.length; x++) {
							int b = scanline8[col++] & 0xff;
							int g = scanline8[col++] & 0xff;
							int r = scanline8[col++] & 0xff;
							int a = scanline8[col++] & 0xff;
							scanline32[x] = 255 << 24 | r << 16 | g << 8 | b;
						}
					} else {
						for (int x = 0; x < scanline32.length; x++) {
							int b = scanline8[col++] & 0xff;
							int g = scanline8[col++] & 0xff;
							int r = scanline8[col++] & 0xff;
							scanline32[x] = (scanline8[col++] & 0xff) << 24 | r << 16 | g << 8 | b;
						}
					}
					break;
				case 24:

					for (int x = 0; x < scanline32.length; x++) {
						int b = scanline8[col++] & 0xff;
						int g = scanline8[col++] & 0xff;
						int r = scanline8[col++] & 0xff;
						scanline32[x] = 0xff << 24 | r << 16 | g << 8 | b;
					}
					break;
				case 16:
					// the 16-bit values are little-endian: high byte first for the bit reader
					for (int i = 0; i < scanline8.length; i += 2) {
						byte low = scanline8[i];
						scanline8[i] = scanline8[i + 1];
						scanline8[i + 1] = low;
					}
					BitInputStream bis = new BitInputStream(new ByteArrayInputStream(scanline8));
					if (reader.ignoreAlpha) {
						for (int x = 0; x < scanline32.length; x++) {
							bis.read(1);// unused bit
							// Each 5-bit channel is shifted up by 3, so 31 becomes 248 and the
							// largest value never reaches 255.
							int r = (bis.read(5) << 3) & 0xff;
							int g = (bis.read(5) << 3) & 0xff;
							int b = (bis.read(5) << 3) & 0xff;
							scanline32[x] = 0xff << 24 | r << 16 | g << 8 | b;
						}
					} else {
						for (int x = 0; x < scanline32.length; x++) {
							int alpha = bis.read(1);// alpha bit
							int r = (bis.read(5) << 3) & 0xff;
							int g = (bis.read(5) << 3) & 0xff;
							int b = (bis.read(5) << 3) & 0xff;
							// Multiplication binds tighter than the shift, so an alpha bit of 1
							// gives 0xff000000 and 0 gives a fully transparent pixel.
							scanline32[x] = 0xff * alpha << 24 | r << 16 | g << 8 | b;
						}
					}
					bis.close();
					break;
				}
				setPixels(0, topDown ? y : height - y - 1, width, 1, ColorModel.getRGBdefault(), scanline32, 0, width);
			}
		}
	}
}
