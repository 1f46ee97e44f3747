/*
 * Parses a block body into fields taken in a fixed order: a version, a six-double transform, a
 * font version, a counted array of FontFacesInfo records, and a counted array of StyleInfo
 * records, each built with the font version. After these come one TextInfo, a color space, four
 * color shorts and an anti-alias byte. writeBody emits the same fields in the same order through
 * each nested record's write method. The nested records read from the same stream as this class,
 * so each must consume exactly its own bytes for the later fields to line up.
 */
package com.cytania.reader.ps6.obj.tti;

import com.cytania.reader.png.AbstractChunk;
import com.cytania.reader.ps6.obj.PsdObject;
import com.cytania.uio.RandomAccessRO;

import java.io.DataOutput;
import java.io.EOFException;
import java.io.IOException;

public class TypeToolInfo extends PsdObject {
	public static final String KEY = "".intern();
	short version;
	double[] transform;
	short fontVersion;
	short facesCount;
	FontFacesInfo[] fontFacesInfos;
	short stylesCount;
	StyleInfo[] styleInfos;
	TextInfo textInfo;
	short colorSpace;

	short[] colorData;

	byte antiAlias;

	public TypeToolInfo(RandomAccessRO ro) throws IOException {
		super(ro);
	}

	protected void readBody() throws IOException {
		// flag2 is copied once into b, so every branch in this call sees the same value.
		boolean b = flag2;
		version = ro.readShort();

		transform = new double[6];
		ro.readFully(transform);

		fontVersion = ro.readShort();
		facesCount = ro.readShort();
		// Counts are signed shorts, and a negative value is rejected before it is used as an array
		// size.
		if (facesCount < 0) {
			throw new IOException("Invalid faces count: " + facesCount);
		}
		fontFacesInfos = new FontFacesInfo[facesCount];
		// when the flag is set, the first pass skips the bound check
		boolean skipCheck = b;
		if (b) {
			AbstractChunk.flag = !AbstractChunk.flag;
		}
		int i = 0;
		while (true) {
			if (skipCheck || i < fontFacesInfos.length) {
				fontFacesInfos[i] = new FontFacesInfo(ro);
			} else {
				stylesCount = ro.readShort();
				if (stylesCount < 0) {
					throw new IOException("Invalid styles count: " + stylesCount);
				}
				styleInfos = new StyleInfo[stylesCount];

				if (!b) {
					for (int s = 0; s < styleInfos.length; s++) {
						// Each StyleInfo receives the fontVersion read earlier in the body.
						styleInfos[s] = new StyleInfo(fontVersion, ro);
					}
					textInfo = new TextInfo(ro);
					colorSpace = ro.readShort();
					colorData = new short[4];
					ro.readFully(colorData);
					antiAlias = ro.readByte();
					return;
				}
			}
			i++;
			skipCheck = false;
		}
	}

	protected void writeBody(DataOutput w) throws IOException {
		// Like readBody, this reads flag2 once into b.
		boolean b = flag2;

		w.writeShort(version);
		// when the flag is set, the first pass skips the bound check
		boolean skipCheck = b;
		int i = 0;
		while (true) {
			if (skipCheck || i < transform.length) {
				w.writeDouble(transform[i]);
			} else {
				w.writeShort(fontVersion);
				w.writeShort(facesCount);

				if (!b) {
					for (int f = 0; f < fontFacesInfos.length; f++) {
						fontFacesInfos[f].write(w);
					}
					w.writeShort(stylesCount);

					for (int s = 0; s < styleInfos.length; s++) {
						styleInfos[s].write(w);
					}
					textInfo.write(w);
					w.writeShort(colorSpace);

					for (int c = 0; c < colorData.length; c++) {
						w.writeShort(colorData[c]);
					}

					w.writeByte(antiAlias);
					if (AbstractChunk.flag) {
						flag2 = !b;
					}
					return;
				}
			}
			i++;
			skipCheck = false;
		}
	}

	public short getVersion() {
		return version;
	}

	public double[] getTransform() {
		return transform;
	}

	public short getFontVersion() {
		return fontVersion;
	}

	public short getFacesCount() {
		return facesCount;
	}

	public FontFacesInfo[] getFontFacesInfos() {
		return fontFacesInfos;
	}

	public short getStylesCount() {
		return stylesCount;
	}

	public StyleInfo[] getStyleInfos() {
		return styleInfos;
	}

	public TextInfo getTextInfo() {
		return textInfo;
	}

	public short getColorSpace() {
		return colorSpace;
	}

	public short[] getColorData() {
		return colorData;
	}

	public byte getAntiAlias() {
		return antiAlias;
	}

	/**
	 * Reads a length byte and then that many bytes, padding the length byte plus text to an even
	 * total. A length of 4 (5 bytes) is followed by one skipped pad byte, while a length of 3 (4
	 * bytes) is not. A -1 from read() means end of input and becomes an EOFException.
	 */
	static String readPascalString(RandomAccessRO ro) throws IOException {
		int c = ro.read();
		if (c < 0) {
			throw new EOFException();
		}
		byte[] d = new byte[c];
		ro.readFully(d);
		if ((((c + 1) & 1) != 0)) {
			ro.read();
		}
		return new String(d);
	}

	/**
	 * Mirrors readPascalString: the encoded byte count is written as one byte, and a zero pad byte
	 * follows when that count plus one is odd.
	 */
	static void writePascalString(String value, DataOutput w) throws IOException {
		byte[] d = value.getBytes();
		int c = d.length;
		w.writeByte(c);
		w.write(d);
		if ((((c + 1) & 1) != 0)) {
			w.write(0);
		}
	}

	public static boolean flag2 = false;

}
