/*
 * Decodes interleaved gray and alpha samples, either one pixel at a time into a packed ARGB int or
 * a whole row into a byte buffer of gray values, and supplies a matching gray IndexColorModel.
 * Only depths 8 and 16 are read; any other depth throws IllegalArgumentException. For 16-bit
 * samples only the first byte of each sample is kept, and every loop stops early once Chunks.abort
 * is set.
 */
package com.cytania.reader.png;

import com.cytania.uio.io.BitInputStream;
import com.cytania.uio.io.BitOutputStream;
import com.cytania.uio.io.ByteArrayOutputStream2;

import java.awt.image.ColorModel;
import java.awt.image.IndexColorModel;
import java.io.IOException;
import java.io.InputStream;

class GrayPixelReader extends PngPixelReader {

	private static String errorPrefix;

	static {
		char[] s = "".toCharArray();
		for (int i = 0,max=s.length;i < max;i++)
			{
				s[i]^=(i%5==0? 'b':i%5==1? 'A':i%5==2? 'K':i%5==3? 'H':'#');
				}
		errorPrefix= new String(s).intern();
	}

	public GrayPixelReader(Chunks chunks) {
		super(chunks);
	}

	/**
	 * Reads gray, then alpha, and copies gray into the red, green and blue bytes; gray 0x80 with
	 * alpha 0xFF gives 0xFF808080.
	 */
	public int readPixel(InputStream is) throws IOException {
		int pixel;
		int bps = chunks.getBPS();
		switch (bps) {
		case 8: {
			int gray = is.read() & 0xff;
			int alpha = is.read() & 0xff;
			pixel = (alpha << 24) | (gray << 16 | gray << 8 | gray);
			return pixel;
		}
		// The second byte of each 16-bit sample is read only to keep the stream aligned on the
		// next pixel.
		case 16: {
			int gray = is.read() & 0xff;
			// how to deal with MS byte?
			int gr2 = is.read() & 0xff;
			int alpha = is.read() & 0xff;
			// how to deal with MS bytes?
			int al2 = is.read() & 0xff;
			pixel = (alpha << 24) | (gray << 16 | gray << 8 | gray);
			return pixel;
		}
		}

		throw new IllegalArgumentException(errorPrefix + bps);
	}

	/**
	 * Writes one gray byte per pixel and drops alpha, so size pixels consume 2*size bytes at depth
	 * 8 and 4*size at depth 16.
	 */
	public void readLine(InputStream is, byte[] buffer, int size, boolean packImage) throws IOException {
		BitInputStream bis = new BitInputStream(is);
		BitOutputStream bos = new BitOutputStream(new ByteArrayOutputStream2(buffer));
		int bps = chunks.getBPS();
		switch (bps) {
		case 8:
			bis.setBitsToRead(bps);
			bos.setBitsToWrite(bps);
			for (int i = 0; i < size; i++) {
				int gray = bis.read();
				bos.write(gray);
				int alpha = bis.read();
				if (Chunks.abort)
					break;
			}
			return;
		case 16:
			bis.setBitsToRead(8);
			bos.setBitsToWrite(8);
			for (int i = 0; i < size; i++) {
				int gray = bis.read();
				bos.write(gray);
				// how to deal with MS byte?
				int gr2 = bis.read();
				int alpha = bis.read();
				// how to deal with MS bytes?
				int al2 = bis.read();
				if (Chunks.abort)
					break;
			}
			return;
		}

		throw new IllegalArgumentException(errorPrefix + bps);
	}

	public ColorModel getColorModel() {
		if (colorModel == null) {
			// The result is cached in the inherited colorModel field. Depth is capped at 8, giving
			// 2^bps evenly spaced levels; at depth 2 the step is 255/3 = 85, so the map is 0, 85,
			// 170, 255.
			int bps = Math.min(chunks.getBPS(), 8);
			int map_size = Math.min((int) Math.pow(2, bps), 256);
			byte[] map = new byte[map_size];
			int step = 255 / (map_size - 1);
			for (int i = 0; i < map.length; i++) {
				map[i] = (byte) (i * step);
				if (Chunks.abort)
					break;
			}
			colorModel = new IndexColorModel(bps, map_size, map, map, map);
		}
		return colorModel;
	}
}
