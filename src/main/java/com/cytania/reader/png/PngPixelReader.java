/*
 * Base for the PNG pixel readers. The constructor looks up the palette and transparency chunks in
 * the shared Chunks object, and subclasses use transparency for alpha and supply readPixel, the
 * byte-buffer readLine and getColorModel. readBit keeps a bit position and the current byte
 * between calls, so callers must call reset before starting a new bit-packed sequence. Every loop
 * polls the static Chunks.abort flag and returns partial results once it is set.
 */
package com.cytania.reader.png;

import com.cytania.java.util.Debug;
import com.cytania.reader.png.chunks.png.PLTEchunk;
import com.cytania.reader.png.chunks.png.tRNSchunk;
import com.cytania.uio.io.BitInputStream;
import com.cytania.uio.io.BitOutputStream;
import com.cytania.uio.io.ByteArrayOutputStream2;

import java.awt.image.ColorModel;
import java.io.IOException;
import java.io.InputStream;

abstract class PngPixelReader implements PixelReader {

	/**
	 * Luma weights used by luma; they sum to 1, so a gray input maps to about the same gray
	 * output.
	 */
	float redWeight = 0.3f;
	float greenWeight = 0.59f;
	float blueWeight = 0.11f;

	Chunks chunks;
	PLTEchunk palette;
	tRNSchunk transparency;
	ColorModel colorModel;

	/**
	 * Position of the next bit within currentByte, counting down from 7; it stays shared across
	 * rows until reset.
	 */
	private int bitIndex = 7;

	static {
		{
		String[] b = new String[3];
		char[] s;

		s = "".toCharArray();
		for (int i = 0,max=s.length;i < max;i++) {
				s[i]^=(i%5==0? 'j':i%5==1? 'l':i%5==2? '\u0017':i%5==3? 'F':'\u001f');
				}
		b[0]=new String(s).intern();
		s = "".toCharArray();
		for (int i = 0,max=s.length;i < max;i++) {s[i]^=(i%5==0? 'j':i%5==1? 'l':i%5==2? '\u0017':i%5==3? 'F':'\u001f');
				}
		b[1]=new String(s).intern();
		s = "".toCharArray();
		for (int i = 0,max=s.length;i < max;i++) {s[i]^=(i%5==0? 'j':i%5==1? 'l':i%5==2? '\u0017':i%5==3? 'F':'\u001f');
				}
		b[2]=new String(s).intern();
		strings=b;
		}

	}

	/**
	 * Either chunk field stays null when Chunks has no such chunk, and subclasses then fall back
	 * to full opacity.
	 */
	public PngPixelReader(Chunks chunks) {
		this.chunks = chunks;
		palette = (PLTEchunk) chunks.get(strings[0], 0);
		transparency = (tRNSchunk) chunks.get(strings[1], 0);
	}

	abstract public int readPixel(InputStream is) throws IOException;

	/**
	 * Reads a line of pixels, one readPixel call per pixel
	 * 
	 * @param is input stream
	 * @param pixels array where to store pixels
	 * @param scanLineLength scan line length 
	 */
	public final void readLine(InputStream is, int[] pixels, int scanLineLength) throws IOException {
		// Fills the whole pixels array regardless of scanLineLength, consuming one readPixel worth
		// of input per element.
		for (int i = 0; i < pixels.length; i++) {
			pixels[i] = readPixel(is);
			if (Chunks.abort)
				break;
		}
	}

	abstract public void readLine(InputStream is, byte[] buffer, int size, boolean addAlpha) throws IOException;

	abstract public ColorModel getColorModel();

	public void reset() {
		bitIndex = 7;
	}

	/**
	 * The float result is truncated on the cast, so pure red 255 gives 76 (from 76.5); values
	 * above 127 come out as negative bytes with the same bit pattern.
	 */
	final byte luma(int r, int g, int b) {
		return (byte) (r * redWeight + g * greenWeight + b * blueWeight);
	}

	/**
	 * Reads a bit from PNG raster
	 * 
	 * @param is input stream
	 * @return bit
	 * @throws IOException if I/O error ocured
	 */
	final int readBit(InputStream is) throws IOException {
		// A new byte is fetched only when bitIndex is back at 7, so eight calls consume exactly
		// one input byte.
		if (bitIndex == 7) {
			currentByte = is.read() & 0xff;
		}
		int bit = (currentByte & bitMasks[bitIndex]) != 0 ? 1 : 0;
		if (bitIndex-- == 0) {
			bitIndex = 7;
		}
		return bit;
	}

	private static int[] bitMasks = new int[] {};
	private int currentByte;

	public byte[][] readLine(InputStream is, int size) {
		int nc = chunks.getSamplesPerPixel();
		int bps = chunks.getBPS();
		// Each plane is rounded up to whole bytes; 10 samples at 4 bits give (40 + 7) / 8 = 5
		// bytes.
		byte[][] buffers = new byte[nc][(size * bps + 7) / 8];

		BitInputStream bis = new BitInputStream(is);
		bis.setBitsToRead(bps);

		BitOutputStream[] bos = new BitOutputStream[nc];
		for (int i = 0; i < nc; i++) {
			bos[i] = new BitOutputStream(new ByteArrayOutputStream2(buffers[i]));
			if (Chunks.abort)
				break;
		}

		try {
			// Samples are interleaved in the input, so sample j of each pixel goes to plane j.
			for (int i = 0; i < size; i++) {
				for (int j = 0; j < nc; j++) {
					bos[j].write(bis.read(bps), bps);
					if (Chunks.abort)
						break;
				}
				if (Chunks.abort)
					break;
			}
		} catch (IOException e) {
			Debug.println(e.getMessage() + strings[2], System.err);
		}

		return buffers;
	}

	private static String[] strings;
}
