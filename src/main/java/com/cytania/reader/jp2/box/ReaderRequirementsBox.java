/*
 * Holds a requirements record: a mask width, a standard and a vendor mask of that width, then
 * lists of standard and vendor features, each feature carrying a mask of the same width. readData
 * and writeBox walk the fields in the same order and share readValue and writeValue, which accept
 * only mask widths of 1, 2, 4 or 8 bytes. The value constructor computes the box length from the
 * counts and mask width alone. writeBox loops by the stored counts, so each array must hold at
 * least that many elements.
 */
package com.cytania.reader.jp2.box;

import com.cytania.reader.IOParameterBlock;

import java.io.DataOutput;
import java.io.IOException;

/**
 * This annotation box describes the decoding capabilities required to fully
 * process the compressed data within the JP2 file.
 */
public class ReaderRequirementsBox extends Box{

	/**
	 * Standard feature identifiers, numbered 1 through 66.
	 */
	public static final int SF_NO_EXTENSIONS = 1;
	public static final int SF_MULTIPLE_COMPOSITION_LAYER = 2;
	public static final int SF_JPEG_2000_PROFILE_0 = 3;
	public static final int SF_JPEG_2000_PROFILE_1 = 4;
	public static final int SF_JPEG_2000 = 5;
	public static final int SF_JPEG_2000_2 = 6;
	public static final int SF_DCT = 7;
	public static final int SF_NO_OPACITY = 8;
	public static final int SF_OPACITY_CHANNEL = 9;
	public static final int SF_OPACITY_CHANNEL_PREMULTIPLIED = 10;
	public static final int SF_OPACITY_CHROMA_KEY = 11;
	public static final int SF_CODESTREAM_CONTIGUOUS = 12;
	public static final int SF_CODESTREAM_FRAGMENTS_ORDERED = 13;
	public static final int SF_CODESTREAM_FRAGMENTS_UNORDERED = 14;
	public static final int SF_CODESTREAM_FRAGMENTS_LOCAL = 15;
	public static final int SF_CODESTREAM_FRAGMENTS_INTERNET = 16;
	public static final int SF_COMPOSITING_USED = 17;
	public static final int SF_SINGLE_DISCRETE_COMPOSITING_LAYER = 18;
	public static final int SF_MULTIPLE_DISCRETE_COMPOSITING_LAYERS = 19;
	public static final int SF_COMPOSITING_LAYERS_SINGLE_CODESTREAM = 20;
	public static final int SF_COMPOSITING_LAYERS_MULTIPLE_CODESTREAMS = 21;
	public static final int SF_COMPOSITING_LAYERS_IN_SAME_COLOR_SPACE = 22;
	public static final int SF_COMPOSITING_LAYERS_IN_DIFFERENT_COLOR_SPACES = 23;
	public static final int SF_NO_ANIMATION = 24;
	public static final int SF_ANIMATED_COVERED = 25;
	public static final int SF_ANIMATED_UNCOVERED = 26;
	public static final int SF_ANIMATED_NO_LAYER_REUSE = 27;
	public static final int SF_ANIMATED_LAYER_REUSED = 28;
	public static final int SF_ANIMATED_PERSISTENT_FRAMES = 29;
	public static final int SF_ANIMATED_NON_PERSISTENT_FRAMES = 30;
	public static final int SF_NO_SCALING_USED = 31;
	public static final int SF_SCALING_WITHIN_LAYER = 32;
	public static final int SF_SCALING_BETWEEN_LAYERS = 33;
	public static final int SF_CONTAINS_ROI_METADATA = 34;
	public static final int SF_CONTAINS_IPR_METADATA = 35;
	public static final int SF_CONTAINS_CONTENT_METADATA = 36;
	public static final int SF_CONTAINS_HISTORY_METADATA = 37;
	public static final int SF_CONTAINS_CREATION_METADATA = 38;
	public static final int SF_SIGNED = 39;
	public static final int SF_CHECKSUMMED = 40;
	public static final int SF_DESIRED_REPRODUCTION_SPECIFIED = 41;
	public static final int SF_PALETTIZED_COLOR = 42;
	public static final int SF_RESTRICTED_ICC_PROFILE = 43;
	public static final int SF_ANY_ICC_PROFILE = 44;
	public static final int SF_SRGB = 45;
	public static final int SF_SRGB_GREY = 46;
	public static final int SF_BI_LEVEL_1 = 47;
	public static final int SF_BI_LEVEL_2 = 48;
	public static final int SF_YCBCR_1 = 49;
	public static final int SF_YCBCR_2 = 50;
	public static final int SF_YCBCR_3 = 51;
	public static final int SF_PHOTO_YCC = 52;
	public static final int SF_YCCK = 53;
	public static final int SF_CMY = 54;
	public static final int SF_CMYK = 55;
	public static final int SF_CIE_LAB_DEFAULT = 56;
	public static final int SF_CIE_LAB = 57;
	public static final int SF_CIE_JAB_DEFAULT = 58;
	public static final int SF_CIE_JAB = 59;
	public static final int SF_E_SRGB = 60;
	public static final int SF_ROMM_RGB = 61;
	public static final int SF_HAVE_NON_SQUARE_SAMPLES = 62;
	public static final int SF_LAYERS_HAVE_LABELS = 63;
	public static final int SF_CODESTREAMS_HAVE_LABELS = 64;
	public static final int SF_LAYERS_HAVE_DIFFERENT_COLOR_SPACES = 65;
	public static final int SF_LAYERS_HAVE_DIFFERENT_METADATA = 66;

	
	/**
	 * Specifies the byte length of the Standard Flag, Vendor Feature, and
	 * Mask fields.
	 */
	byte maskLength;
	/**
	 * Describes the minimum decoding and display capabilities needed by the
	 * file.
	 */
	long standardFlags;
	/**
	 * Vendor mask, stored with the same maskLength width as standardFlags.
	 */
	long vendorFlags;
	/**
	 * Indicates the number of ML bit mask combinations present in the Standard
	 * Features field for this file.
	 */
	short standardFeatureCount;
	/**
	 * Standard feature ids; featureValues holds the mask for the id at the same index.
	 */
	short[] featureIds;
	long[] featureValues;

