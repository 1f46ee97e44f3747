package com.cytania.reader.xmp;

import com.adobe.xmp.XMPConst;

/**
 * TIFF schema: the TIFF tags as XMP properties.
 */
public class TIFFShema extends XMPShema {

	/**
	 * Must precede the property fields: static fields initialize in order, and each property is
	 * added to SHEMA.
	 */
	public static final TIFFShema SHEMA = new TIFFShema();

	public static final Property IMAGE_WIDTH = SHEMA.addProperty(new Property("ImageWidth", ValueType.INTEGER, INTERNAL, null));
	public static final Property IMAGE_LENGTH = SHEMA.addProperty(new Property("ImageLength", ValueType.INTEGER, INTERNAL, null));
	/**
	 * Declared as a plain INTEGER, not wrapped in ValueType.Seq, although the TIFF field holds one
	 * value per sample.
	 */
	public static final Property BITS_PER_SAMPLE = SHEMA.addProperty(new Property("BitsPerSample", ValueType.INTEGER, INTERNAL, null));
	public static final Property COMPRESSION = SHEMA.addProperty(new Property("Compression", ValueType.INTEGER, INTERNAL, null));
	public static final Property PHOTOMETRIC_INTERPRETATION = SHEMA.addProperty(new Property("PhotometricInterpretation", ValueType.INTEGER, INTERNAL, null));
	public static final Property ORIENTATION = SHEMA.addProperty(new Property("Orientation", ValueType.INTEGER, INTERNAL, null));
	public static final Property SAMPLES_PER_PIXEL = SHEMA.addProperty(new Property("SamplesPerPixel", ValueType.INTEGER, INTERNAL, null));
	public static final Property PLANAR_CONFIGURATION = SHEMA.addProperty(new Property("PlanarConfiguration", ValueType.INTEGER, INTERNAL, null));
	/**
	 * Also a plain INTEGER, not a Seq, although the field holds two factors.
	 */
	public static final Property YCC_SUBSAMPLING = SHEMA.addProperty(new Property("YCbCrSubSampling", ValueType.INTEGER, INTERNAL, null));
	public static final Property YCC_POSITIONING = SHEMA.addProperty(new Property("YCbCrPositioning", ValueType.INTEGER, INTERNAL, null));
	/**
	 * RATIONAL, like the other resolution and chromaticity values below.
	 */
	public static final Property X_RESOLUTION = SHEMA.addProperty(new Property("XResolution", ValueType.RATIONAL, INTERNAL, null));
	public static final Property Y_RESOLUTION = SHEMA.addProperty(new Property("YResolution", ValueType.RATIONAL, INTERNAL, null));
	public static final Property RESOLUTION_UNIT = SHEMA.addProperty(new Property("ResolutionUnit", ValueType.INTEGER, INTERNAL, null));
	public static final Property TRANSFER_FUNCTION = SHEMA.addProperty(new Property("TransferFunction", ValueType.INTEGER, INTERNAL, null));
	public static final Property WHITE_POINT = SHEMA.addProperty(new Property("WhitePoint", ValueType.RATIONAL, INTERNAL, null));
	public static final Property PRIMARY_CHROMATICITIES = SHEMA.addProperty(new Property("PrimaryChromaticities", ValueType.RATIONAL, INTERNAL, null));
	public static final Property YCC_COEFFICIENTS = SHEMA.addProperty(new Property("YCbCrCoefficients", ValueType.RATIONAL, INTERNAL, null));
	public static final Property REFERENCE_BLACK_WHITE = SHEMA.addProperty(new Property("ReferenceBlackWhite", ValueType.RATIONAL, INTERNAL, null));
	public static final Property DATE_TIME = SHEMA.addProperty(new Property("DateTime", ValueType.DATE, INTERNAL, null));
	/**
	 * If an IPTC entry maps here, XMP.toXMP writes it as x-default localized text unless the entry
	 * is repeatable.
	 */
	public static final Property IMAGE_DESCRIPTION = SHEMA.addProperty(new Property("ImageDescription", ValueType.LANG_ALT, INTERNAL, null));
	public static final Property MAKE = SHEMA.addProperty(new Property("Make", ValueType.TEXT, INTERNAL, null));
	public static final Property MODEL = SHEMA.addProperty(new Property("Model", ValueType.TEXT, INTERNAL, null));
	public static final Property SOFTWARE = SHEMA.addProperty(new Property("Software", ValueType.TEXT, INTERNAL, null));
	public static final Property ARTIST = SHEMA.addProperty(new Property("Artist", ValueType.TEXT, INTERNAL, null));
	/**
	 * Gets the same LANG_ALT treatment as the description, while Make, Model, Software and Artist
	 * stay plain TEXT.
	 */
	public static final Property COPYRIGHT = SHEMA.addProperty(new Property("Copyright", ValueType.LANG_ALT, INTERNAL, null));

	/**
	 * A new instance starts empty; only SHEMA carries the properties.
	 */
	public TIFFShema() {
		super(XMPConst.NS_TIFF, "tiff", "TIFF");
	}
}
