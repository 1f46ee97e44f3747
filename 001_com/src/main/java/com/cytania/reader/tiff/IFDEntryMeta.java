/*
 * Builds a static catalogue of TIFF, EXIF, GPS and DNG tag descriptors, one IFDEntryMeta per tag,
 * each recording its tag number, allowed data types, fixed value count, default value, flags,
 * value-to-description lookup, optional bit field and optional XMP property. Each public constant
 * is created through a constructor that calls register, which puts the instance into the shared
 * byName and byTag tables, and then the chained setters finish configuring that already-registered
 * instance. Readers call getMeta(int) or getMeta(String) to find a descriptor, falling back to
 * UNKNOWN. They then use getDesription, toString(IFDEntry) or toXML to turn raw entry values into
 * text. Fixed text pieces for that output come from encodedStrings, which is built once at class
 * initialisation by decodeChars and decodeString.
 */
package com.cytania.reader.tiff;

import com.cytania.reader.xmp.EXIFShema;
import com.cytania.reader.xmp.TIFFShema;
import com.cytania.reader.xmp.XMPShema;
import com.cytania.util.BitField;
import com.cytania.util.MutableInteger;

import java.io.IOException;
import java.util.Hashtable;

/**
 * Descriptor for one tag; instances are shared, statically registered singletons, so any setter
 * called after class initialisation changes the descriptor for every reader that looks the tag up.
 */
@SuppressWarnings("unchecked")
public class IFDEntryMeta implements TiffConstants {

    /**
     * Name-to-descriptor table filled by registerMeta. It and byTag have to stay declared above
     * every constant below: static initialisers run top to bottom, and each constant's constructor
     * calls register, which would otherwise hit a null table.
     */
    static final Hashtable byName = new Hashtable();
    /**
     * Tag-number-to-descriptor table, keyed by MutableInteger so getMeta(int) can probe it with
     * the single reusable lookupKey instead of allocating a key per call.
     */
    static final Hashtable byTag = new Hashtable();
    /**
     * Tag value
     */
    int tag;
    /**
     * Tag name
     */
    String name;
    /**
     * Possible TIFF data types for this tag
     * <dl>
     * <dt>0</dt><dd>unused</dd>
     * <dt>1</dt><dd>byte</dd>
     * <dt>2</dt><dd>string</dd>
     * <dt>3</dt><dd>short</dd>
     * <dt>4</dt><dd>int</dd>
     * <dt>5</dt><dd>fractional</dd>
     * <dt>6</dt><dd>byte signed</dd>
     * <dt>7</dt><dd>undefined</dd>
     * <dt>8</dt><dd>short signed</dd>
     * <dt>9</dt><dd>int signed</dd>
     * <dt>10</dt><dd>fractional signed</dd>
     * <dt>11</dt><dd>float</dd>
     * <dt>12</dt><dd>double</dd>
     * </dl>
     */
    int[] possibleTypes = new int[0];
    /**
     * Number of values for this tag (0 if not fixed)
     */
    int count;
    /**
     * Data format (used for text representation of entry data)
     */
    String format;
    /**
     * Default value for this tag.
     */
    int defaultValue;
    /**
     * Tag flags
     */
    int flags;
    /**
     * Description values (for lookup table)
     */
    int[] descriptionValues = emptyValues;
    /**
     * Descriptions for each successive descriptionValue (for lookup table)
     */
    String[] descriptions = emptyDescriptions;
    /**
     * Is this tag a pointer to other data
     */
    boolean pointer;
    /**
     * Does it point to IFD (not used yet)
     */
    boolean ifdPointer;
    /**
     * Bit field description
     */
    BitFieldBuilder bitField;
    /**
     * Maximum printed values
     */
    static int maxPrintedValues = 20;
    /**
     * XMP property corresponding to this tag
     */
    XMPShema.Property property;
    /**
     * Fallback returned by both getMeta overloads when a lookup misses; its count of -1 sets it
     * apart from real descriptors, whose count is 0 (not fixed) or positive. It is itself
     * registered under tag -1.
     */
    public static final IFDEntryMeta UNKNOWN = new IFDEntryMeta("",
            -1).setCount(-1);
    /**
     * Carries a bit field, so getDesription for this tag goes through the bit field's describe and
     * never consults descriptionValues, which stay at their empty defaults here.
     */
    public static final IFDEntryMeta NEW_SUBFILE_TYPE = new IFDEntryMeta("",
            254, 4, 1).setBitField(new BitFieldBuilder()
            .addField(0, 1, "", new int[]{1}, new String[]{""})
            .addField(1, 1, "", new int[]{1}, new String[]{""})
            .addField(2, 1, "", new int[]{1}, new String[]{""}));

    public static final IFDEntryMeta SUBFILE_TYPE = new IFDEntryMeta("", 255,
            3, 1).setDescriptionValues(new int[]{}).setDescriptions(
            new String[]{"", "", ""});
    public static final IFDEntryMeta IMAGE_WIDTH = new IFDEntryMeta("", 256,
            SHORT_LONG).setCount(1).setFlags(2).attachProperty(TIFFShema.IMAGE_WIDTH);
    public static final IFDEntryMeta IMAGE_LENGTH = new IFDEntryMeta("", 257,
            SHORT_LONG).setCount(1).setFlags(2).attachProperty(TIFFShema.IMAGE_LENGTH);
    public static final IFDEntryMeta BITS_PER_SAMPLE = new IFDEntryMeta("",
            258, 3).setFlags(2).attachProperty(TIFFShema.BITS_PER_SAMPLE);
    public static final IFDEntryMeta COMPRESSION = new IFDEntryMeta("", 259,
            3, 1).setDefaultValue(1).setFlags(2).attachProperty(TIFFShema.COMPRESSION).setDescriptionValues(
            new int[]{}).setDescriptions(
            new String[]{"", "",
                    "", "", "", "",
                    "", "", "", "", ""});
    /**
     * descriptionValues and descriptions are parallel arrays of equal length here (nine each), so
     * a value of 32803, at index 8, yields descriptions[8] from getDesription, while an unlisted
     * value such as 7 yields the empty result.
     */
    public static final IFDEntryMeta PHOTOMETRIC_INTERPRETATION = new IFDEntryMeta(
            "", 262, 3, 1).attachProperty(TIFFShema.PHOTOMETRIC_INTERPRETATION).setDefaultValue(0).setFlags(2)
            .setDescriptionValues(
                    new int[]{0, 1, 2, 3, 4, 5, 6, 8, 32803})
            .setDescriptions(
                    new String[]{"", "",
                            "", "", "",
                            "", "", "", ""});
    public static final IFDEntryMeta TRESHHOLDING = new IFDEntryMeta("", 263,
            3, 1).setDefaultValue(1).setDescriptionValues(
            new int[]{}).setDescriptions(
            new String[]{"", "",
                    ""});
    public static final IFDEntryMeta CELL_WIDTH = new IFDEntryMeta("", 264,
            3, 1);
    public static final IFDEntryMeta CELL_LENGTH = new IFDEntryMeta("", 265,
            3, 1);
    public static final IFDEntryMeta FILL_ORDER = new IFDEntryMeta("", 266,
            3, 1).setDefaultValue(1).setDescriptionValues(
            new int[]{}).setDescriptions(
            new String[]{"", ""});
    public static final IFDEntryMeta IMAGE_DESCRIPTION = new IFDEntryMeta("",
            270, 2).setFlags(1).attachProperty(TIFFShema.IMAGE_DESCRIPTION);
    public static final IFDEntryMeta MAKE = new IFDEntryMeta("", 271, 2).setFlags(
            1).attachProperty(TIFFShema.MAKE);
    public static final IFDEntryMeta MODEL = new IFDEntryMeta("", 272, 2).setFlags(
            1).attachProperty(TIFFShema.MODEL);
    public static final IFDEntryMeta STRIP_OFFSETS = new IFDEntryMeta("", 273,
            SHORT_LONG).setPointer(true);
    public static final IFDEntryMeta ORIENTATION = new IFDEntryMeta("", 274,
            3, 1).setDefaultValue(1).attachProperty(TIFFShema.ORIENTATION).setDescriptionValues(
            new int[]{}).setDescriptions(
            new String[]{"",
                    "", "", "",
                    "", "",
                    "", ""});
    public static final IFDEntryMeta SAMPLES_PER_PIXEL = new IFDEntryMeta("",
            277, 3, 1).setDefaultValue(1).attachProperty(TIFFShema.SAMPLES_PER_PIXEL);
    public static final IFDEntryMeta ROWS_PER_STRIP = new IFDEntryMeta("", 278,
            SHORT_LONG).setCount(1);
    public static final IFDEntryMeta STRIP_BYTE_COUNTS = new IFDEntryMeta("",
            279, SHORT_LONG);
    public static final IFDEntryMeta MIN_SAMPLE_VALUE = new IFDEntryMeta("",
            280, 3);
    public static final IFDEntryMeta MAX_SAMPLE_VALUE = new IFDEntryMeta("",
            281, 3);
    public static final IFDEntryMeta X_RESOLUTION = new IFDEntryMeta("", 282,
            5, 1).setFlags(2).attachProperty(TIFFShema.X_RESOLUTION);
    public static final IFDEntryMeta Y_RESOLUTION = new IFDEntryMeta("", 283,
            5, 1).setFlags(2).attachProperty(TIFFShema.Y_RESOLUTION);
    public static final IFDEntryMeta PLANAR_CONFIGURATION = new IFDEntryMeta(
            "", 284, 3, 1).setDefaultValue(1).setFlags(2).setDescriptionValues(
            new int[]{}).setDescriptions(
            new String[]{"", ""}).attachProperty(TIFFShema.PLANAR_CONFIGURATION);
    public static final IFDEntryMeta FREE_OFFSETS = new IFDEntryMeta("", 288,
            4).setPointer(true);
    public static final IFDEntryMeta FREE_BYTE_COUNTS = new IFDEntryMeta("",
            289, 4).setPointer(true);
    public static final IFDEntryMeta GRAY_RESPONSE_UNIT = new IFDEntryMeta(
            "", 290, 3, 1).setDefaultValue(2).setDescriptionValues(
            new int[]{}).setDescriptions(
            new String[]{"", "", "", "", ""});
    public static final IFDEntryMeta GRAY_RESPONSE_CURVE = new IFDEntryMeta(
            "", 291, 3);
    public static final IFDEntryMeta RESOLUTION_UNIT = new IFDEntryMeta("",
            296, 3, 1).setFlags(2).attachProperty(TIFFShema.RESOLUTION_UNIT).setDefaultValue(2).setDescriptionValues(
            new int[]{}).setDescriptions(
            new String[]{"",
                    "", ""});