	/**
	 * Indicates the number of ML bit mask combinations present in the Vendor
	 * Features field for this file.
	 */
	short vendorFeatureCount;
	/**
	 * Stores a 128-bit long UUID.
	 */
	byte[][] vendorFeatureIds;
	/**
	 * Mask per vendor feature, paired by index with vendorFeatureIds.
	 */
	long[] vendorFeatureValues;

	public ReaderRequirementsBox(byte maskLength, long standardFlags,
			long vendorFlags, short standardFeatureCount, short[] featureIds,
			long[] featureValues, short vendorFeatureCount, byte[][] vendorFeatureIds,
			long[] vendorFeatureValues) {
		// Length is 1 byte for maskLength, two masks, a 2-byte count, 2 + maskLength bytes per
		// standard feature, another 2-byte count, then 16 + maskLength per vendor feature;
		// maskLength 1 with one standard feature and no vendor features gives 1 + 2 + 2 + 3 + 2 =
		// 10.
		super(1 + maskLength + maskLength + 2 + 2 * standardFeatureCount + standardFeatureCount * maskLength
				+ 2 + 16 * vendorFeatureCount + maskLength * vendorFeatureCount,
				Signature.READER_REQUIREMENTS);
		this.maskLength = maskLength;
		this.standardFlags = standardFlags;
		this.vendorFlags = vendorFlags;

		this.standardFeatureCount = standardFeatureCount;
		this.featureIds = featureIds;
		this.featureValues = featureValues;

		this.vendorFeatureCount = vendorFeatureCount;
		this.vendorFeatureIds = vendorFeatureIds;
		this.vendorFeatureValues = vendorFeatureValues;
	}

