/*
 * Shared constants for reading and writing TIFF and Exif directories: the two byte order marks,
 * field type numbers 1 to 13 with shorter aliases, arrays of the types an entry may take, a table
 * of type names, and tag numbers. Because these are interface fields, every implementing class
 * sees them unqualified.
 */
package com.cytania.reader.tiff;

/**
 * Constants of the TIFF and Exif structures: byte orders, field types and their allowed
 * combinations, and the tag numbers the entry factory writes.
 */
public interface TiffConstants {
    /** byte order "MM" (big endian) */
    int mm = 0x4D4D;
    /** byte order "II" (little endian) */
    int ii = 0x4949;

    /**
     * Type numbers as they appear in the type field of a directory entry; TYPES is indexed by
     * these same numbers, so TYPES[TIFF_RATIONAL] is "RATIONAL".
     */
    int TIFF_BYTE = 1;
    int TIFF_STRING = 2;
    int TIFF_SHORT = 3;
    int TIFF_LONG = 4;
    int TIFF_RATIONAL = 5;
    int TIFF_SBYTE = 6;
    int TIFF_UNDEFINED = 7;
    int TIFF_SSHORT = 8;
    int TIFF_SLONG = 9;
    int TIFF_SRATIONAL = 10;
    int TIFF_FLOAT = 11;
    int TIFF_DOUBLE = 12;
    int TIFF_IFD = 13;

    /**
     * Aliases hold the same numbers as the TIFF_ names, so a comparison may use either form.
     */
    int BYTE = TIFF_BYTE;
    int ASCII = TIFF_STRING;
    int SHORT = TIFF_SHORT;
    int LONG = TIFF_LONG;
    int RATIONAL = TIFF_RATIONAL;
    int SRATIONAL = TIFF_SRATIONAL;
    int UNDEFINED = TIFF_UNDEFINED;

    /** allowed type combinations of an entry */
    int[] SHORT_LONG = {TIFF_SHORT, TIFF_LONG};
    /**
     * Each array lists, in ascending type number, the types one entry may be stored with.
     */
    int[] SHORT_RATIONAL = {TIFF_SHORT, TIFF_RATIONAL};
    int[] SHORT_LONG_RATIONAL = {TIFF_SHORT, TIFF_LONG, TIFF_RATIONAL};
    int[] BYTE_SHORT = {TIFF_BYTE, TIFF_SHORT};
    int[] LONG_IFD = {TIFF_LONG, TIFF_IFD};

    /** names of the field types by type number */
    String[] TYPES = {"", "BYTE", "ASCII", "SHORT", "LONG", "RATIONAL", "SBYTE", "UNDEFINED", "SSHORT", "SLONG",
            "SRATIONAL", "FLOAT", "DOUBLE", "IFD"};

    /** shared empty value and description lists of entries without any */
    int[] emptyValues = {};
    /**
     * Zero-length arrays that entries without values or descriptions can share instead of
     * allocating their own.
     */
    String[] emptyDescriptions = {};

    /**
     * Tag numbers as written in an entry's 16-bit tag field.
     */
    int TAG_NEW_SUBFILE_TYPE = 254;
    int TAG_IMAGE_WIDTH = 256;
    int TAG_IMAGE_LENGTH = 257;
    int TAG_BITS_PER_SAMPLE = 258;
    int TAG_COMPRESSION = 259;
    int TAG_PHOTOMETRIC_INTERPRETATION = 262;
    int TAG_FILL_ORDER = 266;
    int TAG_DOCUMENT_NAME = 269;
    int TAG_IMAGE_DESCRIPTION = 270;
    int TAG_MAKE = 271;
    int TAG_MODEL = 272;
    int TAG_STRIP_OFFSETS = 273;
    int TAG_ORIENTATION = 274;
    int TAG_SAMPLES_PER_PIXEL = 277;
    int TAG_ROWS_PER_STRIP = 278;
    int TAG_STRIP_BYTE_COUNTS = 279;
    int TAG_XRESOLUTION = 282;
    int TAG_YRESOLUTION = 283;
    int TAG_PLANAR_CONFIGURATION = 284;
    int TAG_PAGE_NAME = 285;
    int TAG_XPOSITION = 286;
    int TAG_YPOSITION = 287;
    int TAG_T4_OPTIONS = 292;
    int TAG_T6_OPTIONS = 293;
    int TAG_RESOLUTION_UNIT = 296;
    int TAG_PAGE_NUMBER = 297;
    int TAG_TRANSFER_FUNCTION = 301;
    int TAG_SOFTWARE = 305;
    int TAG_DATE_TIME = 306;
    int TAG_ARTIST = 315;
    int TAG_WHITE_POINT = 318;
    int TAG_PRIMARY_CHROMATICITIES = 319;
    int TAG_COLOR_MAP = 320;
    int TAG_TILE_WIDTH = 322;
    int TAG_TILE_LENGTH = 323;
    int TAG_TILE_OFFSETS = 324;
    int TAG_TILE_BYTE_COUNTS = 325;
    int TAG_EXTRA_SAMPLES = 338;
    int TAG_JPEG_TABLES = 347;
    int TAG_JPEG_INTERCHANGE_FORMAT = 513;
    int TAG_JPEG_INTERCHANGE_FORMAT_LENGTH = 514;
    int TAG_YCBCR_COEFFICIENTS = 529;
    int TAG_YCBCR_SUB_SAMPLING = 530;
    int TAG_YCBCR_POSITIONING = 531;
    int TAG_REFERENCE_BLACK_WHITE = 532;
    int TAG_XMP = 700;
    /**
     * From here on the numbers are above 32767, so a tag field read as a signed short must be
     * masked before comparing with them.
     */
    int TAG_COPYRIGHT = 33432;
    int TAG_EXPOSURE_TIME = 33434;
    int TAG_F_NUMBER = 33437;
    int TAG_EXPOSURE_PROGRAM = 34850;
    int TAG_EXIFVERSION = 36864;
    int TAG_DATE_TIME_ORIGINAL = 36867;
    int TAG_DATE_TIME_DIGITIZED = 36868;
    int TAG_COMPONENT_SCONFIGURATION = 37121;
    int TAG_COMPRESSED_BITS_PER_PIXEL = 37122;
    int TAG_SHUTTER_SPEED_VALUE = 37377;
    int TAG_APERTURE_VALUE = 37378;
    int TAG_BRIGHTNETSS_VALUE = 37379;
    int TAG_EXPOSURE_BIAS_VALUE = 37380;
    int TAG_MAX_APERTURE_VALUE = 37381;
    int TAG_SUBJECT_DISTANCE = 37382;
    int TAG_METERING_MODE = 37383;
    /**
     * Despite the TIFF prefix, this and TAG_TIFF_FLASH are tag numbers like the others, not field
     * types.
     */
    int TIFF_TAG_LIGHT_SOURCE = 37384;
    int TAG_TIFF_FLASH = 37385;
    int TAG_FOCAL_LENGTH = 37386;
    int TAG_SUBJECT_AREA = 37396;
    int TAG_MAKERNOTE = 37500;
    int TAG_SUBSECTIME = 37520;
    int TAG_SUBSECTIMEORIGINAL = 37521;
    int TAG_SUBSECTIMEDIGITIZED = 37522;
    int TAG_FLASHPIXVERSION = 40960;
    int TAG_COLORSPACE = 40961;
    int TAG_PIXEL_X_DIMENSION = 40962;
    int TAG_PIXEL_Y_DIMENSION = 40963;
    int TAG_RELATEDSOUNDFILE = 40964;
}