    public static final IFDEntryMeta SOFTWARE = new IFDEntryMeta("", 305, 2).setFlags(
            1).attachProperty(TIFFShema.SOFTWARE);
    public static final IFDEntryMeta DATE_TIME = new IFDEntryMeta("", 306,
            2, 20).setFlags(1).setFormat("").attachProperty(TIFFShema.DATE_TIME);
    public static final IFDEntryMeta ARTIST = new IFDEntryMeta("", 315, 2).setFlags(
            1).attachProperty(TIFFShema.ARTIST);
    public static final IFDEntryMeta HOST_COMPUTER = new IFDEntryMeta("", 316,
            2).setFlags(1);
    public static final IFDEntryMeta PREDICTOR = new IFDEntryMeta("", 317,
            3, 1).setDefaultValue(1).setDescriptionValues(
            new int[]{}).setDescriptions(
            new String[]{"",
                    ""});
    public static final IFDEntryMeta WHITE_POINT = new IFDEntryMeta("", 318,
            5, 2).attachProperty(TIFFShema.WHITE_POINT);
    public static final IFDEntryMeta PRIMARY_CHROMATICITIES = new IFDEntryMeta(
            "", 319, 5, 6).attachProperty(TIFFShema.PRIMARY_CHROMATICITIES);
    public static final IFDEntryMeta TRANSFER_FUNCTION = new IFDEntryMeta("",
            301, 3).attachProperty(TIFFShema.TRANSFER_FUNCTION);
    public static final IFDEntryMeta COLOR_MAP = new IFDEntryMeta("", 320,
            3);
    public static final IFDEntryMeta TILE_WIDTH = new IFDEntryMeta("", 322,
            SHORT_LONG).setCount(1);
    public static final IFDEntryMeta TILE_LENGTH = new IFDEntryMeta("", 323,
            SHORT_LONG).setCount(1);
    public static final IFDEntryMeta TILE_OFFSETS = new IFDEntryMeta("", 324,
            4).setPointer(true);
    public static final IFDEntryMeta TILE_BYTE_COUNTS = new IFDEntryMeta("",
            325, SHORT_LONG).setPointer(true);
    public static final IFDEntryMeta SUB_IFDS = new IFDEntryMeta("", 330,
            LONG_IFD).setPointer(true);
    public static final IFDEntryMeta INK_SET = new IFDEntryMeta("", 332, 3, 1);
    public static final IFDEntryMeta INK_NAMES = new IFDEntryMeta("", 333, 2);
    public static final IFDEntryMeta NUMBER_OF_INKS = new IFDEntryMeta("",
            334, 3, 1);
    public static final IFDEntryMeta DOT_RANGE = new IFDEntryMeta("", 336, BYTE_SHORT);
    public static final IFDEntryMeta TARGET_PRINTER = new IFDEntryMeta("", 337, 2);
    public static final IFDEntryMeta EXTRA_SAMPLES = new IFDEntryMeta("", 338, 3)
            .setDescriptionValues(new int[]{0, 1, 2}).setDescriptions(
                    new String[]{"", "",
                            ""});

    public static final IFDEntryMeta SAMPLE_FORMAT = new IFDEntryMeta("", 339, 3);
    public static final IFDEntryMeta S_MIN_SAMPLE_VALUE = new IFDEntryMeta(
            "", 340, 0);
    public static final IFDEntryMeta S_MAX_SAMPLE_VALUE = new IFDEntryMeta(
            "", 341, 0);
    public static final IFDEntryMeta TRANSFER_RANGE = new IFDEntryMeta("", 342,
            3, 6);
    public static final IFDEntryMeta JPEG_SOI = new IFDEntryMeta("", 513,
            4, 1).setPointer(true);
    public static final IFDEntryMeta JPEG_DATA_LENGTH = new IFDEntryMeta("",
            514, 4, 1);

    public static final IFDEntryMeta YCC_COEFFICIENTS = new IFDEntryMeta("",
            529, 5, 3).attachProperty(TIFFShema.YCC_COEFFICIENTS);
    public static final IFDEntryMeta YCC_SUBSAMPLING = new IFDEntryMeta("",
            530, 3, 2).attachProperty(TIFFShema.YCC_SUBSAMPLING);
    public static final IFDEntryMeta YCC_POSITIONING = new IFDEntryMeta("",
            531, 3, 1).setDefaultValue(1).setDescriptionValues(
            new int[]{}).attachProperty(TIFFShema.YCC_POSITIONING).setDescriptions(
            new String[]{"", ""});
    /**
     * Created through the IntArrayMeta subclass; the base constructor still calls register, which
     * that subclass could override, so registration of this descriptor depends on the subclass's
     * register.
     */
    public static final IFDEntryMeta REFERENCE_BLACK_WHITE = new IntArrayMeta(
            "", 532, 5, 6).attachProperty(TIFFShema.REFERENCE_BLACK_WHITE);
    public static final IFDEntryMeta XMP = new IFDEntryMeta("", 700, 1).setFlags(
            5);
    public static final IFDEntryMeta COPYRIGHT = new IFDEntryMeta("", 33432,
            2).attachProperty(TIFFShema.COPYRIGHT);