	public ReaderRequirementsBox(IOParameterBlock params) throws IOException {
		super(params);
	}

	public ReaderRequirementsBox(IOParameterBlock params, long length)
			throws IOException {
		super(params, length);
	}

	ReaderRequirementsBox(long size, long length, byte[] l, IOParameterBlock params)
			throws IOException {
		super(size, length, l, params);
	}

	@Override
	protected void checkSignature() throws IOException {
		assertEquals(Signature.READER_REQUIREMENTS);
	}
	
	/**
	 * Reads one mask of the given width; 1- and 2-byte values are unsigned, while a 4-byte value
	 * comes from readInt and is sign-extended into the long. Any other width throws
	 * IllegalArgumentException before reading.
	 */
	private long readValue(int size) throws IOException{
		switch (size) {
		case 1:
			return rai.readUnsignedByte();
		case 2:
			return rai.readUnsignedShort();
		case 4:
			return rai.readInt();
		case 8:
			return rai.readLong();
		default:
			throw new IllegalArgumentException();
		}
	}
	
	/**
	 * Writes the low size bytes of value big-endian, since DataOutput keeps only the width of each
	 * write; widths other than 1, 2, 4 and 8 throw before anything is written.
	 */
	private static void writeValue(DataOutput out, long value, int size) throws IOException{
		switch (size) {
		case 1:
			out.writeByte((int)value);
			break;
		case 2:
			out.writeShort((int)value);
			break;
		case 4:
			out.writeInt((int)value);
			break;
		case 8:
			out.writeLong(value);
			break;
		default:
			throw new IllegalArgumentException();
		}
	}
	
	@Override
	protected void readData() throws IOException {
		// maskLength is kept as a signed byte, so a stored width above 127 reaches readValue as a
		// negative number and throws.
		maskLength = rai.readByte();
		standardFlags = readValue(maskLength);
		vendorFlags = readValue(maskLength);
		// Counts are read as signed shorts but widened with & 0xffff, so up to 65535 features are
		// accepted.
		standardFeatureCount = rai.readShort();
		int nStandard = standardFeatureCount & 0xffff;
		featureIds = new short[nStandard];
		featureValues = new long[nStandard];
		for (int i = 0; i < nStandard; i++) {
			featureIds[i] = rai.readShort();
			featureValues[i] = readValue(maskLength);
		}
		vendorFeatureCount = rai.readShort();
		int nVendor = vendorFeatureCount & 0xffff;
		// Every vendor id is a fixed 16-byte array filled by readFully.
		vendorFeatureIds = new byte[nVendor][16];
		vendorFeatureValues = new long[nVendor];
		for (int i = 0; i < nVendor; i++) {
			rai.readFully(vendorFeatureIds[i]);
			vendorFeatureValues[i] = readValue(maskLength);
		}
	}

	@Override
	public void writeBox(DataOutput out) throws IOException {
		// Field order must stay identical to readData for the written box to parse back.
		writeHeader(out);
		out.writeByte(maskLength);
		writeValue(out, standardFlags, maskLength);
		writeValue(out, vendorFlags, maskLength);
		out.writeShort(standardFeatureCount);
		// Loops by the stored count, not the array length, so featureIds and featureValues need at
		// least that many entries.
		for (int i = 0; i < (standardFeatureCount & 0xffff); i++) {
			out.writeShort(featureIds[i]);
			writeValue(out, featureValues[i], maskLength);
		}
		out.writeShort(vendorFeatureCount);
		for (int i = 0; i < (vendorFeatureCount & 0xffff); i++) {
			// Writes each vendor id's whole array; readData expects exactly 16 bytes per id.
			out.write(vendorFeatureIds[i]);
			writeValue(out, vendorFeatureValues[i], maskLength);
		}
	}
}
