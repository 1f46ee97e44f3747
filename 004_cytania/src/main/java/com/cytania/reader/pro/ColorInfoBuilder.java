/*
 * Collects color settings through chained setters, each returning the builder, and copies them
 * into a new ColorInfo in create(). Call order matters: setColorSpace always replaces the color
 * names, while setColorTable fills them only when none are set yet.
 */
package com.cytania.reader.pro;

public class ColorInfoBuilder {

	ColorTable colorTable;

	int colorSpace;
	int[] bitsPerSample;
	String[] colorNames;

	int unusedBits;
	boolean packed;

	public ColorInfoBuilder setColorTable(ColorTable colorTable) {
		this.colorTable = colorTable;
		// Setting a table forces the color space code 14, overriding any earlier setColorSpace
		// value.
		this.colorSpace = 14;
		if (colorNames == null) {
			colorNames = ColorInfo.getColorNames(colorSpace);
		}
		return this;
	}

	public ColorInfoBuilder setColorSpace(int colorSpace) {
		this.colorSpace = colorSpace;
		colorNames = ColorInfo.getColorNames(colorSpace);
		return this;
	}

	public ColorInfoBuilder setBitsPerSample(int[] bitsPerSample) {
		this.bitsPerSample = bitsPerSample;
		return this;
	}

	public ColorInfoBuilder setColorNames(String[] colorNames) {
		this.colorNames = colorNames;
		return this;
	}

	public ColorInfoBuilder setUnusedBits(int unusedBits) {
		this.unusedBits = unusedBits;
		return this;
	}

	public ColorInfoBuilder setPacked(boolean packed) {
		this.packed = packed;
		return this;
	}

	public ColorInfo create() {
		// The arrays and the table are shared with the result by reference, not copied.
		ColorInfo result = new ColorInfo();
		result.colorNames = colorNames;
		result.colorSpace = colorSpace;
		result.bitsPerSample = bitsPerSample;
		result.unusedBits = unusedBits;
		result.packed = packed;
		result.colorTable = colorTable;
		return result;
	}
}