    public static final IFDEntryMeta APP13 = new IFDEntryMeta("", 34377,
            7).setFlags(5);
    /**
     * Built with the two-argument constructor, which leaves possibleTypes empty, and then grown by
     * addPossibleType twice, giving the allowed types {7, 1} in that order.
     */
    public static final IFDEntryMeta IPTC = new IFDEntryMeta("", 33723).addPossibleType(
            7).addPossibleType(1).setFlags(5);
    public static final IFDEntryMeta IPTC2 = new IFDEntryMeta("", 34152,
            7).setFlags(5);

    /**
     * Uses the IfdPointerMeta subclass while still being marked as a data pointer with setPointer;
     * its ifdPointer field is left false because nothing in this class sets it.
     */
    public static final IFDEntryMeta EXIF_POINTER = new IfdPointerMeta("",
            34665, 4, 1).setPointer(true);
    public static final IFDEntryMeta GPSInfo_IFD_POINTER = new IFDEntryMeta(
            "", 34853, 4, 1).setPointer(true);

    public static final IFDEntryMeta INTEROPERABILITY_IFD_POINTER = new IFDEntryMeta(
            "", 40965, 4, 1).setPointer(true);
    /**
     * The default value is computed at class initialisation by str2int, packing the string's bytes
     * into one int, so getDefaultValue returns that packed number rather than a small code.
     */
    public static final IFDEntryMeta FLASHPIX_VERSION = new UndefinedVersionMeta("",
            40960, 7, 4).setDefaultValue(str2int("")).attachProperty(EXIFShema.FLASHPIX_VERSION);
    public static final IFDEntryMeta EXIF_VERSION = new VersionEntryMeta("", 36864,
            7, 4).setDefaultValue(str2int("")).attachProperty(EXIFShema.EXIF_VERSION);
    public static final IFDEntryMeta COLOR_SPACE = new IFDEntryMeta("", 40961,
            7, 4).setDefaultValue(1).attachProperty(EXIFShema.COLOR_SPACE).setDescriptionValues(
            new int[]{}).setDescriptions(
            new String[]{"", ""});
    public static final IFDEntryMeta COMPONENTS_CONFIGURATION = new ByteEnumMeta("",
            37121, 7, 4).attachProperty(EXIFShema.COMPONENTS_CONFIGURATION);
    public static final IFDEntryMeta COMPRESSED_BITS_PER_PIXEL = new IFDEntryMeta("",
            37122, 5, 1).attachProperty(EXIFShema.COMPRESSED_BITS_PER_PIXEL);
    public static final IFDEntryMeta PIXEL_X_DIMENSION = new IFDEntryMeta("",
            40962, TiffConstants.SHORT_LONG).setCount(1)
            .attachProperty(EXIFShema.PIXEL_X_DIMENSION);
    public static final IFDEntryMeta PIXEL_Y_DIMENSION = new IFDEntryMeta("",
            40963, TiffConstants.SHORT_LONG).setCount(1)
            .attachProperty(EXIFShema.PIXEL_Y_DIMENSION);
    public static final IFDEntryMeta DATE_TIME_ORIGINAL = new IFDEntryMeta("",
            36867, 2, 20).setFlags(1).setFormat("")
            .attachProperty(EXIFShema.DATE_TIME_ORIGINAL);
    public static final IFDEntryMeta DATE_TIME_DIGITIZED = new IFDEntryMeta("",
            36868, 2, 20).setFlags(1).setFormat("")
            .attachProperty(EXIFShema.DATE_TIME_DIGITIZED);
    public static final IFDEntryMeta EXPOSURE_TIME = new IFDEntryMeta("",
            33434, 5, 1).setFlags(1).attachProperty(EXIFShema.EXPOSURE_TIME);
    public static final IFDEntryMeta F_NUMBER = new IFDEntryMeta("", 33437,
            5, 1).attachProperty(EXIFShema.F_NUMBER);
    /**
     * Lookup example: getDesription(2) scans descriptionValues, finds 2 at index 2 and returns
     * descriptions[2]; a value of 9 is not listed and returns the empty result. The default of -1
     * lies outside the listed values.
     */
    public static final IFDEntryMeta EXPOSURE_PROGRAM = new IFDEntryMeta("",
            34850, 3, 1).setDefaultValue(-1).setFlags(1).attachProperty(EXIFShema.EXPOSURE_PROGRAM).setDescriptionValues(
            new int[]{0, 1, 2, 3, 4, 5, 6, 7, 8}).setDescriptions(
            new String[]{"", "", "",
                    "", "",
                    "", "",
                    "", ""});
    public static final IFDEntryMeta SPECTRAL_SENSITIVITY = new IFDEntryMeta(
            "", 34852, 2).setFlags(1).attachProperty(EXIFShema.SPECTRAL_SENSITIVITY);
    public static final IFDEntryMeta ISO_SPEED_RATINGS = new IFDEntryMeta("",
            34855, 3).setFlags(1).attachProperty(EXIFShema.ISO_SPEED_RATINGS);
    public static final IFDEntryMeta OECF = new IFDEntryMeta("", 34856,
            7).attachProperty(EXIFShema.OECF);
    public static final IFDEntryMeta SHUTTER_SPEED_VALUE = new IFDEntryMeta("",
            37377, 10, 1).setFlags(1).attachProperty(EXIFShema.SHUTTER_SPEED_VALUE);
    public static final IFDEntryMeta APERTURE_VALUE = new IFDEntryMeta("", 37378,
            5, 1).setFlags(1).attachProperty(EXIFShema.APERTURE_VALUE);
    public static final IFDEntryMeta BRIGHTNESS_VALUE = new IFDEntryMeta("",
            37379, 10, 1).setFlags(1).attachProperty(EXIFShema.BRIGHTNESS_VALUE);
    public static final IFDEntryMeta EXPOSURE_BIAS_VALUE = new IFDEntryMeta(
            "", 37380, 10, 1).setFlags(1).attachProperty(EXIFShema.EXPOSURE_BIAS_VALUE);
    public static final IFDEntryMeta MAX_APERTURE_VALUE = new IFDEntryMeta("",
            37381, 5, 1).setFlags(1).attachProperty(EXIFShema.MAX_APERTURE_VALUE);
    public static final IFDEntryMeta SUBJECT_DISTANCE = new IFDEntryMeta("",
            37382, 5, 1).setFlags(1).attachProperty(EXIFShema.SUBJECT_DISTANCE);
    public static final IFDEntryMeta METERING_MODE = new IFDEntryMeta("", 37383,
            3, 1).setFlags(1).attachProperty(EXIFShema.METERING_MODE).setDescriptionValues(
            new int[]{0, 1, 2, 3, 4, 5, 6, 255}).setDescriptions(
            new String[]{"", "",
                    "", "", "", "",
                    "", ""});
    public static final IFDEntryMeta LIGHT_SOURCE = new IFDEntryMeta("", 37384,
            3, 1).setFlags(1).attachProperty(EXIFShema.LIGHT_SOURCE).setDescriptionValues(
            new int[]{0, 1, 2, 3, 17, 18, 19, 20, 21, 22, 255}).setDescriptions(
            new String[]{"", "",
                    "", "",
                    "", "",
                    "", "", "", "", ""});
    /**
     * The bit field is built from five chained addField calls, each pairing a list of field values
     * with the same-length list of descriptions; getDesription hands the whole raw value to that
     * bit field's describe.
     */
    public static final IFDEntryMeta FLASH = new IFDEntryMeta("", 37385, 3, 1)
            .setFlags(1).attachProperty(EXIFShema.FLASH).setBitField(
                    new BitFieldBuilder().addField(0, 1, "",
                            new int[]{0, 1},
                            new String[]{"",
                                    ""}).addField(1, 2,
                            "", new int[]{0, 2, 3},
                            new String[]{"",
                                    "",
                                    ""}).addField(3, 2,
                            "", new int[]{0, 1, 2, 3},
                            new String[]{"",
                                    "",
                                    "",
                                    ""}).addField(5, 1, "",
                            new int[]{0, 1},
                            new String[]{
                                    "",
                                    ""}).addField(6,
                            1, "",
                            new int[]{0, 1},
                            new String[]{
                                    "",
                                    ""}));
    public static final IFDEntryMeta FOCAL_LENGTH = new IFDEntryMeta("", 37386,
            5, 1).setFlags(1).attachProperty(EXIFShema.FOCAL_LENGTH);
    public static final IFDEntryMeta FLASH_ENERGY = new IFDEntryMeta("", 41483,
            5, 1).setFlags(1).attachProperty(EXIFShema.FLASH_ENERGY);
    public static final IFDEntryMeta SPATIAL_FREQUENCY_RESPONSE = new IFDEntryMeta(
            "", 41484, 7).setFlags(1).attachProperty(EXIFShema.SPATIAL_FREQUENCY_RESPONSE);
    public static final IFDEntryMeta FOCAL_PLANE_X_RESOLUTION = new IFDEntryMeta(
            "", 41486, 5, 1).setFlags(1).attachProperty(EXIFShema.FOCAL_PLANE_X_RESOLUTION);
    public static final IFDEntryMeta FOCAL_PLANE_y_RESOLUTION = new IFDEntryMeta(
            "", 41487, 5, 1).setFlags(1).attachProperty(EXIFShema.FOCAL_PLANE_y_RESOLUTION);
    public static final IFDEntryMeta FOCAL_PLANE_RESOLUTION_UNIT = new IFDEntryMeta(
            "", 41488, 3, 1).setFlags(1).attachProperty(EXIFShema.FOCAL_PLANE_RESOLUTION_UNIT).setDefaultValue(2).setDescriptionValues(
            new int[]{}).setDescriptions(
            new String[]{"",
                    "", ""});
    public static final IFDEntryMeta SUBJECT_LOCATION = new IFDEntryMeta("",
            41492, 3, 2).setFlags(1).attachProperty(EXIFShema.SUBJECT_LOCATION);
    public static final IFDEntryMeta EXPOSURE_INDEX = new IFDEntryMeta("",
            41493, 5, 1).setFlags(1).attachProperty(EXIFShema.EXPOSURE_INDEX);
    public static final IFDEntryMeta SENSING_METHOD = new IFDEntryMeta("",
            41495, 3, 1).setFlags(1).attachProperty(EXIFShema.SENSING_METHOD).setDescriptionValues(
            new int[]{}).setDescriptions(
            new String[]{"", "",
                    "",
                    "", "",
                    "", ""});
    public static final IFDEntryMeta FILE_SOURCE = new IFDEntryMeta("", 41728,
            7, 1).setDefaultValue(3).setFlags(1).attachProperty(EXIFShema.FILE_SOURCE).setDescriptionValues(
            new int[]{}).setDescriptions(
            new String[]{""});
    public static final IFDEntryMeta SCENE_TYPE = new IFDEntryMeta("", 41729,
            7, 1).setDefaultValue(1).attachProperty(EXIFShema.SCENE_TYPE).setDescriptionValues(
            new int[]{}).setDescriptions(
            new String[]{""});
    public static final IFDEntryMeta CFA_PATTERN = new IFDEntryMeta("", 41730,
            7).attachProperty(EXIFShema.CFA_PATTERN);

