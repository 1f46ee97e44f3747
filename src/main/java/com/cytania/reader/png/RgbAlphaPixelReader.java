/*
 * Reads three samples per pixel (red, green, blue), either as one packed ARGB int whose alpha
 * comes from the transparency chunk or defaults to 255, or as a row of luma bytes. Only depths 8
 * and 16 are read; other depths throw IllegalArgumentException. The color model is Java's default
 * 8-bit ARGB model.
 */
package com.cytania.reader.png;

import java.awt.image.ColorModel;
import java.io.IOException;
import java.io.InputStream;

class RgbAlphaPixelReader extends PngPixelReader {

	private static String errorPrefix;

	static {
		char[] s = "".toCharArray();
		for (int i = 0,max=s.length;i < max;i++)
			{
				s[i]^=(i%5==0? '\u0012':i%5==1? '0':i%5==2? '@':i%5==3? 'L':'F');
				}
		errorPrefix= new String(s).intern();
	}

	public RgbAlphaPixelReader(Chunks chunks) {
		super(chunks);
	}

	public int readPixel(InputStream is) throws IOException {
		int pixel;
		int bps = chunks.getBPS();
		switch (bps) {
		case 8: {
			int r = is.read() & 0xff;
			int g = is.read() & 0xff;
			int b = is.read() & 0xff;
			int a = (transparency != null) ? transparency.getAlpha(r, g, b) : 255;
			pixel = (a << 24) | (r << 16) | (g << 8) | b;
			return pixel;
		}
		// Each channel is assembled big-endian to 16 bits, both for the transparency lookup and
		// for the pixel value.
		case 16: {
			int r = ((is.read() & 0xff)) << 8 | (is.read() & 0xff);
			int g = ((is.read() & 0xff)) << 8 | (is.read() & 0xff);
			int b = ((is.read() & 0xff)) << 8 | (is.read() & 0xff);
			int a = (transparency != null) ? transparency.getAlpha(r, g, b) : 255;
			// Only the high byte of each channel survives; r = 0xABCD becomes 0xAB in bits 16 to
			// 23.
			pixel = (a << 24) | (((r & 0xff00)) << 8) | ((g & 0xff00)) | ((b & 0xff00) >> 8);
			return pixel;
		}
		}

		throw new IllegalArgumentException(errorPrefix + bps);
	}

	/**
	 * Stores one luma byte per pixel in buffer, so buffer needs at least size entries; packImage
	 * is not used.
	 */
	public void readLine(InputStream is, byte[] buffer, int size, boolean packImage) throws IOException {
		int bps = chunks.getBPS();
		switch (bps) {
		case 8: {
			for (int i = 0; i < size; i++) {
				int r = is.read() & 0xff;
				int g = is.read() & 0xff;
				int b = is.read() & 0xff;
				buffer[i] = luma(r, g, b);
				if (Chunks.abort)
					break;
			}
			return;
		}
		case 16: {
			// The second byte of each 16-bit channel is read only to keep the stream aligned, and
			// luma uses the first.
			for (int i = 0; i < size; i++) {
				int r = is.read() & 0xff;
				int l1 = is.read() & 0xff;
				int g = is.read() & 0xff;
				int l2 = is.read() & 0xff;
				int b = is.read() & 0xff;
				int l3 = is.read() & 0xff;
				buffer[i] = luma(r, g, b);
				if (Chunks.abort)
					break;
			}
			return;
		}
		}

		throw new IllegalArgumentException(errorPrefix + bps);
	}

	public ColorModel getColorModel() {
		return ColorModel.getRGBdefault();
	}
}
