/*
 * Reads TGA images through AbstractImageReader. The stream constructor sets the byte order and
 * reads the header and the footer. When the footer points inside the stream it also reads the
 * extension area, then builds a palette converter chosen by the colour map's depth. Channel masks,
 * sample counts and colour info all follow from the pixel depth and whether a converter exists. A
 * reader made from a TgaFile takes only the header and stream from it and decodes through
 * TgaDecoder.
 */
package com.cytania.reader.tga;

import com.cytania.java.geom.IRectangle;
import com.cytania.reader.AbstractImageReader;
import com.cytania.reader.ColorInfo;
import com.cytania.reader.ColorInfoBuilder;
import com.cytania.reader.ImageProducerAdapter;
import com.cytania.reader.pro.color.ColorTable;
import com.cytania.reader.pro.decoder.ImageDecoder;
import com.cytania.reader.tiff.Rational;
import com.cytania.uio.RandomAccessInput;
import com.cytania.uio.ReadUtil;
import com.cytania.uio.UIOStreamBuilder;

import java.awt.Rectangle;
import java.io.File;
import java.io.IOException;

/**
 * <p>
 *  Supports: 8, 16, 24, 32 pixel depth
 * </p>
 * 
 * <br>
 * setIgnoreAlpha(boolean) is used to ignore undefined alpha channel<br>
 * Disabled by default.
 * 
 */
public class TargaReader extends AbstractImageReader {

	Rectangle roi;
	TargaHeader header;
	TargaFooter footer;
	TargaExtensionArea extensionArea;
	// only for 8-bit pixelsize with color table data
	PixelConverter2 converter;
	boolean ignoreAlpha;
	// the file when the reader was made by TgaFile
	TgaFile tgaFile;

	public static int guardFlag;
	private static String[] stringTable;

	static {
		String[] array = new String[4];
		array[0] = decode("");
		array[1] = decode("");
		array[2] = decode("");
		array[3] = decode("");
		stringTable = array;
	}