    /**
     * Uses the CommentEntryMeta subclass, so any overridden behaviour for this tag lives there;
     * the base class still registers it during construction.
     */
    public static final IFDEntryMeta USER_COMMENT = new CommentEntryMeta("", 37510,
            7).setFlags(1).attachProperty(EXIFShema.USER_COMMENT);
    public static final IFDEntryMeta CUSTOM_RENDERED = new IFDEntryMeta("",
            41985, 3, 1).setDescriptionValues(new int[]{0, 1}).setDescriptions(
            new String[]{"",
                    ""});
    public static final IFDEntryMeta EXPOSURE_MODE = new IFDEntryMeta("",
            41986, 3, 1).setDescriptionValues(new int[]{0, 1, 2}).setDescriptions(
            new String[]{"",
                    "", ""});
    public static final IFDEntryMeta WHITE_BALANCE = new IFDEntryMeta("", 41987,
            3, 1).setDescriptionValues(new int[]{0, 1}).setDescriptions(
            new String[]{"",
                    ""});
    public static final IFDEntryMeta DIGITAL_ZOOM_RATIO = new IFDEntryMeta("",
            41988, 5, 1);
    public static final IFDEntryMeta FOCAL_LENGTH_IN_35_MM_FILM = new IFDEntryMeta(
            "", 41989, 3, 1);
    public static final IFDEntryMeta SCENE_CAPTURE_TYPE = new IFDEntryMeta("",
            41990, 3, 1).setDescriptionValues(new int[]{0, 1, 2, 3}).setDescriptions(
            new String[]{"",
                    "", "", ""});
    public static final IFDEntryMeta GAIN_CONTROL = new IFDEntryMeta("", 41991,
            3, 1).setDescriptionValues(new int[]{0, 1, 2, 3, 4}).setDescriptions(
            new String[]{"", "", "",
                    "", ""});
    public static final IFDEntryMeta CONTRAST = new IFDEntryMeta("", 41992, 3, 1)
            .setDefaultValue(0).setDescriptionValues(new int[]{0, 1, 2}).setDescriptions(
                    new String[]{"", "", ""});
    public static final IFDEntryMeta SATURATION = new IFDEntryMeta("", 41993, 3,
            1).setDefaultValue(0).setDescriptionValues(new int[]{0, 1, 2}).setDescriptions(
            new String[]{"",
                    "", ""});
    public static final IFDEntryMeta SHARPNESS = new IFDEntryMeta("", 41994, 3,
            1).setDefaultValue(0).setDescriptionValues(new int[]{0, 1, 2}).setDescriptions(
            new String[]{"", "",
                    ""});
    public static final IFDEntryMeta DEVICE_SETTINGS_DESCRIPTION = new IFDEntryMeta(
            "", 41995, 7);
    public static final IFDEntryMeta SUBJECT_DISTANCE_RANGE = new IFDEntryMeta(
            "", 41996, 3, 1).setDefaultValue(0).setDescriptionValues(
            new int[]{0, 1, 2, 3}).setDescriptions(
            new String[]{"", "",
                    "", ""});
    public static final IFDEntryMeta IMAGE_UNIQUE_ID = new IFDEntryMeta("",
            42016, 2, 33);
    /**
     * GPS descriptors use tag numbers 0 to 26 and go into the same byTag table as the main IFD
     * tags, so getMeta with one of these small numbers returns a GPS descriptor whatever directory
     * the entry came from.
     */
    public static final IFDEntryMeta GPS_VERSION_ID = new IFDEntryMeta("", 0,
            1, 4).setDefaultValue(33554432).setFlags(8).attachProperty(EXIFShema.GPS_VERSION_ID);
    public static final IFDEntryMeta GPSLatitudeRef = new IFDEntryMeta("", 1,
            2, 2).setDefaultValue(-1).setDescriptionValues(new int[]{}).setFlags(8).setDescriptions(
            new String[]{"", ""});
    public static final IFDEntryMeta GPS_LATITUDE = new IFDEntryMeta("", 2,
            5, 3).setFlags(8).attachProperty(EXIFShema.GPS_LATITUDE);
    public static final IFDEntryMeta GPSLongitudeRef = new IFDEntryMeta("", 3,
            2, 2).setDefaultValue(-1).setFlags(8).setDescriptionValues(
            new int[]{}).setDescriptions(
            new String[]{"", ""});
    public static final IFDEntryMeta GPS_LONGITUDE = new IFDEntryMeta("", 4,
            5, 3).setFlags(8).attachProperty(EXIFShema.GPS_LONGITUDE);
    public static final IFDEntryMeta GPS_ALTITUDE_REF = new IFDEntryMeta("", 5,
            1, 1).setFlags(8).attachProperty(EXIFShema.GPS_ALTITUDE_REF).setDescriptionValues(
            new int[1]).setDescriptions(new String[]{""});
    public static final IFDEntryMeta GPS_ALTITUDE = new IFDEntryMeta("", 6,
            5, 1).setFlags(8).attachProperty(EXIFShema.GPS_ALTITUDE);
    public static final IFDEntryMeta GPS_TIME_STAMP = new IFDEntryMeta("", 7,
            5, 3).setFlags(8).attachProperty(EXIFShema.GPS_TIME_STAMP);
    public static final IFDEntryMeta GPS_SATELLITES = new IFDEntryMeta("", 8,
            2).setFlags(8).attachProperty(EXIFShema.GPS_SATELLITES);
    public static final IFDEntryMeta GPS_STATUS = new IFDEntryMeta("", 9, 2,
            2).setDefaultValue(-1).setFlags(8).attachProperty(EXIFShema.GPS_STATUS).setDescriptionValues(
            new int[]{}).setDescriptions(
            new String[]{"",
                    ""});
    public static final IFDEntryMeta GPS_MEASURE_MODE = new IFDEntryMeta("", 10,
            2, 2).setDefaultValue(-1).setFlags(8).attachProperty(EXIFShema.GPS_MEASURE_MODE).setDescriptionValues(
            new int[]{}).setDescriptions(
            new String[]{"",
                    ""});
    public static final IFDEntryMeta GPSDOP = new IFDEntryMeta("", 11, 5,
            1).setFlags(8).attachProperty(EXIFShema.GPS_DOP);
    public static final IFDEntryMeta GPS_SPEED_REF = new IFDEntryMeta("", 12,
            2, 2).setDefaultValue('K').setFlags(8).attachProperty(EXIFShema.GPS_SPEED_REF).setDescriptionValues(
            new int[]{}).setDescriptions(
            new String[]{"", "", ""});
    public static final IFDEntryMeta GPS_SPEED = new IFDEntryMeta("", 13, 5,
            1).setFlags(8).attachProperty(EXIFShema.GPS_SPEED);
    public static final IFDEntryMeta GPS_TRACK_REF = new IFDEntryMeta("", 14,
            2, 2).setDefaultValue('T').setFlags(8).attachProperty(EXIFShema.GPS_TRACK_REF).setDescriptionValues(
            new int[]{}).setDescriptions(
            new String[]{"", ""});
    public static final IFDEntryMeta GPS_TRACK = new IFDEntryMeta("", 15,
            5, 1).setFlags(8).attachProperty(EXIFShema.GPS_TRACK);
    public static final IFDEntryMeta GPS_IMG_DIRECTION_REF = new IFDEntryMeta("",
            16, 2, 2).setDefaultValue('T').setFlags(8).attachProperty(EXIFShema.GPS_IMG_DIRECTION_REF).setDescriptionValues(
            new int[]{}).setDescriptions(
            new String[]{"",
                    ""});
    public static final IFDEntryMeta GPS_IMG_DIRECTION = new IFDEntryMeta("", 17,
            5, 1).setFlags(8).attachProperty(EXIFShema.GPS_IMG_DIRECTION);
    public static final IFDEntryMeta GPS_MAP_DATUM = new IFDEntryMeta("", 18,
            2).setFlags(8).attachProperty(EXIFShema.GPS_MAP_DATUM);
    public static final IFDEntryMeta GPSDestLatitudeRef = new IFDEntryMeta("", 19,
            2, 2).setDefaultValue(-1).setFlags(8).setDescriptionValues(
            new int[]{}).setDescriptions(
            new String[]{"", ""});
    public static final IFDEntryMeta GPS_DEST_LATITUDE = new IFDEntryMeta("", 20,
            5, 3).setFlags(8).attachProperty(EXIFShema.GPS_DEST_LATITUDE);
    public static final IFDEntryMeta GPSDestLongitudeRef = new IFDEntryMeta("", 21,
            2, 2).setDefaultValue(-1).setFlags(8).setDescriptionValues(
            new int[]{}).setDescriptions(
            new String[]{"", ""});
    public static final IFDEntryMeta GPS_DEST_LONGITUDE = new IFDEntryMeta("", 22,
            2, 3).setFlags(8).attachProperty(EXIFShema.GPS_DEST_LONGITUDE);
    public static final IFDEntryMeta GPS_DEST_BEARING_REF = new IFDEntryMeta("",
            23, 2, 2).setDefaultValue('T').setFlags(8).attachProperty(EXIFShema.GPS_DEST_BEARING_REF).setDescriptionValues(
            new int[]{}).setDescriptions(
            new String[]{"",
                    ""});
    public static final IFDEntryMeta GPS_DEST_BEARING = new IFDEntryMeta("", 24,
            5, 1).setFlags(8).attachProperty(EXIFShema.GPS_DEST_BEARING);
    public static final IFDEntryMeta GPS_DEST_DISTANCE_REF = new IFDEntryMeta("",
            25, 2, 2).setDefaultValue('K').setFlags(8).attachProperty(EXIFShema.GPS_DEST_DISTANCE_REF).setDescriptionValues(
            new int[]{}).setDescriptions(
            new String[]{"", "",
                    ""});
    public static final IFDEntryMeta GPS_DEST_DISTANCE = new IFDEntryMeta("", 26,
            2, 1).setFlags(8).attachProperty(EXIFShema.GPS_DEST_DISTANCE);

