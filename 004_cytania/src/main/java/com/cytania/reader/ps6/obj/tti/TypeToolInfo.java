/*
 * Parses a type-tool object body in stream order from the inherited input. The fields are a
 * version, six doubles, a font version, counted arrays of FontFacesInfo and StyleInfo, one
 * TextInfo, a color space with four shorts, and an anti-alias byte. Each StyleInfo receives
 * fontVersion, which selects its layout. writeBody emits the same values in the same order,
 * delegating nested records to their own write methods. readString and writeString handle the
 * padded strings used by FontFacesInfo.
 */
package com.cytania.reader.ps6.obj.tti;

import com.cytania.reader.ps6.obj.PsdObject;
import com.cytania.uio.RandomAccessInput;
import com.cytania.uio.ReadUtil;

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

	public TypeToolInfo(RandomAccessInput raf) throws IOException {
		super(raf);
	}

	protected void readBody() throws IOException {
		version = ro.readShort();
		transform = new double[6];
		ReadUtil.readFully(ro, transform);
		fontVersion = ro.readShort();
		facesCount = ro.readShort();
		// A negative short count throws before the array is allocated. Zero gives an empty array
		// and skips the loop.
		if (facesCount < 0) {
			throw new IOException("Invalid faces count: " + facesCount);
		}
		fontFacesInfos = new FontFacesInfo[facesCount];
		for (int i = 0; i < fontFacesInfos.length; i++) {
			fontFacesInfos[i] = new FontFacesInfo(ro);
		}
		stylesCount = ro.readShort();
		if (stylesCount < 0) {
			throw new IOException("Invalid styles count: " + stylesCount);
		}
		styleInfos = new StyleInfo[stylesCount];
		for (int i = 0; i < styleInfos.length; i++) {
			// fontVersion must already be read here, because it decides whether each StyleInfo has
			// its extra byte.
			styleInfos[i] = new StyleInfo(fontVersion, ro);
		}
		textInfo = new TextInfo(ro);
		colorSpace = ro.readShort();
		colorData = new short[4];
		ReadUtil.readFully(ro, colorData);
		antiAlias = ro.readByte();
	}

	protected void writeBody(DataOutput out) throws IOException {
		out.writeShort(version);
		for (int i = 0; i < transform.length; i++) {
			out.writeDouble(transform[i]);
		}
		out.writeShort(fontVersion);
		// Counts are written from the fields and the loops use the array lengths. They match after
		// reading because each array was sized from its count.
		out.writeShort(facesCount);
		for (int i = 0; i < fontFacesInfos.length; i++) {
			fontFacesInfos[i].write(out);
		}
		out.writeShort(stylesCount);
		for (int i = 0; i < styleInfos.length; i++) {
			styleInfos[i].write(out);
		}
		textInfo.write(out);
		out.writeShort(colorSpace);
		for (int i = 0; i < colorData.length; i++) {
			out.writeShort(colorData[i]);
		}
		out.writeByte(antiAlias);
	}

	/**
	 * @return Returns the version.
	 */
	public short getVersion() {
		return version;
	}

	/**
	 * @return Returns the transform.
	 */
	public double[] getTransform() {
		return transform;
	}

	/**
	 * @return Returns the fontVersion.
	 */
	public short getFontVersion() {
		return fontVersion;
	}

	/**
	 * @return Returns the facesCount.
	 */
	public short getFacesCount() {
		return facesCount;
	}

	/**
	 * @return Returns the fontFacesInfos.
	 */
	public FontFacesInfo[] getFontFacesInfos() {
		return fontFacesInfos;
	}

	/**
	 * @return Returns the stylesCount.
	 */
	public short getStylesCount() {
		return stylesCount;
	}

	/**
	 * @return Returns the styleInfos.
	 */
	public StyleInfo[] getStyleInfos() {
		return styleInfos;
	}

	/**
	 * @return Returns the textInfo.
	 */
	public TextInfo getTextInfo() {
		return textInfo;
	}

	/**
	 * @return Returns the colorSpace.
	 */
	public short getColorSpace() {
		return colorSpace;
	}

	/**
	 * @return Returns the colorData.
	 */
	public short[] getColorData() {
		return colorData;
	}

	/**
	 * @return Returns the antiAlias.
	 */
	public byte getAntiAlias() {
		return antiAlias;
	}

	// Pascal string: one length byte, then the bytes, padded to an even total size
	static String readString(RandomAccessInput raf) throws IOException {
		// read yields one byte as 0 to 255, or a negative value at the end of input. So the length
		// is never above 255.
		int length = raf.read();
		if (length < 0) {
			throw new EOFException();
		}
		byte[] bytes = new byte[length];
		raf.readFully(bytes);
		// Addition binds tighter than &, so this tests whether length+1 is odd, that is, whether
		// length is even. Example: length 4 gives 5 bytes with the length byte, so one pad byte is
		// skipped to reach 6. Length 3 gives 4 bytes and no pad.
		if ((length + 1 & 1) != 0)
			raf.read();
		return new String(bytes);
	}

	static void writeString(String s, DataOutput out) throws IOException {
		byte[] bytes = s.getBytes();
		int length = bytes.length;
		// write(int) emits only the low 8 bits of length. readString can only read back strings
		// that encode to at most 255 bytes.
		out.write(length);
		out.write(bytes);
		// Same parity test as readString, so the pad byte is written exactly when reading expects
		// to skip one.
		if ((length + 1 & 1) != 0)
			out.write(0);
	}

}
