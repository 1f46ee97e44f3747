/*
 * Maps a color index to red, green and blue components and to a packed opaque ARGB int. Subclasses
 * hold the table in different layouts: interleaved bytes or shorts, planar bytes or shorts, three
 * separate byte arrays, or whole ints. Each subclass constructor sets length. The three
 * byte-backed subclasses precompute every ARGB value into rgbs, so their getRGB is an array
 * lookup, while the short subclasses shift each component on every call. The two model methods
 * turn the table into AWT color models for display.
 */
package com.cytania.reader.pro;

import java.awt.image.ColorModel;
import java.awt.image.IndexColorModel;

public abstract class ColorTable {

	/**
	 * Number of bits of single sample
	 */
	int bits;

	/**
	 * Overall length of table
	 */
	int length;

	/**
	 * bits is kept for getColorModel, which passes it to IndexColorModel as the pixel size; it is
	 * separate from getBitsPerSample, the width of one stored component.
	 */
	public ColorTable(int bits) {
		this.bits = bits;
	}

	public abstract int getRed(int idx);

	public abstract int getGreen(int idx);

	public abstract int getBlue(int idx);

	public abstract int getBitsPerSample();

	public abstract int getRGB(int idx);

	public abstract int getDataSize();


	/**
	 * Create ColorModel for display of
	 * images with this color table
	 */
	public ColorModel createColorModel() {
		ColorModel imageModel = ColorModel.getRGBdefault();
		// A new model is built on every call, around the default ARGB color model and this table.
		return new ColorTableColorModel(imageModel, this, 32);
	}

	/**
	 * Create IndexColorModel for display of
	 * images with this color table
	 */
	public IndexColorModel getColorModel() {
		int size = 1 << (getBitsPerSample() - 1);
		byte[] r = new byte[size];
		byte[] g = new byte[size];
		byte[] b = new byte[size];
		// Entry count for data arrays holding three components per entry, e.g. a data size of 768
		// gives 256 entries.
		int dataLength = getDataSize() / 3;
		// Only 8 and 16 bit components fill the arrays; any other width leaves every entry zero,
		// which is black.
		if (getBitsPerSample() == 8) {
			for (int i = 0; i < dataLength; i++) {
				r[i] = (byte) getRed(i);
				g[i] = (byte) getGreen(i);
				b[i] = (byte) getBlue(i);
			}
		} else if (getBitsPerSample() == 16) {
			for (int i = 0; i < dataLength; i++) {
				// Keeps the high byte of each 16 bit component, e.g. 0xABCD becomes 0xAB.
				r[i] = (byte) ((getRed(i) >> 8) & 0xff);
				g[i] = (byte) ((getGreen(i) >> 8) & 0xff);
				b[i] = (byte) ((getBlue(i) >> 8) & 0xff);
			}
		}
		return new IndexColorModel(bits, size, r, g, b);
	}

	public int getTableLength() {
		return length;
	}

	/**
	 * ColorTable which stores RGB values
	 * in single byte[] in order <pre>
	 * r g b r g b ...</pre>
	 */
	public static class ColorTableByte extends ColorTable {

		byte[] data;
		int[] rgbs;

		public ColorTableByte(int bits, byte[] data) {
			super(bits);
			this.data = data;
			// length counts color entries of three bytes each, e.g. 768 bytes give 256.
			length = data.length / 3;
			// All ARGB values are computed once here, so later changes to data do not reach
			// getRGB.
			rgbs = new int[length];
			for (int i = 0; i < rgbs.length; i++) {
				rgbs[i] = argbAt(i);
			}
		}

		public int getRed(int idx) {
			return data[idx] & 0xff;
		}

		public int getGreen(int idx) {
			return data[idx + 1] & 0xff;
		}

		public int getBlue(int idx) {
			return data[idx + 2] & 0xff;
		}

		public int getBitsPerSample() {
			return 8;
		}

		public int getRGB(int idx) {
			return rgbs[idx];
		}

		public int getDataSize() {
			return data.length;
		}

		/**
		 * Alpha is fixed at 0xff and the components fill the lower three bytes, e.g. 0x12, 0x34
		 * and 0x56 give 0xff123456.
		 */
		private int argbAt(int offset) {
			return 0xff000000 | getRed(offset) << 16 | getGreen(offset) << 8
					| getBlue(offset);
		}

	}

	/**
	 * ColorTable which stores RGB values
	 * in single shorts[] in order <pre>
	 * r g b r g b ...</pre>
	 */
	public static class ColorTableShort extends ColorTable {

		short[] data;

		public ColorTableShort(int bits, short[] data) {
			super(bits);
			this.data = data;
			// Here length is the number of shorts, three per entry, not the number of entries.
			length = data.length;
		}

		public int getRed(int idx) {
			return data[idx] & 0xffff;
		}

		public int getGreen(int idx) {
			return data[idx + 1] & 0xffff;
		}

		public int getBlue(int idx) {
			return data[idx + 2] & 0xffff;
		}