    public static final IFDEntryMeta JPEGTables = new IFDEntryMeta("", 347,
            7);
    public static final IFDEntryMeta DocumentName = new IFDEntryMeta("", 269, 2).setFlags(
            1);
    public static final IFDEntryMeta PageName = new IFDEntryMeta("", 285, 2).setFlags(
            1);
    public static final IFDEntryMeta PageNumber = new IFDEntryMeta("", 297,
            3, 2).setFlags(1);
    public static final IFDEntryMeta XPosition = new IFDEntryMeta("", 286, 5,
            1).setFlags(1);
    public static final IFDEntryMeta YPosition = new IFDEntryMeta("", 287, 5,
            1).setFlags(1);
    public static final IFDEntryMeta T4Options = new IFDEntryMeta("", 292, 4, 1)
            .setBitField(new BitFieldBuilder().addField(0, 1, "", new int[]{1},
                    new String[]{""}).addField(1, 1,
                    "", new int[]{1},
                    new String[]{""}).addField(2, 1,
                    "", new int[]{1},
                    new String[]{""}));
    public static final IFDEntryMeta T6Options = new IFDEntryMeta("", 293, 4, 1)
            .setBitField(new BitFieldBuilder().addField(1, 1, "",
                    new int[]{1},
                    new String[]{""}));
    public static final IFDEntryMeta CFARepeatPatternDIM = new IFDEntryMeta("",
            33421, 3, 2);
    public static final IFDEntryMeta NEFCFAPattern = new IFDEntryMeta("", 33422,
            1, 4);
    public static final IFDEntryMeta NEFSensingMethod = new IFDEntryMeta("",
            37399, 1, 4);
    // DNG tags begin
    public static final IFDEntryMeta DNGVersion = new IFDEntryMeta("", 50706,
            1, 4);
    public static final IFDEntryMeta DNGBackwardVersion = new IFDEntryMeta("",
            50707, 1, 4);
    public static final IFDEntryMeta UniqueCameraModel = new IFDEntryMeta("",
            50708, 2);
    public static final IFDEntryMeta LocalizedCameraModel = new IFDEntryMeta(
            "", 50709, 2);
    public static final IFDEntryMeta CFAPlaneColor = new IFDEntryMeta("", 50710,
            1);
    public static final IFDEntryMeta CFALayout = new IFDEntryMeta("", 50711,
            3, 1).setDefaultValue(1).setDescriptionValues(
            new int[]{}).setDescriptions(
            new String[]{"",
                    "",
                    "",
                    "",
                    ""});
    public static final IFDEntryMeta LinearizationTable = new IFDEntryMeta("",
            50712, 3);
    public static final IFDEntryMeta BlackLevelRepeatDim = new IFDEntryMeta("",
            50713, 3, 2);
    public static final IFDEntryMeta BlackLevel = new IFDEntryMeta("", 50714,
            SHORT_LONG_RATIONAL);
    public static final IFDEntryMeta BlackLevelDeltaH = new IFDEntryMeta("",
            50715, 10);
    public static final IFDEntryMeta BlackLevelDeltaV = new IFDEntryMeta("",
            50716, 10);
    public static final IFDEntryMeta WhiteLevel = new IFDEntryMeta("", 50717,
            SHORT_LONG);
    public static final IFDEntryMeta DefaultScale = new IFDEntryMeta("", 50718,
            5, 2);
    public static final IFDEntryMeta BestQualityScale = new IFDEntryMeta("", 50741,
            5, 1);
    public static final IFDEntryMeta DefaultCropOrigin = new IFDEntryMeta("",
            50719, SHORT_LONG_RATIONAL).setCount(2);
    public static final IFDEntryMeta DefaultCropSize = new IFDEntryMeta("", 50720,
            SHORT_LONG_RATIONAL).setCount(2);
    public static final IFDEntryMeta CalibrationIlluminant1 = new IFDEntryMeta("",
            50778, 3, 1);
    public static final IFDEntryMeta CalibrationIlluminant2 = new IFDEntryMeta("",
            50779, 3, 1);
    public static final IFDEntryMeta ColorMatrix1 = new IFDEntryMeta("", 50721,
            10);
    public static final IFDEntryMeta ColorMatrix2 = new IFDEntryMeta("", 50722,
            10);
    public static final IFDEntryMeta CameraCalibration1 = new IFDEntryMeta("",
            50723, 10);
    public static final IFDEntryMeta CameraCalibration2 = new IFDEntryMeta("",
            50724, 10);
    public static final IFDEntryMeta ReductionMatrix1 = new IFDEntryMeta("",
            50725, 10);
    public static final IFDEntryMeta ReductionMatrix2 = new IFDEntryMeta("",
            50726, 10);
    public static final IFDEntryMeta AnalogBalance = new IFDEntryMeta("", 50727,
            5);
    public static final IFDEntryMeta AsShotNeutral = new IFDEntryMeta("", 50728,
            SHORT_RATIONAL);
    public static final IFDEntryMeta AsShotWhiteXY = new IFDEntryMeta("", 50729,
            5, 2);
    public static final IFDEntryMeta BaselineExposure = new IFDEntryMeta("",
            50730, 10, 1);
    public static final IFDEntryMeta BaselineNoise = new IFDEntryMeta("", 50731,
            5, 1);
    public static final IFDEntryMeta BaselineSharpness = new IFDEntryMeta("", 50732,
            5, 1);
    public static final IFDEntryMeta BayerGreenSplit = new IFDEntryMeta("", 50733,
            4, 1);
    public static final IFDEntryMeta LinearResponseLimit = new IFDEntryMeta("", 50734,
            5, 1);
    public static final IFDEntryMeta CameraSerialNumber = new IFDEntryMeta("", 50735,
            2);
    public static final IFDEntryMeta LensInfo = new IFDEntryMeta("", 50736,
            5, 4);
    public static final IFDEntryMeta ChromaBlurRadius = new IFDEntryMeta("", 50737,
            5, 1);
    public static final IFDEntryMeta AntiAliasStrength = new IFDEntryMeta("", 50738,
            5, 1);
    public static final IFDEntryMeta DNGPrivateData = new IFDEntryMeta("", 50740,
            1, 1);
    /**
     * Has the same tag number, 50737, as ChromaBlurRadius; because registerMeta overwrites on an
     * equal key and this constant is created later, getMeta(50737) returns this descriptor.
     */
    public static final IFDEntryMeta MakerNoteSafety = new IFDEntryMeta("", 50737,
            3, 1);
    public static final IFDEntryMeta RAWImageName = new IFDEntryMeta("", 50827,
            1);
    public static final IFDEntryMeta RAWImage = new IFDEntryMeta("", 50828,
            7);
    // DNG tags end
    public static final IFDEntryMeta MAKER_NOTE = new IFDEntryMeta("", 37500,
            7).attachProperty(EXIFShema.MAKER_NOTE);

