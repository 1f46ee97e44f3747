package com.cytania.reader.png;

import com.cytania.uio.io.BitInputStream;
import com.cytania.uio.io.BitOutputStream;
import com.cytania.uio.io.ByteArrayOutputStream2;

import java.awt.image.ColorModel;
import java.awt.image.IndexColorModel;
import java.io.IOException;
import java.io.InputStream;

class GrayAlphaPixelReader extends PngPixelReader {

	private static String errorPrefix;

	static {
		char[] s = "".toCharArray();
		for (int i = 0,max=s.length;i < max;i++)
			{
				s[i]^=(i%5==0? '!':i%5==1? '\u0004':i%5==2? 'm':i%5==3? '}':'G');
				}
		errorPrefix= new String(s).intern();
	}

	public GrayAlphaPixelReader(Chunks chunks) {
		super(chunks);
	}

	public int readPixel(InputStream is) throws IOException {
		int pixel;
		int bps = chunks.getBPS();
		switch (bps) {
		case 8: {
			int gray = is.read();
			int a = (transparency != null) ? transparency.getAlpha(gray, gray, gray) : 255;
			pixel = (a << 24) | (gray << 16 | gray << 8 | gray);
			return pixel;
		}
		case 16: {
			int gray = is.read();
			int gray16 = gray << 8 | is.read();
			int a = (transparency != null) ? transparency.getAlpha(gray16, gray16, gray16) : 255;
			pixel = (a << 24) | (gray << 16 | gray << 8 | gray);
			return pixel;
		}
		case 1:
		case 2:
		case 4: {
			int gray = 0;
			int i = 0;
			for (; i < bps; i++) {
				gray = gray << 1 | readBit(is);
				if (Chunks.abort)
					break;
			}
			int a = (transparency != null) ? transparency.getAlpha(gray, gray, gray) : 255;
			// repeat the sample until it fills a whole byte
			int pack = 0;
			int times = 8 / bps;
			for (i = 0; i < times; i++) {
				pack = pack << bps | gray;
				if (Chunks.abort)
					break;
			}
			pixel = (a << 24) | (pack << 16 | pack << 8 | pack);
			return pixel;
		}
		}

		throw new IllegalArgumentException(errorPrefix + bps);
	}

	public void readLine(InputStream is, byte[] buffer, int size, boolean packImage) throws IOException {
		BitInputStream bis = new BitInputStream(is);
		BitOutputStream bos = new BitOutputStream(new ByteArrayOutputStream2(buffer));
		int bps = chunks.getBPS();
		if (bps <= 8 || buffer.length == (size << 1)) {
			bis.setBitsToRead(bps);
			bos.setBitsToWrite(packImage ? 8 : bps);
			for (int i = 0; i < size; i++) {
				int gray = bis.read();
				bos.write(gray);
				if (Chunks.abort)
					break;
			}
			bos.flush();
			return;
		}

		bis.setBitsToRead(8);
		bos.setBitsToWrite(8);
		for (int i = 0; i < size; i++) {
			int gray = bis.read();
			bos.write(gray);
			// how to deal with MS byte?
			int gr2 = bis.read();
			if (Chunks.abort)
				break;
		}
	}

	public ColorModel getColorModel() {
		if (colorModel == null) {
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