		public int getBitsPerSample() {
			return 16;
		}

		public int getRGB(int idx) {
			// Each 16 bit component is reduced to its high byte before packing, e.g. red 0xFF00
			// puts 0xFF in bits 16 to 23.
			return 0xff000000 | (getRed(idx) >> 8) << 16 | (getGreen(idx) >> 8)
					<< 8 | (getBlue(idx) >> 8);
		}

		public int getDataSize() {
			return data.length;
		}
	}

	/**
	 * ColorTable which stores RGB values
	 * in single shorts[] in order <pre>
	 * r[] g[] b[]</pre>
	 */
	public static class PlanarColorTableShort extends ColorTable {

		short[] data;
		int greenOffset;
		int blueOffset;

		public PlanarColorTableShort(int bits, short[] data) {
			super(bits);
			this.data = data;
			length = data.length;
			// The planes are equal thirds of data, e.g. 768 shorts put green at 256 and blue at
			// 512.
			greenOffset = length / 3;
			blueOffset = length / 3 * 2;
		}

		public int getRed(int idx) {
			return data[idx] & 0xffff;
		}

		public int getGreen(int idx) {
			return data[idx + greenOffset] & 0xffff;
		}

		public int getBlue(int idx) {
			return data[idx + blueOffset] & 0xffff;
		}

		public int getBitsPerSample() {
			return 16;
		}

		public int getRGB(int idx) {
			return 0xff000000 | (getRed(idx) >> 8) << 16 | (getGreen(idx) >> 8)
					<< 8 | (getBlue(idx) >> 8);
		}

		public int getDataSize() {
			return data.length;
		}
	}

	/**
	 * ColorTable which stores RGB values
	 * in single byte[] in order <pre>
	 * r[] g[] b[]</pre>
	 */
	public static class PlanarColorTableByte extends ColorTable {

		byte[] data;
		int greenOffset;
		int blueOffset;
		int[] rgbs;

		public PlanarColorTableByte(int bits, byte[] data) {
			super(bits);
			this.data = data;
			length = data.length;
			// Same thirds layout as the planar short table; length counts all bytes, not entries.
			greenOffset = length / 3;
			blueOffset = length / 3 * 2;
			// one entry per color; the data holds three planes
			rgbs = new int[length / 3];
			for (int i = 0; i < rgbs.length; i++) {
				rgbs[i] = argbAt(i);
			}
		}

		public int getRed(int idx) {
			return data[idx] & 0xff;
		}

		public int getGreen(int idx) {
			return data[idx + greenOffset] & 0xff;
		}

		public int getBlue(int idx) {
			return data[idx + blueOffset] & 0xff;
		}

		public int getBitsPerSample() {
			return 8;
		}

		public int getRGB(int idx) {
			return rgbs[idx];
		}

		public int getDataSize() {
			return data.length;
		}

		private int argbAt(int offset) {
			return 0xff000000 | getRed(offset) << 16 | getGreen(offset) << 8
					| getBlue(offset);
		}

	}

	/**
	 * ColorTable which stores RGB values
	 * in 3 separate byte[]s in order <pre>
	 * {r g b}</pre>
	 */
	public static class ColorTableByte3 extends ColorTable {

		byte[][] planes;

		int[] rgbs;

		public ColorTableByte3(int bits, byte[][] planes) {
			super(bits);
			this.planes = planes;
			// length is the entry count of the first plane; planes 0, 1 and 2 hold red, green and
			// blue.
			length = planes[0].length;
			// Precomputed like the other byte tables, so getRGB reads only from rgbs.
			rgbs = new int[length];
			for (int i = 0; i < rgbs.length; i++) {
				rgbs[i] = argbAt(i);
			}
		}

		public int getRed(int idx) {
			return planes[0][idx] & 0xff;
		}

		public int getGreen(int idx) {
			return planes[1][idx] & 0xff;
		}

		public int getBlue(int idx) {
			return planes[2][idx] & 0xff;
		}

		public int getBitsPerSample() {
			return 8;
		}

		public int getRGB(int idx) {
			return rgbs[idx];
		}

		public int getDataSize() {
			return planes.length;
		}

		private int argbAt(int offset) {
			return 0xff000000 | getRed(offset) << 16 | getGreen(offset) << 8
					| getBlue(offset);
		}
	}


	public static class ColorTableInt extends ColorTable {

		int[] data;

		public ColorTableInt(int bits, int[] data) {
			super(bits);
			this.data = data;
			// length counts entries, one int per entry, and getRGB returns each stored int
			// unchanged.
			length = data.length;
		}

		public int getRed(int idx) {
			return data[idx] & 0xff;
		}

		public int getGreen(int idx) {
			return data[idx] >> 8 & 0xff;
		}

		public int getBlue(int idx) {
			return data[idx] >> 16 & 0xff;
		}

		public int getBitsPerSample() {
			return 8;
		}

		public int getRGB(int idx) {
			return data[idx];
		}

		public int getDataSize() {
			return data.length;
		}
	}
}