    public static final IFDEntryMeta ICC_PROFILE = new IFDEntryMeta("", 34675,
            7);
    public static final IFDEntryMeta IMAGE_SOURCE_DATA = new IFDEntryMeta("",
            37724, 7);
    public static final IFDEntryMeta WANG_ANNOTATION = new IFDEntryMeta("",
            32932, 1);

    /**
     * Get name of built-in data type
     *
     * @param type data type
     * @return type name
     */
    public static String getType(int type) {
        // Indexes the TYPES array from TiffConstants directly, so a type outside that array's
        // range throws ArrayIndexOutOfBoundsException rather than returning a placeholder.
        return TiffConstants.TYPES[type];
    }

    public XMPShema.Property getProperty() {
        return property;
    }

    /**
     * Same effect as attachProperty, but public, so code outside the package can replace the XMP
     * property of a shared descriptor.
     */
    public IFDEntryMeta setProperty(XMPShema.Property property) {
        this.property = property;
        return this;
    }

    /**
     * @return tag name
     */
    public String getName() {
        return name;
    }

    /**
     * Adds new data type
     *
     * @param type built-in data type
     * @return this
     */
    IFDEntryMeta addPossibleType(int type) {
        // Grows the array by one per call, copying the old entries first, so the order in which
        // types are added is the order getPossibleTypes reports.
        int[] newTypes = new int[possibleTypes.length + 1];
        for (int i = 0; i < possibleTypes.length; i++) {
            newTypes[i] = possibleTypes[i];
        }
        newTypes[possibleTypes.length] = type;
        possibleTypes = newTypes;
        return this;
    }

    /**
     * Set flags
     *
     * @param flags tag flags
     * @return this
     */
    IFDEntryMeta setFlags(int flags) {
        this.flags = flags;
        return this;
    }

    /**
     * Mark tag as pointer to data.
     *
     * @param pointer <b>true</b> means tag is pointer
     * @return this
     */
    IFDEntryMeta setPointer(boolean pointer) {
        this.pointer = pointer;
        return this;
    }

    /**
     * Set count
     *
     * @param count number of values
     * @return this
     */
    IFDEntryMeta setCount(int count) {
        this.count = count;
        return this;
    }

    /**
     * Set default value
     *
     * @param defaultValue default value
     * @return this
     */
    IFDEntryMeta setDefaultValue(int defaultValue) {
        this.defaultValue = defaultValue;
        return this;
    }

    /**
     * Set list of possible values for this entry.
     * Used for description lookup.
     *
     * @param values possible values
     * @return this
     */
    IFDEntryMeta setDescriptionValues(int[] values) {
        // Keeps the caller's array reference; the array length defines which values can be
        // described, and descriptions must have at least as many entries or getDesription throws
        // on a match past its end.
        descriptionValues = values;
        return this;
    }

    /**
     * Set list of descriptions for each possible values
     *
     * @param descriptions possible descriptions (index is the same as for listed values)
     * @return this
     */
    IFDEntryMeta setDescriptions(String[] descriptions) {
        // Indexed by the position of the matching value in descriptionValues, so entry i here
        // belongs to descriptionValues[i].
        this.descriptions = descriptions;
        return this;
    }

    /**
     * Set data format.
     *
     * @param format data format
     * @return this
     */
    IFDEntryMeta setFormat(String format) {
        this.format = format;
        return this;
    }

    /**
     * Attach XMP property.
     *
     * @param property XMP property
     * @return this
     */
    IFDEntryMeta attachProperty(XMPShema.Property property) {
        this.property = property;
        return this;
    }

    /**
     * Set bit field description.
     *
     * @param bitField bit field description
     * @return this
     */
    IFDEntryMeta setBitField(BitFieldBuilder bitField) {
        this.bitField = bitField;
        return this;
    }

    /**
     * After creation an instance is registered in
     * static meta tables unless descendant class overrides <b>register()</b>
     * method
     *
     * @param name tag name
     * @param tag  tag value
     */
    IFDEntryMeta(String name, int tag) {
        // register runs last in every constructor, after name and tag are set, because
        // registerMeta keys the tables on those two fields; an override of register in a subclass
        // runs before that subclass's own field initialisers.
        this.name = name;
        this.tag = tag;
        register(this);
    }