	// XOR-decodes an obfuscated string literal
	private static String decode(String s) {
		char[] chars = s.toCharArray();
		// Each character is XORed with a key chosen by its position modulo 5, so the sixth
		// character reuses the first key; applying the same keys again gives back the input.
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 117;
				break;
			case 1:
				key = 103;
				break;
			case 2:
				key = 84;
				break;
			case 3:
				key = 40;
				break;
			default:
				key = 6;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	public TargaReader(String fileName) throws IOException {
		this(new File(fileName));
	}

	public TargaReader(String fileName, boolean ignoreAlpha) throws IOException {
		this(new File(fileName), ignoreAlpha);
	}

	public TargaReader(File file) throws IOException {
		this(new UIOStreamBuilder(file).setBuffered(true).create());
	}

	public TargaReader(File file, boolean ignoreAlpha) throws IOException {
		// ignoreAlpha only chooses the mode string passed to the stream builder.
		this(new UIOStreamBuilder(file).setMode(ignoreAlpha?stringTable[1]:"").setBuffered(true).create());
	}

	public TargaReader(byte[] bytes) throws IOException {
		this(new UIOStreamBuilder(bytes).setMode(
				stringTable[1]
				).create());
	}

	public TargaReader(RandomAccessInput ro) throws IOException {
		this.ro = ro;
		// The byte order must be set before the header is read, since all its 16-bit fields come
		// through this stream.
		ro.setByteOrder(18761);
		header = new TargaHeader(ro);
		footer = new TargaFooter(ro);
		// A zero offset, or one at or past the end of the stream, skips the read. A failed read is
		// printed and leaves extensionArea null, so the reader still opens.
		if (footer.extensionOffset != 0 && footer.extensionOffset < ro.length()) {
			ro.seek(footer.extensionOffset);
			try {
				extensionArea = new TargaExtensionArea(ro);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		if (header.colorMapData != null) {
			// Map depths other than 32, 24 and 16, such as 15, throw IllegalArgumentException with
			// the depth appended.
			switch (header.colorMapDepth) {
			case 32:
				converter = new Pixel32Converter(header.colorMapData);
				break;
			case 24:
				converter = new Pixel24Converter(header.colorMapData);
				break;
			case 16:
				// The map bytes are read back as shorts in the file's byte order, so
				// Pixel16Converter sees each entry as a single value.
				short data16[] = new short[header.colorMapData.length / 2];
				ReadUtil.readFully(new UIOStreamBuilder(header.colorMapData).setByteOrder(18761).create(), data16);
				converter = new Pixel16Converter(data16);
				break;
			default:
				throw new IllegalArgumentException(stringTable[0] + header.colorMapDepth);
			}
		}
	}

	/**
	 * Reader of the image of a TgaFile, decoded by TgaDecoder.
	 */
	public TargaReader(TgaFile tgaFile) {
		super(tgaFile.getImageInfo(0));
		this.tgaFile = tgaFile;
		this.ro = tgaFile.getInput();
		this.header = tgaFile.header;
	}

	/**
	 * Creates TgaDecoder
	 */
	@Override
	protected ImageDecoder createDecoder(IRectangle aoi) throws IOException {
		return new TgaDecoder(tgaFile, aoi.x, aoi.y, aoi.width, aoi.height);
	}

	public static boolean canRead(byte[] data) {
		if (data == null)
			return false;
		try {
			RandomAccessInput input = new UIOStreamBuilder(data).create();
			// The footer is tested first; without a footer, only the three header fields
			// isTargaHeader checks decide. An IOException counts as unreadable.
			if (new TargaFooter(input).isTarga()) {
				return true;
			} else {
				return TargaHeader.isTargaHeader(data);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public int getImageCount() {
		return 1;
	}

	@Override
	public ImageProducerAdapter getProducer0(int index) throws IOException {
		return new TargaImageProducer(this, getListener(index));
	}

	@Override
	public ImageProducerAdapter getProducer0(int index, int progressIndex) throws IOException {
		return new TargaImageProducer(this, getListener(index));
	}

	public int getWidth(int index) {
		return header.width;
	}

	public int getHeight(int index) {
		return header.height;
	}

	@Override
	public void setROI(int index, Rectangle roi) {
		if (index != 0) {
			throw new ArrayIndexOutOfBoundsException();
		}
		// The rectangle is copied, so later changes to the caller's object do not move the region;
		// a null roi throws NullPointerException in the Rectangle constructor.
		this.roi = new Rectangle(roi);
	}

	@Override
	public Rectangle getROI(int index) {
		if (index != 0) {
			throw new ArrayIndexOutOfBoundsException();
		}
		return roi;
	}

	@Override
	public int getChannelCount(int index) {
		return 3;
	}

	public boolean isIgnoreAlpha() {
		return ignoreAlpha;
	}

	public void setIgnoreAlpha(boolean ignoreAlpha) {
		this.ignoreAlpha = ignoreAlpha;
	}

	public int getAvailableChannels(int index) {
		// Mask 7 is always set, a colour map adds 0x20000, and depths 32 and 16 add 0x100000, so a
		// 32-bit true-colour file gives 0x100007.
		int channels = 7;
		if (converter != null) {
			channels |= 0x20000;
		}
		switch (header.pixelDepth) {
		case 32:
		case 16:
			channels |= 0x100000;
			break;
		}
		return channels;
	}

	public int getOriginalChannels(int index) {
		// 131072 is 0x20000 and 1048583 is 0x100007, the same bits getAvailableChannels sets, so
		// the original channels are always among the available ones.
		if (converter != null) {
			return 131072;
		}
		switch (header.pixelDepth) {
		case 32:
		case 16:
			return 1048583;
		case 24:
			return 7;
		default:
			// Reached for images with no colour map and a depth other than 32, 24 or 16, such as 8
			// or 15.
			throw new RuntimeException(stringTable[2] + header.pixelDepth);
		}
	}

	/**
	 * @param index
	 * @return samples per pixel
	 */
	public int getSamplesPerPixel(int index) {
		if (converter != null) {
			return 1;
		}
		// A colour-mapped image has one index sample per pixel; otherwise 24 bits give 3 samples
		// and 32 give 4.
		return header.pixelDepth / 8;
	}

	/**
	 * @param index
	 * @return bits per sample
	 */
	@Override
	public int[] getBitsPerSample(int index) {
		int spp = getSamplesPerPixel(index);
		// 32 bits over 4 samples gives 8 bits each, 16 bits gives 2 samples of 8, and a 15-bit
		// image gives one sample of 15.
		int bps = header.pixelDepth / spp;
		int result[] = new int[spp];
		for (int i = 0; i < result.length; i++) {
			result[i] = bps;
		}
		return result;
	}

	public int getPixelSize(int index) {
		return header.pixelDepth;
	}

	public Rational getXResolution(int index) {
		return null;
	}

	public Rational getYResolution(int index) {
		return null;
	}

	public String getResolutionUnit(int index) {
		return stringTable[3];
	}

	@Override
	public ColorInfo getColorInfo(int index) throws IOException {
		if (converter != null) {
			// The converter's palette becomes the colour table, sized by the header's pixel depth.
			ColorTable.ColorTableInt ct = new ColorTable.ColorTableInt(header.pixelDepth, converter.palette, new int[]{2, 1, 0, 3});
			return new ColorInfoBuilder().setColorTable(ct).setBitsPerSample(getBitsPerSample(index)).create();
		} else {
			// The code from getOriginalChannels picks the colour space, so a depth it rejects
			// fails there before reaching the default branch.
			switch (getOriginalChannels(index)) {
			case 1048583:
				return new ColorInfoBuilder().setColorSpace(11).setBitsPerSample(getBitsPerSample(index)).create();
			case 7:
				return new ColorInfoBuilder().setColorSpace(10).setBitsPerSample(getBitsPerSample(index)).create();
			default:
				throw new IllegalArgumentException();
			}
		}
	}
}
