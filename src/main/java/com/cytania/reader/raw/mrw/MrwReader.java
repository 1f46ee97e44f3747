/*
 * Adapts an MrwFile to the ImageReader interface. Size and bit depth come from the file's PRD
 * block, and the stream is the file's input. Both createDecoder overloads build an MrwDecoder over
 * the requested area. Resolution is not reported, and getEndian returns the same byte order code
 * the block readers set on the stream.
 */
package com.cytania.reader.raw.mrw;

import com.cytania.java.geom.IRectangle;
import com.cytania.reader.ColorInfo;
import com.cytania.reader.ColorInfoBuilder;
import com.cytania.reader.ImageInfo;
import com.cytania.reader.ImageReader;
import com.cytania.reader.LayerInfo;
import com.cytania.reader.pro.decoder.ImageDecoder;
import com.cytania.reader.tiff.Rational;
import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

public class MrwReader extends ImageReader {

	public final MrwFile fileInfo;
	
	public MrwReader(MrwFile fileInfo) {
		// The ImageInfo is taken from the file before the field is assigned, because super must
		// run first.
		super(fileInfo.getImageInfo(0));
		this.fileInfo = fileInfo;
	}

	public int getWidth() {
		return fileInfo.prdBlock.ccdSizeX;
	}

	public int getHeight() {
		return fileInfo.prdBlock.ccdSizeY;
	}

	public int getBitsPerPixel() {
		return fileInfo.prdBlock.pixelSize;
	}

	public Rational getXResolution() {
		return null;
	}

	public Rational getYResolution() {
		return null;
	}

	private final static String resolutionUnit;
	static {
		char[] chars = "".toCharArray();
		int index = 0;
		while (index < chars.length) {
			int key;
			switch (index % 5) {
			case 0:
				key = 23;
				break;
			case 1:
				key = 116;
				break;
			case 2:
				key = 87;
				break;
			case 3:
				key = 89;
				break;
			default:
				key = 22;
				break;
			}
			chars[index] = (char) (chars[index] ^ key);
			index++;
		}
		resolutionUnit = new String(chars).intern();
	}

	public String getResolutionUnit() {
		return resolutionUnit;
	}

	public ColorInfo getColorInfo() {
		ColorInfoBuilder cib = new ColorInfoBuilder();
		cib.setColorSpace(12);
		// Bits per sample come from the PRD block's pixel size, while getImageInfo uses a fixed
		// 12.
		cib.setBitsPerSample(getBitsPerSample());
		return cib.create();
	}

	public int getEndian() {
		return 19789;
	}

	public int getSamplesPerPixel() {
		return 1;
	}

	public int[] getBitsPerSample() {
		return new int[] { fileInfo.prdBlock.pixelSize };
	}

	@Override
	protected ImageDecoder createDecoder(IRectangle area) throws IOException {
		MrwDecoder result = new MrwDecoder(this, area.x, area.y, area.width,
				area.height);
		return result;
	}

	public ImageInfo getImageInfo() {
		ColorInfoBuilder cib = new ColorInfoBuilder();
		cib.setColorSpace(14);
		cib.setBitsPerSample(new int[] { 12 });
		ColorInfo ci = cib.create();
		LayerInfo[] li = new LayerInfo[] { new LayerInfo(getWidth(),
				getHeight()) };
		ImageInfo ii = new ImageInfo(ci, li);
		return ii;
	}

	public RandomAccessInput getInput() {
		return ro;
	}
	
	public ImageDecoder createDecoder(int index, int x, int y, int width, int height) throws IOException {
		// The index argument is ignored; the file reports a single image.
		MrwDecoder decoder = new MrwDecoder(this, x, y, width, height);
		return decoder;
	}
}