    /**
     * Constructor
     *
     * @param name tag name
     * @param tag  tag value
     * @param type valid data type
     */
    IFDEntryMeta(String name, int tag, int type) {
        this.name = name;
        this.tag = tag;
        // The single given type becomes a one-element array, so getPossibleTypes on such a
        // descriptor always returns exactly one type.
        possibleTypes = new int[]{type};
        register(this);
    }

    /**
     * Constructor
     *
     * @param name  tag name
     * @param tag   tag value
     * @param types valid data types
     */
    IFDEntryMeta(String name, int tag, int[] types) {
        this.name = name;
        this.tag = tag;
        // Copies element by element, so later changes to the caller's types array do not alter
        // this descriptor.
        this.possibleTypes = new int[types.length];
        for (int i = 0; i < types.length; i++) {
            possibleTypes[i] = types[i];
        }
        register(this);
    }

    /**
     * Constructor
     *
     * @param name  tag name
     * @param tag   tag value
     * @param type  valid data type
     * @param count valid data count
     */
    IFDEntryMeta(String name, int tag, int type, int count) {
        this.name = name;
        this.tag = tag;
        // Count 0 means the number of values is not fixed; this constructor is the one that sets a
        // fixed count, for example 20 for the date-time string tags.
        this.possibleTypes = new int[]{type};
        this.count = count;
        register(this);
    }

    /**
     * Get tag value
     *
     * @return tag value
     */
    public int getTag() {
        return tag;
    }

    /**
     * Is this tag a pointer to data
     *
     * @return true if "it's pointer"
     */
    public boolean isPointer() {
        return pointer;
    }

    /**
     * Is this tag an IFD pointer (not used yet)
     *
     * @return true if IFD pointer
     */
    public boolean isIfdPointer() {
        return ifdPointer;
    }

    /**
     * Get tag's default value
     *
     * @return default value
     */
    public int getDefaultValue() {
        return defaultValue;
    }

    /**
     * Get number of values for this tag
     *
     * @return count or 0
     */
    public int getCount() {
        return count;
    }

    /**
     * Get data format for this tag
     *
     * @return data format
     */
    public String getFormat() {
        return format;
    }

    /**
     * Get flags for this tag
     *
     * @return tag flags
     */
    public int getFlags() {
        return flags;
    }

    /**
     * Return bit field description, if any
     *
     * @return BitField object/<b>null</b>
     */
    public BitField getBitField() {
        return bitField;
    }

    public int[] getPossibleTypes() {
        // Returns a fresh copy each call, so callers can modify the result without touching the
        // shared descriptor; a null array gives an empty array instead.
        if (possibleTypes != null) {
            int[] types = new int[possibleTypes.length];
            for (int i = 0; i < types.length; i++) {
                types[i] = possibleTypes[i];
            }
            return types;
        } else {
            return new int[0];
        }
    }

    /**
     * Get value description according to list
     *
     * @param value
     * @return corresponding description from list
     */
    public String getDesription(int value) {
        // A bit field, when set, takes priority over the value list, and whatever it returns is
        // passed back as is.
        if (bitField != null) {
            return bitField.describe(value);
        } else {
            // Linear search for the first equal value; with duplicate values in descriptionValues
            // only the first one's description is ever returned, and an empty list falls through
            // to the empty result.
            for (int i = 0; i < descriptionValues.length; i++) {
                if (value == descriptionValues[i]) {
                    return descriptions[i];
                }
            }
        }
        return "";
    }

    /**
     * Format entry for output
     */
    public String toString(IFDEntry entry) {
        // Order of precedence: a non-empty description already held by the entry, then a String
        // value, then the rational case, then byte, short or int arrays, and finally the raw value
        // offset.
        String description = entry.getDescription();
        if (description != null && description.length() > 0) {
            return description;
        }
        Object value = null;
        try {
            // Reading the value may touch the underlying stream; on IOException the stack trace is
            // printed and the exception message becomes the text, so no exception escapes.
            value = entry.getValue();
        } catch (IOException e) {
            e.printStackTrace();
            return e.getMessage();
        }
        if (value instanceof String) {
            return (String) value;
        }
        // Type 5 is the unsigned fraction type (see possibleTypes), whose value is an int array;
        // only the first two ints are printed, joined, so additional fractions in the same entry
        // are not shown.
        if (entry.getType() == 5) {
            int[] values = (int[]) value;
            return new StringBuffer().append(Integer.toString(values[0])).append("")
                    .append(Integer.toString(values[1])).toString();
        }
        // Arrays of each element type are handed to the matching formatter, which caps output at
        // maxPrintedValues.
        if (value instanceof byte[]) {
            return formatBytes((byte[]) value);
        }
        if (value instanceof short[]) {
            return formatShorts((short[]) value);
        }
        if (value instanceof int[]) {
            return formatInts((int[]) value);
        }
        // Reached when the value is none of the recognised shapes, including null; the value
        // offset is narrowed to int for printing.
        return Integer.toString((int) entry.getValueOffset());
    }

    private static String formatBytes(byte[] value) {
        StringBuffer sb = new StringBuffer();
        // Prints at most maxPrintedValues elements. Example: with 25 bytes and the limit of 20,
        // len is 20, separators go between the 20 values, and the truncation marker
        // encodedStrings[1] follows because 20 < 25.
        int len = Math.min(value.length, maxPrintedValues);
        // A single value is printed bare, without the surrounding text or separators; an empty
        // array gives len 0 and only the surrounding text.
        if (len == 1) {
            sb.append(value[0]);
            return sb.toString();
        }
        sb.append("");
        for (int i = 0; i < len; i++) {
            sb.append(value[i]);
            if (i < len - 1) {
                // encodedStrings[0] is the separator placed between values but not after the last
                // one.
                sb.append(encodedStrings[0]);
            }
        }
        if (len < value.length) {
            // Marks that some values were omitted; added only when the input was longer than the
            // cap.
            sb.append(encodedStrings[1]);
        }
        sb.append("");
        return sb.toString();
    }

    /**
     * Same layout as formatBytes applied to shorts: a bare value for one element, otherwise up to
     * maxPrintedValues values with separators and a truncation marker when cut short.
     */
    private static String formatShorts(short[] value) {
        StringBuffer sb = new StringBuffer();
        int len = Math.min(value.length, maxPrintedValues);
        if (len == 1) {
            sb.append(value[0]);
            return sb.toString();
        }
        sb.append("");
        for (int i = 0; i < len; i++) {
            sb.append(value[i]);
            if (i < len - 1) {
                sb.append(encodedStrings[0]);
            }
        }
        if (len < value.length) {
            sb.append(encodedStrings[1]);
        }
        sb.append("");
        return sb.toString();
    }

    /**
     * Same layout as formatBytes applied to ints; used for long, fraction-free int arrays and for
     * any value that arrives as int[] outside the type-5 case.
     */
    private static String formatInts(int[] value) {
        StringBuffer sb = new StringBuffer();
        int len = Math.min(value.length, maxPrintedValues);
        if (len == 1) {
            sb.append(value[0]);
            return sb.toString();
        }
        sb.append("");
        for (int i = 0; i < len; i++) {
            sb.append(value[i]);
            if (i < len - 1) {
                sb.append(encodedStrings[0]);
            }
        }
        if (len < value.length) {
            sb.append(encodedStrings[1]);
        }
        sb.append("");
        return sb.toString();
    }

    static String indent(int number) {
        // Builds a newline followed by number tabs; for example indent(2) gives a three-character
        // string of newline, tab, tab. A negative number below -1 makes the array size negative
        // and throws.
        char[] chars = new char[number + 1];
        chars[0] = "\n".charAt(0);
        for (int i = 1; i < chars.length; i++) {
            chars[i] = "\t".charAt(0);
        }
        return new String(chars);
    }

