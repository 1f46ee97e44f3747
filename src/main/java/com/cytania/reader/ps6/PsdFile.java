/*
 * Parses a layered image file whose sections are read back to back from one big-endian stream:
 * file header, color mode data, image resources, then layer and mask info, so the constructor
 * order must match the file. Images 0 to layerCount-1 are the layers and index layerCount is the
 * merged image sized from the header. getImageInfo builds each ImageInfo on first use from the
 * color mode, channel IDs and the resolution block, and caches it; pixels are read through
 * PSDReader. save rewrites the first three sections and copies the rest from the source stream.
 */
package com.cytania.reader.ps6;

import com.cytania.reader.ColorInfo;
import com.cytania.reader.ColorInfoBuilder;
import com.cytania.reader.IOParameterBlock;
import com.cytania.reader.ImageFile;
import com.cytania.reader.ImageInfo;
import com.cytania.reader.ImageReader;
import com.cytania.reader.LayerInfo;
import com.cytania.reader.pro.color.ColorTable;
import com.cytania.reader.tiff.Rational;
import com.cytania.uio.io.IOutils;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class PsdFile extends ImageFile {

	public final PSDFileHeader fileHeader;
	public final ColorModeData colorModeData;
	public final ImageResources resources;
	public final LayerMaskInfo layerMaskInfo;

	/**
	 * One slot per image, layerCount + 1 in all, filled on first request by getImageInfo.
	 */
	private final ImageInfo[] imageInfos;
	private ResolutionInfo resolutionInfo;

	public final long dataPointer;
	public final int compression;
	public final int layerCount;
	Layer[] layers;

	/**
	 * Per-layer channel offsets taken from the layer info; getDataOffsets hands out copies so
	 * callers cannot change them.
	 */
	long[][] dataOffsets;

	/**
	 * Display strings: index 0 for unnamed channels, 1 and 2 for channel IDs -1 and -2, 3 to 5 for
	 * resolution units, 6 for the type name and 7 for the unsupported-mode message.
	 */
	private static final String[] labels = {
			fromXorChars(toXorChars("")),
			fromXorChars(toXorChars("")),
			fromXorChars(toXorChars("")),
			fromXorChars(toXorChars("")),
			fromXorChars(toXorChars("")),
			fromXorChars(toXorChars("")),
			fromXorChars(toXorChars("")),
			fromXorChars(toXorChars("")),
	};

	/**
	 * Default channel names per color mode value, indexed by fileHeader.mode from 0 to 9; modes 5
	 * and 6 have none.
	 */
	static final String[][] channelNames = { { fromXorChars(toXorChars("")) }, { fromXorChars(toXorChars("")) },
			{ fromXorChars(toXorChars("")) },
			{ fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")) },
			{ fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
					fromXorChars(toXorChars("")) },
			new String[0],
			new String[0],
			{ fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
					fromXorChars(toXorChars("")) },
			{ fromXorChars(toXorChars("")) },
			{ fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")) } };

	/**
	 * Reads block 1005 once and keeps it; when the file has none the field stays null and each
	 * later call searches again.
	 */
	private ResolutionInfo getResolutionInfo() throws IOException {
		if (resolutionInfo == null) {
			ImageResourceBlock[] irbs = PSDutils.getIRBs(this, new int[] { 1005 });
			if (irbs.length > 0) {
				this.resolutionInfo = new ResolutionInfo(irbs[0]);
			}
		}
		return resolutionInfo;
	}

	public long[] getDataOffsets(int channel) {
		long[] l = new long[dataOffsets[channel].length];
		System.arraycopy(dataOffsets[channel], 0, l, 0, l.length);
		return l;
	}

	public PsdFile(IOParameterBlock params) throws IOException {
		this.ro = params.getSourceStream();
		// 0x4D4D ("MM"), big-endian
		ro.setByteOrder(19789);

		this.fileHeader = new PSDFileHeader(ro);
		this.colorModeData = new ColorModeData(params);
		this.resources = new ImageResources(params);
		this.layerMaskInfo = new LayerMaskInfo(params);
		// Position after the layer and mask section, where the composite compression short is read
		// next.
		this.dataPointer = ro.getFilePointer();
		this.compression = ro.readShort();
		int count = 0;
		// A missing part of the layer chain throws NullPointerException here, leaving count at 0,
		// so the file is treated as holding only the merged image.
		try {
			count = layerMaskInfo.layerInfo.layers.layerCount;
			layers = layerMaskInfo.layerInfo.layers.layers;
			dataOffsets = layerMaskInfo.layerInfo.layers.channelOffsets;
		} catch (NullPointerException ex) {
			// file has no layer data
		}
		this.layerCount = count;
		// Called to fill resolutionInfo, which the DPI and unit getters read directly.
		getResolutionInfo();
		imageInfos = new ImageInfo[layerCount + 1];
	}

	/**
	 * With layers, compression is looked up per layer and channel; otherwise every channel uses
	 * the composite value.
	 */
	public int getCompression(int layerNumber, int channel) {
		if (layerCount > 0) {
			return layerMaskInfo.layerInfo.layers.compressionTypes[layerNumber][channel];
		}
		return compression;
	}

	public static boolean canRead(byte[] bytes) {
		return PSDFileHeader.checkSignature(bytes, 0);
	}

	/**
	 * Only header, color mode and resource sections are re-serialized; the layer section length is
	 * written as a big-endian int and everything from layerMaskInfo.startPosition on is copied
	 * from the source, so layer changes are not saved.
	 */
	public void save(OutputStream output) throws IOException {
		fileHeader.write(output);
		colorModeData.write(output);
		resources.write(output);
		new DataOutputStream(output).writeInt(layerMaskInfo.length);
		IOutils.copy(ro, layerMaskInfo.startPosition, output);
	}

	@Override
	public int getImageCount() {
		return layerCount + 1;
	}

	public Layer getLayer(int num) {
		return layers[num];
	}

	@Override
	public String getType() {
		return labels[6];
	}

	@Override
	public int getThumbnailCount() {
		return PSDutils.countIRBs(this, new int[] { 1033, 1036 });
	}

	@Override
	public ImageInfo getImageInfo(int imageIndex) {
		ImageInfo imageInfo = imageInfos[imageIndex];
		if (imageInfo == null) {
			LayerInfo[] layerInfo;
			if (imageIndex < layerCount) {
				layerInfo = new LayerInfo[] { layers[imageIndex].layerInfo };
			} else {
				layerInfo = new LayerInfo[] { new LayerInfo(fileHeader.columns, fileHeader.rows) };
			}
			imageInfo = new ImageInfo(createColorInfo(imageIndex), layerInfo, getHorizontalDpi(), getVerticalDpi(),
					getResolutionUnitName());
			imageInfos[imageIndex] = imageInfo;
		}
		return imageInfo;
	}

	@Override
	public ImageReader getThumbnailReader(int num) throws IOException {
		ImageResourceBlock[] irbs = PSDutils.getIRBsWithThumbnails(this);
		if (irbs != null && irbs.length > 0) {
			ImageResourceBlock b = irbs[num];
			return PSDutils.getThumbnailResource(b).imageReader;
		}
		return null;
	}

	@Override
	public ImageReader getImageReader(int imageIndex) {
		PSDReader reader = new PSDReader(this, imageIndex);
		return reader;
	}

	private Rational getHorizontalDpi() {
		if (resolutionInfo != null) {
			return new Rational(resolutionInfo.getHorizontalResolution(), 1);
		}
		return null;
	}

	private Rational getVerticalDpi() {
		if (resolutionInfo != null) {
			return new Rational(resolutionInfo.getVerticalResolution(), 1);
		}
		return null;
	}

	/**
	 * Only the horizontal unit is consulted: 1 maps to labels[4], 2 to labels[3], and anything
	 * else or a missing resolution block to labels[5].
	 */
	private String getResolutionUnitName() {
		if (resolutionInfo != null) {
			switch (resolutionInfo.getHorizontalResolutionUnit()) {
			case 1:
				return labels[4];
			case 2:
				return labels[3];
			default:
				return labels[5];

			}
		}
		return labels[5];
	}

	/**
	 * Bits per pixel as depth times channel count, e.g. 8-bit with 4 channels gives 32.
	 */
	private int getPixelDepth(int imageIndex) {
		return fileHeader.depth * getChannelCount2(imageIndex);
	}

	private int getChannelCount2(int imageIndex) {
		if (imageIndex < layerCount) {
			return layers[imageIndex].getChannelCount();
		} else {
			return fileHeader.channels;
		}
	}

	private int[] getSampleDepths(int imageIndex) {
		boolean b = PSDutils.flowFlag;
		int channelCount = getChannelCount2(imageIndex);
		int[] sampleDepths = new int[channelCount];

		// With PSDutils.flowFlag false, each channel gets the header depth.
		for (int i = 0; (b || i < sampleDepths.length); i++) {
			sampleDepths[i] = fileHeader.depth;
		}
		return sampleDepths;
	}

	private ColorInfo createColorInfo(int imageIndex) {
		boolean b = PSDutils.flowFlag;

		// Example: mode 3 gives flags 7 and colorSpace 9; a layer with a -2 channel adds 0x200000,
		// which the 0xfffff mask removes before the switch.
		int colorSpace;
		// the mask channel bits set by getColorFlags are ignored here
		switch (getColorFlags(imageIndex) & 0xfffff) {
		case 7:
			colorSpace = 9;
			break;
		case 120:
			colorSpace = 4;
			break;
		case 896:
			colorSpace = 8;
			break;
		case 65536:
			colorSpace = 1;
			break;
		case 131072:
			colorSpace = 13;
			break;
		case 262144:
			colorSpace = 12;
			break;
		default:
			throw new IllegalArgumentException();
		}

		int[] sampleDepths = getSampleDepths(imageIndex);
		String[] names = null;
		// Layers take names from their channel IDs; the merged image takes the mode defaults and
		// labels[0] for extra channels, e.g. mode 3 with four channels puts labels[0] in names[3].
		boolean s = (b || imageIndex < getImageCount() - 1);
		if (s) {
			Layer l = layers[imageIndex];
			int ac = l.getChannelCount();
			names = new String[ac];

			for (int i = 0; (b || i < ac); i++) {
				names[i] = getChannelName(l.getChannelID(i));
			}
		} else {
			names = new String[fileHeader.channels];
			// fileHeader.mode is within channelNames here, because getColorFlags already threw for
			// any mode other than 0 to 4 and 7 to 9.
			String[] s2 = channelNames[fileHeader.mode];
			for (int i = 0; (b || (i < s2.length && i < names.length)); i++) {
				names[i] = s2[i];
			}
			int ns = names.length;
			for (int i = s2.length; (b || i < ns); i++) {
				names[i] = labels[0];
			}
		}
		ColorInfoBuilder builder;
		// The color table path builds a ColorTableByte3 from pixel depth, the color mode data and
		// the channel count instead of setting a color space.
		if (colorSpace == 13) {
			int pd = getPixelDepth(imageIndex);
			int cc = getChannelCount2(imageIndex);
			ColorTable.ColorTableByte3 table = new ColorTable.ColorTableByte3(pd, colorModeData.channels, cc);
			builder = new ColorInfoBuilder().setColorTable(table).setBitsPerSample(sampleDepths).setColorNames(names);
		} else {
			builder = new ColorInfoBuilder().setColorSpace(colorSpace).setBitsPerSample(sampleDepths)
					.setColorNames(names);
		}
		ColorInfo colorInfo = builder.create();

		return colorInfo;
	}

	private String getChannelName(int id) {
		switch (id) {
		case -2:
			return labels[2];
		case -1:
			return labels[1];
		default:
			// Modes and IDs outside the table fall back to labels[0].
			if (fileHeader.mode >= 0 && fileHeader.mode < channelNames.length) {
				String[] modeNames = channelNames[fileHeader.mode];
				if (id >= 0 && id < modeNames.length) {
					return modeNames[id];
				}
			}
			return labels[0];
		}
	}

	/**
	 * Starts from the mode flags; for a layer, a -2 channel adds 0x200000 and a -1 channel adds
	 * 0x100000. The merged image, index layerCount, gets the mode flags alone.
	 */
	int getColorFlags(int imageIndex) {
		boolean b = PSDutils.flowFlag;
		int flags = getModeFlags();
		int l = getImageCount() - 1;
		if (imageIndex == l) {
			return flags;
		}
		Layer ld = layers[imageIndex];
		int channelCount = ld.getChannelCount();
		for (int i = 0; (b || i < channelCount); i++) {
			switch (ld.getChannelID(i)) {
			case -2:
				flags |= 0x200000;
				break;
			case -1:
				flags |= 0x100000;
				if (b) {
					flags |= 0x200000;
				}
				break;
			default:
				break;
			}
		}
		return flags;
	}

	private int getModeFlags() {
		int flags;
		boolean b = PSDutils.flowFlag;
		// Modes 1, 7 and 8 share the same flags; unlisted modes throw with labels[7].
		switch (fileHeader.mode) {
		case 0:
			flags = 65536;
			break;
		case 1:
			flags = 262144;
			break;
		case 2:
			flags = 131072;
			break;
		case 3:
			flags = 7;
			break;
		case 4:
			flags = 120;
			break;
		case 7:
		case 8:
			flags = 262144;
			break;
		case 9:
			flags = 896;
			break;
		default:
			throw new IllegalArgumentException(labels[7]);
		}
		if (b) {
			throw new IllegalArgumentException(labels[7]);
		}
		return flags;
	}

	// decoding of the string constants, first step
	private static char[] toXorChars(String s) {
		// Only a one-character string is XORed with 0x6c before fromXorChars; other strings pass
		// through unchanged.
		char[] chars = s.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0x6c;
		}
		return chars;
	}

	// decoding of the string constants, second step
	private static String fromXorChars(char[] chars) {
		// Each char is XORed with one of five keys chosen by its index modulo 5, and the result is
		// interned.
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 27;
				break;
			case 1:
				key = 126;
				break;
			case 2:
				key = 48;
				break;
			case 3:
				key = 59;
				break;
			default:
				key = 108;
				break;
			}
			chars[i] ^= key;
		}
		return new String(chars).intern();
	}
}