    public String toXML() {
        StringBuffer sb = new StringBuffer();
        // lvl tracks nesting depth for indent; every increment is matched by a decrement, so the
        // closing text at the end is written at the starting depth of 1.
        int lvl = 1;
        sb.append(indent(lvl)).append(encodedStrings[15]);
        lvl++;
        // The tag is written in hexadecimal, for example tag 256 becomes 100 and tag 34665 becomes
        // 8769.
        sb.append(indent(lvl)).append(encodedStrings[13]).append(name).append(
                encodedStrings[21]).append(indent(lvl)).append(encodedStrings[3])
                .append(encodedStrings[14]).append(Integer.toHexString(tag)).append(
                encodedStrings[17]);

        // Optional parts (count, default, format, flags) are written only when they differ from
        // their unset value, so a descriptor with count 0 and default 0 emits neither.
        if (count != 0) {
            sb.append(indent(lvl)).append(encodedStrings[22]).append(count).append(
                    encodedStrings[5]);
        }
        if (defaultValue != 0) {
            sb.append(indent(lvl)).append(encodedStrings[24]).append(defaultValue)
                    .append(encodedStrings[2]);
        }
        if (format != null && format.length() > 0) {
            sb.append(indent(lvl)).append(encodedStrings[28]).append(format).append(
                    encodedStrings[7]);
        }
        if (flags != 0) {
            sb.append(indent(lvl)).append(encodedStrings[10]).append(flags).append(
                    encodedStrings[9]);
        }
        sb.append(indent(lvl)).append(encodedStrings[20]);
        lvl++;
        // Each allowed type is written on its own line one level deeper than the surrounding types
        // element, in possibleTypes order.
        for (int i = 0; i < possibleTypes.length; i++) {
            sb.append(indent(lvl)).append(encodedStrings[23]).append(
                    possibleTypes[i]).append(encodedStrings[25]);
        }
        lvl--;
        sb.append(indent(lvl)).append(encodedStrings[8]);
        // Value descriptions are emitted as value/description pairs, each pair nested one level
        // below its wrapper; descriptions[i] is read for every index of descriptionValues, so a
        // shorter descriptions array throws here.
        if (descriptionValues != null && descriptionValues.length > 0) {
            sb.append(indent(lvl)).append(encodedStrings[11]);
            lvl++;
            for (int i = 0; i < descriptionValues.length; i++) {
                sb.append(indent(lvl)).append(encodedStrings[6]);
                {
                    lvl++;
                    sb.append(indent(lvl)).append(encodedStrings[4]).append(
                            descriptionValues[i]).append(encodedStrings[18]);
                    sb.append(indent(lvl)).append(encodedStrings[12]).append(
                            descriptions[i]).append(encodedStrings[26]);
                    lvl--;
                }
                sb.append(indent(lvl)).append(encodedStrings[16]);
            }
            lvl--;
            sb.append(indent(lvl)).append(encodedStrings[19]);
        }
        // Returns to the starting level for the closing text, then appends one more indent so the
        // next descriptor's output starts on a fresh line.
        lvl--;
        sb.append(indent(lvl)).append(encodedStrings[27]);
        sb.append(indent(lvl));
        return sb.toString();
    }

    /**
     * Instance hook called from every constructor; subclasses can override it to change or skip
     * registration for their instances.
     */
    void register(IFDEntryMeta meta) {
        registerMeta(meta);
    }

    static void registerMeta(IFDEntryMeta meta) {
        // Hashtable put replaces any earlier entry with an equal key, so the last descriptor
        // created with a given name or tag number is the one getMeta returns.
        byName.put(meta.name, meta);
        byTag.put(new MutableInteger(meta.tag), meta);
    }

    /**
     * Packs the string's bytes, from the platform default charset, big-endian into an int.
     * Example: bytes 1, 2, 3, 4 give 0x01020304; with more than four bytes the earliest ones are
     * shifted out, and an empty string gives 0.
     */
    protected final static int str2int(String str) {
        byte[] b = str.getBytes();
        int res = 0;
        for (int i = 0; i < b.length; i++) {
            // Shifting before OR-ing puts the first byte in the highest position; masking with
            // 0xff stops a negative byte from sign-extending over the bits already packed.
            res <<= 8;
            res |= b[i] & 0xff;
        }
        return res;
    }

    /**
     * Reverse of str2int for exactly four bytes: the most significant byte comes first, so
     * 0x01020304 gives the bytes 1, 2, 3, 4, which are then turned into text with the platform
     * default charset.
     */
    protected static String int2str(int val) {
        byte[] b = new byte[4];
        for (int i = 0; i < b.length; i++) {
            int shift = (b.length - 1 - i) * 8;
            b[i] = (byte) ((val >> shift) & 0xff);
        }
        return new String(b);
    }

    /**
     * One shared key object reused by getMeta(int); its value is overwritten on each call, so
     * concurrent lookups share and change the same key.
     */
    static MutableInteger lookupKey = new MutableInteger(0);

    /**
     * Get IFDEntryMeta by tag value
     *
     * @param tag tag to look up
     * @return corresponding IFDEntryMeta or <b>IFDEntryMeta.UNKNOWN</b>
     */
    public static IFDEntryMeta getMeta(int tag) {
        // The probe works only if MutableInteger's equality and hash code depend on the held
        // value, matching the keys stored by registerMeta.
        lookupKey.setValue(tag);
        IFDEntryMeta meta = (IFDEntryMeta) byTag.get(lookupKey);
        // Misses return UNKNOWN rather than null, so callers can always read fields and call
        // methods on the result.
        if (meta == null) {
            meta = UNKNOWN;
        }
        return meta;
    }

    /**
     * Get IFDEntryMeta by tag name
     *
     * @param name tag name to look up
     * @return corresponding IFDEntryMeta or <b>IFDEntryMeta.UNKNOWN</b>
     */
    public static IFDEntryMeta getMeta(String name) {
        // Name lookup is exact and case-sensitive because it relies on the Hashtable key equality
        // of String.
        IFDEntryMeta meta = (IFDEntryMeta) byName.get(name);
        if (meta == null) {
            meta = UNKNOWN;
        }
        return meta;
    }

    public static boolean loopGuard;
    /**
     * Fixed text pieces used by formatBytes, formatShorts, formatInts and toXML, addressed only by
     * index, so reordering or removing an entry changes the output of every user of that index. It
     * is declared after the descriptor constants, which is safe only because constructing them
     * never touches this array.
     */
    private static String[] encodedStrings = new String[]{
            decodeString(decodeChars("")), //0
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")), //5
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")), //10
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")), //15
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")), //20
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")), //25
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars(""))};

    /**
     * Only strings shorter than two characters are altered here: a single character is XOR-ed with
     * 0x36, and longer or empty input passes through unchanged. The result is the array that
     * decodeString then modifies in place.
     */
    private static char[] decodeChars(String s) {
        char[] chars = s.toCharArray();
        // The inner length check keeps an empty string from indexing element 0 of a zero-length
        // array.
        if (chars.length < 2) {
            if (chars.length != 0) {
                chars[0] ^= 0x36;
            }
        }
        return chars;
    }

    /**
     * XORs each character in place with a key chosen by its position modulo 5, so the same
     * character yields different results at different positions, then builds the string.
     */
    private static String decodeString(char[] chars) {
        for (int i = 0, max = chars.length; i < max; i += 1) {
            int decodeKey;
            // Key cycle by position: 0 uses 0x4b, 1 uses 0x3e, 2 uses 0x07, 3 uses 0x0d and 4 uses
            // 0x36; for example index 7 gives 7 % 5 = 2 and the key 0x07.
            switch (i % 5) {
                case 0:
                    decodeKey = 0x4b;
                    break;
                case 1:
                    decodeKey = 0x3e;
                    break;
                case 2:
                    decodeKey = 0x7;
                    break;
                case 3:
                    decodeKey = 0xd;
                    break;
                default:
                    decodeKey = 0x36;
                    break;
            }
            chars[i] ^= decodeKey;
        }
        // Interning makes each resulting string the canonical instance from the JVM string pool,
        // so identical pieces in the table share one object.
        return new String(chars).intern();
    }
}
