/*
 * Defines one descriptor per TIFF directory tag and keeps them in two static registries, one keyed
 * by name and one by tag. Each descriptor holds a tag number, the value types it allows, a fixed
 * count, a default, flags, an optional format text, value-to-text pairs or a bit-field layout, and
 * an optional XMP property. Every constructor registers the new instance through register, so each
 * public constant is in byName and byTag once class initialization passes it. For this reason
 * byName and byTag are declared above the constants, since a registry declared below them would
 * still be null when the first constructor runs. getMeta resolves a tag or name and falls back to
 * UNKNOWN. toString(IFDEntry), getDesription and toXML turn entries and descriptors into text for
 * display.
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
 * encapsulates information about tiff image file directory entry
 */
public class IFDEntryMeta implements TiffConstants {

    /**
     * index by name
     */
    final static Hashtable byName = new Hashtable();
    /**
     * index by tag
     */
    final static Hashtable byTag = new Hashtable();
    /**
     * maximum number of values shown by toString(IFDEntry)
     */
    static int maxDisplayLength = 20;

    /**
     * Key under which addToTables stores the descriptor in byName; it is also what toString() and
     * getName return and what toXML writes into the name element.
     */
    String name;
    /**
     * Key under which the descriptor goes into byTag, wrapped in a MutableInteger. UNKNOWN uses
     * -1, and toXML prints this value in hexadecimal.
     */
    int tag;
    /**
     * possible types of this tag
     */
    int[] possibleTypes = new int[0];
    /**
     * number of values
     */
    int count;
    /**
     * optional format in which date, coordinates etc. can be stored
     */
    String format;
    /**
     * default value or 0
     */
    int defaultValue;
    /**
     * flags of this meta data
     */
    int flags;
    /**
     * used for values, which have description
     */
    int[] descriptionValues = emptyValues;
    /**
     * used for values, which have description
     */
    String[] descriptions = emptyDescriptions;
    /**
     * if that meta represent a pointer in different location
     */
    boolean pointer;
    /**
     * an entry of this type is IFD object
     */
    boolean ifdPointer;
    /**
     * some entries has bit fields
     */
    BitFieldSpec bitField;

    /**
     * XMP property which describes this meta data
     */
    XMPShema.Property property;

    /**
     * dummy meta data for unknown tag
     */
    public static final IFDEntryMeta UNKNOWN = new IFDEntryMeta(decodeString(decodeToChars("")), -1).setCount(-1);

    /**
     * Gives a single LONG value a bit-field layout instead of a value table. getDesription
     * therefore goes through bitField and never looks at descriptionValues for this tag. Three
     * one-bit fields sit at positions 0, 1 and 2, and each describes only the value 1.
     */
    public static final IFDEntryMeta NEW_SUBFILE_TYPE = new IFDEntryMeta(decodeString(decodeToChars("")),
            254, LONG, 1).setBitField(
                    new BitFieldSpec().
                            addField(0, 1, decodeString(decodeToChars("")), new int[]{1},
                                    new String[]{decodeString(decodeToChars(""))}).
                            addField(1, 1, decodeString(decodeToChars("")), new int[]{1},
                                    new String[]{decodeString(decodeToChars(""))}).
                            addField(2, 1, decodeString(decodeToChars("")), new int[]{1},
                                    new String[]{decodeString(decodeToChars(""))}));

    public static final IFDEntryMeta SUBFILE_TYPE = new IFDEntryMeta(decodeString(decodeToChars("")),
            255, SHORT, 1).setDescriptionValues(
                    new int[]{}).setDescriptions(new String[]{decodeString(decodeToChars("")),
                    decodeString(decodeToChars("")),
                    decodeString(decodeToChars(""))});

    /**
     * The count is set with setCount because no constructor takes both a type list and a count.
     * Each setter only assigns one field and returns this, so the order of the calls in the chain
     * does not change the result.
     */
    public static final IFDEntryMeta IMAGE_WIDTH = new IFDEntryMeta(decodeString(decodeToChars("")),
            256, SHORT_LONG).setCount(1).setFlags(2).attachProperty(TIFFShema.IMAGE_WIDTH);

    public static final IFDEntryMeta IMAGE_LENGTH = new IFDEntryMeta(decodeString(decodeToChars("")),
            257, SHORT_LONG).setCount(1).setFlags(2).attachProperty(TIFFShema.IMAGE_LENGTH);

    /**
     * No count is given, so count stays 0. toXML then leaves out the count element, which a reader
     * of the output takes as "any number of values".
     */
    public static final IFDEntryMeta BITS_PER_SAMPLE = new IFDEntryMeta(decodeString(decodeToChars("")),
            258, SHORT).setFlags(2).attachProperty(TIFFShema.BITS_PER_SAMPLE);

    /**
     * The default of 1 is nonzero, so toXML writes it out; a default of 0 is never emitted because
     * toXML cannot tell it apart from "no default".
     */
    public static final IFDEntryMeta COMPRESSION = new IFDEntryMeta(decodeString(decodeToChars("")),
            259, SHORT, 1).setDefaultValue(1).setFlags(2).attachProperty(TIFFShema.COMPRESSION)
            .setDescriptionValues(new int[]{})
            .setDescriptions(new String[]{decodeString(decodeToChars("")), decodeString(decodeToChars("")),
                    decodeString(decodeToChars("")), decodeString(decodeToChars("")),
                    decodeString(decodeToChars("")), decodeString(decodeToChars("")),
                    decodeString(decodeToChars("")), decodeString(decodeToChars("")),
                    decodeString(decodeToChars("")), decodeString(decodeToChars("")),
                    decodeString(decodeToChars(""))});

    /**
     * The nine values are paired by index with the nine descriptions. For example,
     * getDesription(32803) matches at index 8 and returns descriptions[8]. The default of 0 is
     * stored but is not written by toXML.
     */
    public static final IFDEntryMeta PHOTOMETRIC_INTERPRETATION = new IFDEntryMeta(decodeString(decodeToChars("")),
            262, SHORT, 1).attachProperty(TIFFShema.PHOTOMETRIC_INTERPRETATION).setDefaultValue(0).setFlags(2)
            .setDescriptionValues(new int[]{0, 1, 2, 3, 4, 5, 6, 8, 32803})
            .setDescriptions(new String[]{decodeString(decodeToChars("")), decodeString(decodeToChars("")),
                    decodeString(decodeToChars("")), decodeString(decodeToChars("")),
                    decodeString(decodeToChars("")), decodeString(decodeToChars("")),
                    decodeString(decodeToChars("")), decodeString(decodeToChars("")),
                    decodeString(decodeToChars(""))});

    public static final IFDEntryMeta TRESHHOLDING = new IFDEntryMeta(decodeString(decodeToChars("")),
            263, SHORT, 1).setDefaultValue(1).setDescriptionValues(new int[]{})
            .setDescriptions(new String[]{decodeString(decodeToChars("")),
                    decodeString(decodeToChars("")),
                    decodeString(decodeToChars(""))});

    /**
     * Uses the four-argument constructor, so count is 1 from construction. It sets no flags, no
     * property and no descriptions, so getDesription returns an empty string for any value.
     */
    public static final IFDEntryMeta CELL_WIDTH = new IFDEntryMeta(decodeString(decodeToChars("")), 264, SHORT, 1);
    public static final IFDEntryMeta CELL_LENGTH = new IFDEntryMeta(decodeString(decodeToChars("")), 265, SHORT, 1);

    public static final IFDEntryMeta FILL_ORDER = new IFDEntryMeta(decodeString(decodeToChars("")),
            266, SHORT, 1).setDefaultValue(1).setDescriptionValues(new int[]{})
            .setDescriptions(new String[]{decodeString(decodeToChars("")),
                    decodeString(decodeToChars(""))});

    /**
     * ASCII with no fixed count, so the string may be of any length. Flags 1 is echoed unchanged
     * by getFlags and by toXML.
     */
    public static final IFDEntryMeta IMAGE_DESCRIPTION = new IFDEntryMeta(decodeString(decodeToChars("")),
            270, ASCII).attachProperty(TIFFShema.IMAGE_DESCRIPTION).setFlags(1);

    public static final IFDEntryMeta MAKE = new IFDEntryMeta(decodeString(decodeToChars("")),
            271, ASCII).setFlags(1).attachProperty(TIFFShema.MAKE);

    public static final IFDEntryMeta MODEL = new IFDEntryMeta(decodeString(decodeToChars("")),
            272, ASCII).setFlags(1).attachProperty(TIFFShema.MODEL);

    /**
     * Marked as a pointer, so isPointer returns true for offsets that refer to data elsewhere in
     * the file. No count is fixed because there is one offset per strip.
     */
    public static final IFDEntryMeta STRIP_OFFSETS = new IFDEntryMeta(decodeString(decodeToChars("")),
            273, SHORT_LONG).setPointer(true);

    /**
     * The default of 1 is stored for callers that read getDefaultValue when the tag is absent.
     */
    public static final IFDEntryMeta ORIENTATION = new IFDEntryMeta(decodeString(decodeToChars("")),
            274, SHORT, 1).attachProperty(TIFFShema.ORIENTATION).setDefaultValue(1)
            .setDescriptionValues(new int[]{})
            .setDescriptions(new String[]{decodeString(decodeToChars("")),
                    decodeString(decodeToChars("")),
                    decodeString(decodeToChars("")),
                    decodeString(decodeToChars("")),
                    decodeString(decodeToChars("")),
                    decodeString(decodeToChars("")),
                    decodeString(decodeToChars("")),
                    decodeString(decodeToChars(""))});

    public static final IFDEntryMeta SAMPLES_PER_PIXEL = new IFDEntryMeta(decodeString(decodeToChars("")),
            277, SHORT, 1).setDefaultValue(1).attachProperty(TIFFShema.SAMPLES_PER_PIXEL);

    /**
     * Allows several types but a single value; the count is set after construction for the same
     * reason as IMAGE_WIDTH.
     */
    public static final IFDEntryMeta ROWS_PER_STRIP = new IFDEntryMeta(decodeString(decodeToChars("")),
            278, SHORT_LONG).setCount(1);

    public static final IFDEntryMeta STRIP_BYTE_COUNTS = new IFDEntryMeta(decodeString(decodeToChars("")),
            279, SHORT_LONG);

    public static final IFDEntryMeta MIN_SAMPLE_VALUE = new IFDEntryMeta(decodeString(decodeToChars("")), 280, SHORT);

    public static final IFDEntryMeta MAX_SAMPLE_VALUE = new IFDEntryMeta(decodeString(decodeToChars("")), 281, SHORT);

    /**
     * For an entry of type RATIONAL, toString(IFDEntry) formats only the first
     * numerator/denominator pair. With count 1 that pair is the whole value.
     */
    public static final IFDEntryMeta X_RESOLUTION = new IFDEntryMeta(decodeString(decodeToChars("")),
            282, RATIONAL, 1).setFlags(2).attachProperty(TIFFShema.X_RESOLUTION);

    public static final IFDEntryMeta Y_RESOLUTION = new IFDEntryMeta(decodeString(decodeToChars("")),
            283, RATIONAL, 1).setFlags(2).attachProperty(TIFFShema.Y_RESOLUTION);

    public static final IFDEntryMeta PLANAR_CONFIGURATION = new IFDEntryMeta(decodeString(decodeToChars("")),
            284, SHORT, 1).setDefaultValue(1).setFlags(2).setDescriptionValues(new int[]{})
            .setDescriptions(new String[]{decodeString(decodeToChars("")), decodeString(decodeToChars(""))})
            .attachProperty(TIFFShema.PLANAR_CONFIGURATION);

    /**
     * Offsets and byte counts of free space are both flagged as pointers, like the strip and tile
     * offsets.
     */
    public static final IFDEntryMeta FREE_OFFSETS = new IFDEntryMeta(decodeString(decodeToChars("")),
            288, LONG).setPointer(true);
    public static final IFDEntryMeta FREE_BYTE_COUNTS = new IFDEntryMeta(decodeString(decodeToChars("")),
            289, LONG).setPointer(true);

    /**
     * The default of 2 is nonzero, so toXML includes it alongside the five description texts.
     */
    public static final IFDEntryMeta GRAY_RESPONSE_UNIT = new IFDEntryMeta(decodeString(decodeToChars("")),
            290, SHORT, 1).setDefaultValue(2).setDescriptionValues(new int[]{})
            .setDescriptions(new String[]{decodeString(decodeToChars("")), decodeString(decodeToChars("")),
                    decodeString(decodeToChars("")), decodeString(decodeToChars("")),
                    decodeString(decodeToChars(""))});

    public static final IFDEntryMeta GRAY_RESPONSE_CURVE = new IFDEntryMeta(decodeString(decodeToChars("")),
            291, SHORT);

    public static final IFDEntryMeta RESOLUTION_UNIT = new IFDEntryMeta(decodeString(decodeToChars("")),
            296, SHORT, 1).setDefaultValue(2).setFlags(2).attachProperty(TIFFShema.RESOLUTION_UNIT)
            .setDescriptionValues(new int[]{})
            .setDescriptions(new String[]{decodeString(decodeToChars("")), decodeString(decodeToChars("")),
                    decodeString(decodeToChars(""))});

    public static final IFDEntryMeta SOFTWARE = new IFDEntryMeta(decodeString(decodeToChars("")),
            305, ASCII).setFlags(1).attachProperty(TIFFShema.SOFTWARE);

    /**
     * The fixed count of 20 and the format string travel together. getFormat returns the format,
     * and toXML emits it only when it is non-null and non-empty.
     */
    public static final IFDEntryMeta DATE_TIME = new IFDEntryMeta(decodeString(decodeToChars("")),
            306, ASCII, 20).setFlags(1).setFormat(decodeString(decodeToChars("")))
            .attachProperty(TIFFShema.DATE_TIME);

    public static final IFDEntryMeta ARTIST = new IFDEntryMeta(decodeString(decodeToChars("")),
            315, ASCII).setFlags(1).attachProperty(TIFFShema.ARTIST);

    public static final IFDEntryMeta HOST_COMPUTER = new IFDEntryMeta(decodeString(decodeToChars("")),
            316, ASCII).setFlags(1);
    public static final IFDEntryMeta PREDICTOR = new IFDEntryMeta(decodeString(decodeToChars("")),
            317, SHORT, 1).setDefaultValue(1).setDescriptionValues(new int[]{})
            .setDescriptions(new String[]{decodeString(decodeToChars("")),
                    decodeString(decodeToChars(""))});

    /**
     * Two RATIONAL values are expected, but toString(IFDEntry) renders only rational[0] and
     * rational[1], which is the first value.
     */
    public static final IFDEntryMeta WHITE_POINT = new IFDEntryMeta(decodeString(decodeToChars("")),
            318, RATIONAL, 2).attachProperty(TIFFShema.WHITE_POINT);

    /**
     * Six RATIONAL values; as with WHITE_POINT, only the first pair is shown by
     * toString(IFDEntry).
     */
    public static final IFDEntryMeta PRIMARY_CHROMATICITIES = new IFDEntryMeta(decodeString(decodeToChars("")),
            319, RATIONAL, 6).attachProperty(TIFFShema.PRIMARY_CHROMATICITIES);

    /**
     * Declared after higher tag numbers. Registration follows declaration order, not tag order,
     * which matters only when two constants share a tag.
     */
    public static final IFDEntryMeta TRANSFER_FUNCTION = new IFDEntryMeta(decodeString(decodeToChars("")),
            301, SHORT).attachProperty(TIFFShema.TRANSFER_FUNCTION);

    public static final IFDEntryMeta COLOR_MAP = new IFDEntryMeta(decodeString(decodeToChars("")), 320, SHORT);

    public static final IFDEntryMeta TILE_WIDTH = new IFDEntryMeta(decodeString(decodeToChars("")),
            322, SHORT_LONG).setCount(1);

    public static final IFDEntryMeta TILE_LENGTH = new IFDEntryMeta(decodeString(decodeToChars("")),
            323, SHORT_LONG).setCount(1);

    public static final IFDEntryMeta TILE_OFFSETS = new IFDEntryMeta(decodeString(decodeToChars("")),
            324, LONG).setPointer(true);

    public static final IFDEntryMeta TILE_BYTE_COUNTS = new IFDEntryMeta(decodeString(decodeToChars("")),
            325, SHORT_LONG).setPointer(true);

    /**
     * Flagged through setPointer, so isPointer returns true. The separate ifdPointer field keeps
     * its default, false.
     */
    public static final IFDEntryMeta SUB_IFDS = new IFDEntryMeta(decodeString(decodeToChars("")),
            330, LONG_IFD).setPointer(true);

    public static final IFDEntryMeta INK_SET = new IFDEntryMeta(decodeString(decodeToChars("")), 332, SHORT, 1);

    public static final IFDEntryMeta INK_NAMES = new IFDEntryMeta(decodeString(decodeToChars("")), 333, ASCII);

    public static final IFDEntryMeta NUMBER_OF_INKS = new IFDEntryMeta(decodeString(decodeToChars("")), 334, SHORT, 1);

    public static final IFDEntryMeta DOT_RANGE = new IFDEntryMeta(decodeString(decodeToChars("")), 336, BYTE_SHORT);

    public static final IFDEntryMeta TARGET_PRINTER = new IFDEntryMeta(decodeString(decodeToChars("")), 337, ASCII);

    /**
     * Three values with three descriptions; getDesription(2) returns descriptions[2] and any other
     * value returns an empty string.
     */
    public static final IFDEntryMeta EXTRA_SAMPLES = new IFDEntryMeta(decodeString(decodeToChars("")),
            338, SHORT).setDescriptionValues(new int[]{0, 1, 2})
            .setDescriptions(new String[]{decodeString(decodeToChars("")),
                    decodeString(decodeToChars("")),
                    decodeString(decodeToChars(""))});
    public static final IFDEntryMeta SAMPLE_FORMAT = new IFDEntryMeta(decodeString(decodeToChars("")), 339, SHORT);

    /**
     * Passes 0 as its single type, so getPossibleTypes returns {0}, and getType(0) would read
     * TYPES[0].
     */
    public static final IFDEntryMeta S_MIN_SAMPLE_VALUE = new IFDEntryMeta(decodeString(decodeToChars("")), 340, 0);

    public static final IFDEntryMeta S_MAX_SAMPLE_VALUE = new IFDEntryMeta(decodeString(decodeToChars("")), 341, 0);

    /**
     * A fixed count of six SHORT values, written into toXML as a count of 6.
     */
    public static final IFDEntryMeta TRANSFER_RANGE = new IFDEntryMeta(decodeString(decodeToChars("")), 342, SHORT, 6);

    /**
     * A single LONG flagged as a pointer; the length tag that follows it is not a pointer.
     */
    public static final IFDEntryMeta JPEG_SOI = new IFDEntryMeta(decodeString(decodeToChars("")),
            513, LONG, 1).setPointer(true);

    public static final IFDEntryMeta JPEG_DATA_LENGTH = new IFDEntryMeta(decodeString(decodeToChars("")),
            514, LONG, 1);

    public static final IFDEntryMeta YCC_COEFFICIENTS = new IFDEntryMeta(decodeString(decodeToChars("")),
            529, RATIONAL, 3).attachProperty(TIFFShema.YCC_COEFFICIENTS);

    public static final IFDEntryMeta YCC_SUBSAMPLING = new IFDEntryMeta(decodeString(decodeToChars("")),
            530, SHORT, 2).attachProperty(TIFFShema.YCC_SUBSAMPLING);

    public static final IFDEntryMeta YCC_POSITIONING = new IFDEntryMeta(decodeString(decodeToChars("")),
            531, SHORT, 1).setDefaultValue(1).attachProperty(TIFFShema.YCC_POSITIONING)
            .setDescriptionValues(new int[]{})
            .setDescriptions(new String[]{decodeString(decodeToChars("")), decodeString(decodeToChars(""))});
    /**
     * Built as an IntArrayFormatter, and its constructor registers it like any other descriptor.
     * The chained attachProperty returns IFDEntryMeta, which the field type accepts.
     */
    public static final IFDEntryMeta REFERENCE_BLACK_WHITE = new IntArrayFormatter(decodeString(decodeToChars("")),
            532, RATIONAL, 6).attachProperty(TIFFShema.REFERENCE_BLACK_WHITE);

    /**
     * Flags 5 is also used by APP13, IPTC and IPTC2. The value is stored as given and is only read
     * back through getFlags and toXML.
     */
    public static final IFDEntryMeta XMP = new IFDEntryMeta(decodeString(decodeToChars("")), 700, BYTE).setFlags(5);

    public static final IFDEntryMeta COPYRIGHT = new IFDEntryMeta(decodeString(decodeToChars("")),
            33432, ASCII).attachProperty(TIFFShema.COPYRIGHT);

    public static final IFDEntryMeta APP13 = new IFDEntryMeta(decodeString(decodeToChars("")),
            34377, UNDEFINED).setFlags(5);

    /**
     * Starts from the two-argument constructor with no types, so the two addPossibleType calls
     * yield {UNDEFINED, BYTE} in that order.
     */
    public static final IFDEntryMeta IPTC = new IFDEntryMeta(decodeString(decodeToChars("")),
            33723).addPossibleType(UNDEFINED).addPossibleType(BYTE).setFlags(5);

    public static final IFDEntryMeta IPTC2 = new IFDEntryMeta(decodeString(decodeToChars("")),
            34152, UNDEFINED).setFlags(5);

    /**
     * A PointerEntryMeta instance that is also marked with setPointer. It is registered in both
     * tables during construction, like the base class.
     */
    public static final IFDEntryMeta EXIF_POINTER = new PointerEntryMeta(decodeString(decodeToChars("")),
            34665, LONG, 1).setPointer(true);
    public static final IFDEntryMeta GPSInfo_IFD_POINTER = new IFDEntryMeta(decodeString(decodeToChars("")),
            34853, LONG, 1).setPointer(true);

    //EXIF specific:

    public static final IFDEntryMeta INTEROPERABILITY_IFD_POINTER = new IFDEntryMeta(decodeString(decodeToChars("")),
            40965, LONG, 1).setPointer(true);
    /**
     * str2int packs the bytes of the version text into one int with the first byte highest. With
     * count 4, four bytes fill the int exactly.
     */
    public static final IFDEntryMeta FLASHPIX_VERSION = new VersionEntryMeta(decodeString(decodeToChars("")),
            40960, UNDEFINED, 4).setDefaultValue(str2int(decodeString(decodeToChars(""))))
            .attachProperty(EXIFShema.FLASHPIX_VERSION);

    /**
     * Same packing as FLASHPIX_VERSION, but the instance is of the ExifVersionEntryMeta subclass.
     */
    public static final IFDEntryMeta EXIF_VERSION = new ExifVersionEntryMeta(decodeString(decodeToChars("")),
            36864, UNDEFINED, 4).
            setDefaultValue(str2int(decodeString(decodeToChars("")))).
            attachProperty(EXIFShema.EXIF_VERSION);

    /**
     * An UNDEFINED entry of four bytes with a default of 1, which toXML emits because it is
     * nonzero.
     */
    public static final IFDEntryMeta COLOR_SPACE = new IFDEntryMeta(decodeString(decodeToChars("")),
            40961, UNDEFINED, 4).setDefaultValue(1).
            attachProperty(EXIFShema.COLOR_SPACE).
            setDescriptionValues(new int[]{}).
            setDescriptions(new String[]{decodeString(decodeToChars("")), decodeString(decodeToChars(""))});

    /**
     * Created as an AsciiEntryFormatter over four UNDEFINED bytes and linked to its XMP property.
     */
    public static final IFDEntryMeta COMPONENTS_CONFIGURATION = new AsciiEntryFormatter(decodeString(decodeToChars("")),
            37121, UNDEFINED, 4).attachProperty(EXIFShema.COMPONENTS_CONFIGURATION);

    public static final IFDEntryMeta COMPRESSED_BITS_PER_PIXEL = new IFDEntryMeta(decodeString(decodeToChars("")),
            37122, RATIONAL, 1).attachProperty(EXIFShema.COMPRESSED_BITS_PER_PIXEL);

    /**
     * Allows several types with one value, so the count is set after construction.
     */
    public static final IFDEntryMeta PIXEL_X_DIMENSION = new IFDEntryMeta(decodeString(decodeToChars("")),
            40962, SHORT_LONG).
            setCount(1).
            attachProperty(EXIFShema.PIXEL_X_DIMENSION);

    public static final IFDEntryMeta PIXEL_Y_DIMENSION = new IFDEntryMeta(decodeString(decodeToChars("")),
            40963, SHORT_LONG).
            setCount(1).
            attachProperty(EXIFShema.PIXEL_Y_DIMENSION);

    /**
     * ASCII with a fixed count of 13, set through setCount instead of the four-argument
     * constructor.
     */
    public static final IFDEntryMeta RELATED_SOUND_FILE = new IFDEntryMeta(decodeString(decodeToChars("")),
            40964, ASCII).setCount(13).
            attachProperty(EXIFShema.RELATED_SOUND_FILE);

    /**
     * Same count and format pattern as DATE_TIME, but linked to the original-capture XMP property.
     */
    public static final IFDEntryMeta DATE_TIME_ORIGINAL = new IFDEntryMeta(decodeString(decodeToChars("")),
            36867, ASCII, 20).setFlags(1).
            setFormat(decodeString(decodeToChars(""))).
            attachProperty(EXIFShema.DATE_TIME_ORIGINAL);

    public static final IFDEntryMeta DATE_TIME_DIGITIZED = new IFDEntryMeta(decodeString(decodeToChars("")),
            36868, ASCII, 20).setFlags(1).
            setFormat(decodeString(decodeToChars(""))).
            attachProperty(EXIFShema.DATE_TIME_DIGITIZED);

    public static final IFDEntryMeta SUB_SEC_TIME = new IFDEntryMeta(decodeString(decodeToChars("")),
            37520, ASCII).setFlags(1);

    public static final IFDEntryMeta SUB_SEC_TIME_ORIGINAL = new IFDEntryMeta(decodeString(decodeToChars("")),
            37521, ASCII).setFlags(1);

    public static final IFDEntryMeta SUB_SEC_TIME_DIGITIZED = new IFDEntryMeta(decodeString(decodeToChars("")),
            37522, ASCII).setFlags(1);

    public static final IFDEntryMeta EXPOSURE_TIME = new IFDEntryMeta(decodeString(decodeToChars("")),
            33434, RATIONAL, 1).setFlags(1).attachProperty(EXIFShema.EXPOSURE_TIME);

    public static final IFDEntryMeta F_NUMBER = new IFDEntryMeta(decodeString(decodeToChars("")),
            33437, RATIONAL, 1).attachProperty(EXIFShema.F_NUMBER);

    /**
     * A default of -1 is nonzero, so toXML writes it. Values 0 to 8 map by position to the nine
     * descriptions, so getDesription(3) returns descriptions[3].
     */
    public static final IFDEntryMeta EXPOSURE_PROGRAM = new IFDEntryMeta(decodeString(decodeToChars("")),
            34850, SHORT, 1).setDefaultValue(-1).setFlags(1).attachProperty(EXIFShema.EXPOSURE_PROGRAM).
            setDescriptionValues(new int[]{0, 1, 2, 3, 4, 5, 6, 7, 8}).
            setDescriptions(new String[]{decodeString(decodeToChars("")), decodeString(decodeToChars("")),
                    decodeString(decodeToChars("")), decodeString(decodeToChars("")),
                    decodeString(decodeToChars("")),
                    decodeString(decodeToChars("")),
                    decodeString(decodeToChars("")),
                    decodeString(decodeToChars("")),
                    decodeString(decodeToChars(""))});

    public static final IFDEntryMeta SPECTRAL_SENSITIVITY = new IFDEntryMeta(decodeString(decodeToChars("")),
            34852, ASCII).setFlags(1).attachProperty(EXIFShema.SPECTRAL_SENSITIVITY);

    public static final IFDEntryMeta ISO_SPEED_RATINGS = new IFDEntryMeta(decodeString(decodeToChars("")),
            34855, SHORT).setFlags(1).attachProperty(EXIFShema.ISO_SPEED_RATINGS);

    public static final IFDEntryMeta OECF = new IFDEntryMeta(decodeString(decodeToChars("")),
            34856, UNDEFINED).attachProperty(EXIFShema.OECF);

    public static final IFDEntryMeta SHUTTER_SPEED_VALUE = new IFDEntryMeta(decodeString(decodeToChars("")),
            37377, SRATIONAL, 1).setFlags(1).attachProperty(EXIFShema.SHUTTER_SPEED_VALUE);

    public static final IFDEntryMeta APERTURE_VALUE = new IFDEntryMeta(decodeString(decodeToChars("")),
            37378, RATIONAL, 1).setFlags(1).attachProperty(EXIFShema.APERTURE_VALUE);

    public static final IFDEntryMeta BRIGHTNESS_VALUE = new IFDEntryMeta(decodeString(decodeToChars("")),
            37379, SRATIONAL, 1).setFlags(1).attachProperty(EXIFShema.BRIGHTNESS_VALUE);

    public static final IFDEntryMeta EXPOSURE_BIAS_VALUE = new IFDEntryMeta(decodeString(decodeToChars("")),
            37380, SRATIONAL, 1).setFlags(1).attachProperty(EXIFShema.EXPOSURE_BIAS_VALUE);
    public static final IFDEntryMeta MAX_APERTURE_VALUE = new IFDEntryMeta(decodeString(decodeToChars("")),
            37381, RATIONAL, 1).setFlags(1).attachProperty(EXIFShema.MAX_APERTURE_VALUE);

    public static final IFDEntryMeta SUBJECT_DISTANCE = new IFDEntryMeta(decodeString(decodeToChars("")),
            37382, RATIONAL, 1).setFlags(1).attachProperty(EXIFShema.SUBJECT_DISTANCE);

    /**
     * The last value, 255, breaks the 0–6 run and pairs with descriptions[7]. The lookup is by
     * equality, not by index, so the gap does not matter.
     */
    public static final IFDEntryMeta METERING_MODE = new IFDEntryMeta(decodeString(decodeToChars("")),
            37383, SHORT, 1).setFlags(1).attachProperty(EXIFShema.METERING_MODE)
            .setDescriptionValues(new int[]{0, 1, 2, 3, 4, 5, 6, 255}).
            setDescriptions(new String[]{decodeString(decodeToChars("")), decodeString(decodeToChars("")),
                    decodeString(decodeToChars("")), decodeString(decodeToChars("")),
                    decodeString(decodeToChars("")), decodeString(decodeToChars("")),
                    decodeString(decodeToChars("")), decodeString(decodeToChars(""))});

    /**
     * Values are not contiguous. The linear search in getDesription finds 17 at index 4 and
     * returns descriptions[4].
     */
    public static final IFDEntryMeta LIGHT_SOURCE = new IFDEntryMeta(decodeString(decodeToChars("")),
            37384, SHORT, 1).setFlags(1).
            attachProperty(EXIFShema.LIGHT_SOURCE).
            setDescriptionValues(new int[]{0, 1, 2, 3, 17, 18, 19, 20, 21, 22, 255}).
            setDescriptions(new String[]{decodeString(decodeToChars("")), decodeString(decodeToChars("")),
                    decodeString(decodeToChars("")), decodeString(decodeToChars("")),
                    decodeString(decodeToChars("")), decodeString(decodeToChars("")),
                    decodeString(decodeToChars("")), decodeString(decodeToChars("")),
                    decodeString(decodeToChars("")), decodeString(decodeToChars("")),
                    decodeString(decodeToChars(""))});

    /**
     * Five sub-fields with (first, second) addField arguments of 0/1, 1/2, 3/2, 5/1 and 6/1. Read
     * as start bit and width, they cover bits 0 through 6 with no gaps. getDesription hands the
     * whole value to the bit field.
     */
    public static final IFDEntryMeta FLASH = new IFDEntryMeta(decodeString(decodeToChars("")),
            37385, SHORT, 1).setFlags(1).attachProperty(EXIFShema.FLASH).setBitField(
                    new BitFieldSpec().
                            addField(0, 1, decodeString(decodeToChars("")), new int[]{0, 1},
                                    new String[]{decodeString(decodeToChars("")),
                                            decodeString(decodeToChars(""))}).
                            addField(1, 2, decodeString(decodeToChars("")), new int[]{0, 2, 3},
                                    new String[]{decodeString(decodeToChars("")),
                                            decodeString(decodeToChars("")),
                                            decodeString(decodeToChars(""))}).
                            addField(3, 2, decodeString(decodeToChars("")), new int[]{0, 1, 2, 3},
                                    new String[]{decodeString(decodeToChars("")),
                                            decodeString(decodeToChars("")),
                                            decodeString(decodeToChars("")),
                                            decodeString(decodeToChars(""))}).
                            addField(5, 1, decodeString(decodeToChars("")), new int[]{0, 1},
                                    new String[]{decodeString(decodeToChars("")),
                                            decodeString(decodeToChars(""))}).
                            addField(6, 1, decodeString(decodeToChars("")), new int[]{0, 1},
                                    new String[]{decodeString(decodeToChars("")),
                                            decodeString(decodeToChars(""))}));

    public static final IFDEntryMeta FOCAL_LENGTH = new IFDEntryMeta(decodeString(decodeToChars("")),
            37386, RATIONAL, 1).setFlags(1).attachProperty(EXIFShema.FOCAL_LENGTH);

    public static final IFDEntryMeta FLASH_ENERGY = new IFDEntryMeta(decodeString(decodeToChars("")),
            41483, RATIONAL, 1).setFlags(1).attachProperty(EXIFShema.FLASH_ENERGY);

    public static final IFDEntryMeta SPATIAL_FREQUENCY_RESPONSE = new IFDEntryMeta(decodeString(decodeToChars("")),
            41484, UNDEFINED).setFlags(1).
            attachProperty(EXIFShema.SPATIAL_FREQUENCY_RESPONSE);

    public static final IFDEntryMeta FOCAL_PLANE_X_RESOLUTION = new IFDEntryMeta(decodeString(decodeToChars("")),
            41486, RATIONAL, 1).setFlags(1).attachProperty(EXIFShema.FOCAL_PLANE_X_RESOLUTION);

    /**
     * Attaches EXIFShema.FOCAL_PLANE_y_RESOLUTION, spelled as in that class.
     */
    public static final IFDEntryMeta FOCAL_PLANE_Y_RESOLUTION = new IFDEntryMeta(decodeString(decodeToChars("")),
            41487, RATIONAL, 1).setFlags(1).attachProperty(EXIFShema.FOCAL_PLANE_y_RESOLUTION);

    public static final IFDEntryMeta FOCAL_PLANE_RESOLUTION_UNIT = new IFDEntryMeta(decodeString(decodeToChars("")),
            41488, SHORT, 1).setFlags(1).attachProperty(EXIFShema.FOCAL_PLANE_RESOLUTION_UNIT).
            setDefaultValue(2).setDescriptionValues(new int[]{}).
            setDescriptions(new String[]{decodeString(decodeToChars("")), decodeString(decodeToChars("")),
                    decodeString(decodeToChars(""))});

    /**
     * Two SHORT values; the count of 2 comes from the four-argument constructor.
     */
    public static final IFDEntryMeta SUBJECT_LOCATION = new IFDEntryMeta(decodeString(decodeToChars("")),
            41492, SHORT, 2).setFlags(1).attachProperty(EXIFShema.SUBJECT_LOCATION);

    public static final IFDEntryMeta EXPOSURE_INDEX = new IFDEntryMeta(decodeString(decodeToChars("")),
            41493, RATIONAL, 1).setFlags(1).attachProperty(EXIFShema.EXPOSURE_INDEX);

    public static final IFDEntryMeta SENSING_METHOD = new IFDEntryMeta(decodeString(decodeToChars("")),
            41495, SHORT, 1).setFlags(1).attachProperty(EXIFShema.SENSING_METHOD).
            setDescriptionValues(new int[]{}).
            setDescriptions(new String[]{decodeString(decodeToChars("")),
                    decodeString(decodeToChars("")),
                    decodeString(decodeToChars("")),
                    decodeString(decodeToChars("")),
                    decodeString(decodeToChars("")),
                    decodeString(decodeToChars("")),
                    decodeString(decodeToChars(""))});

    /**
     * The default of 3 pairs with a one-element description list.
     */
    public static final IFDEntryMeta FILE_SOURCE = new IFDEntryMeta(decodeString(decodeToChars("")),
            41728, UNDEFINED, 1).setFlags(1).
            attachProperty(EXIFShema.FILE_SOURCE).
            setDefaultValue(3).setDescriptionValues(new int[]{}).setDescriptions(
                    new String[]{decodeString(decodeToChars(""))});

    public static final IFDEntryMeta SCENE_TYPE = new IFDEntryMeta(decodeString(decodeToChars("")),
            41729, UNDEFINED, 1).setDefaultValue(1).
            attachProperty(EXIFShema.SCENE_TYPE).
            setDescriptionValues(new int[]{}).
            setDescriptions(new String[]{decodeString(decodeToChars(""))});

    public static final IFDEntryMeta CFA_PATTERN = new IFDEntryMeta(decodeString(decodeToChars("")),
            41730, UNDEFINED).attachProperty(EXIFShema.CFA_PATTERN);

    /**
     * A UserCommentEntryMeta instance, registered at construction like the base type.
     */
    public static final IFDEntryMeta USER_COMMENT = new UserCommentEntryMeta(decodeString(decodeToChars("")),
            37510, UNDEFINED).setFlags(1).attachProperty(EXIFShema.USER_COMMENT);

    /**
     * Two values, 0 and 1, each with a description; any other value gives an empty string from
     * getDesription.
     */
    public static final IFDEntryMeta CUSTOM_RENDERED = new IFDEntryMeta(decodeString(decodeToChars("")),
            41985, SHORT, 1).
            setDescriptionValues(new int[]{0, 1}).
            setDescriptions(new String[]{decodeString(decodeToChars("")), decodeString(decodeToChars(""))});

    public static final IFDEntryMeta EXPOSURE_MODE = new IFDEntryMeta(decodeString(decodeToChars("")),
            41986, SHORT, 1).
            setDescriptionValues(new int[]{0, 1, 2}).
            setDescriptions(new String[]{decodeString(decodeToChars("")), decodeString(decodeToChars("")),
                    decodeString(decodeToChars(""))});

    public static final IFDEntryMeta WHITE_BALANCE = new IFDEntryMeta(decodeString(decodeToChars("")),
            41987, SHORT, 1).
            setDescriptionValues(new int[]{0, 1}).
            setDescriptions(new String[]{decodeString(decodeToChars("")), decodeString(decodeToChars(""))});

    public static final IFDEntryMeta DIGITAL_ZOOM_RATIO = new IFDEntryMeta(decodeString(decodeToChars("")),
            41988, RATIONAL, 1);

    public static final IFDEntryMeta FOCAL_LENGTH_IN_35_MM_FILM = new IFDEntryMeta(decodeString(decodeToChars("")),
            41989, SHORT, 1);

    public static final IFDEntryMeta SCENE_CAPTURE_TYPE = new IFDEntryMeta(decodeString(decodeToChars("")),
            41990, SHORT, 1).
            setDescriptionValues(new int[]{0, 1, 2, 3}).
            setDescriptions(new String[]{decodeString(decodeToChars("")), decodeString(decodeToChars("")),
                    decodeString(decodeToChars("")), decodeString(decodeToChars(""))});

    public static final IFDEntryMeta GAIN_CONTROL = new IFDEntryMeta(decodeString(decodeToChars("")),
            41991, SHORT, 1).
            setDescriptionValues(new int[]{0, 1, 2, 3, 4}).
            setDescriptions(new String[]{decodeString(decodeToChars("")), decodeString(decodeToChars("")),
                    decodeString(decodeToChars("")), decodeString(decodeToChars("")),
                    decodeString(decodeToChars(""))});

    /**
     * setDefaultValue(0) stores the same number as leaving the default unset, so toXML and
     * getDefaultValue show no difference.
     */
    public static final IFDEntryMeta CONTRAST = new IFDEntryMeta(decodeString(decodeToChars("")),
            41992, SHORT, 1).
            setDefaultValue(0).
            setDescriptionValues(new int[]{0, 1, 2}).
            setDescriptions(new String[]{decodeString(decodeToChars("")), decodeString(decodeToChars("")),
                    decodeString(decodeToChars(""))});

    public static final IFDEntryMeta SATURATION = new IFDEntryMeta(decodeString(decodeToChars("")),
            41993, SHORT, 1).
            setDefaultValue(0).
            setDescriptionValues(new int[]{0, 1, 2}).
            setDescriptions(new String[]{decodeString(decodeToChars("")), decodeString(decodeToChars("")),
                    decodeString(decodeToChars(""))});

    public static final IFDEntryMeta SHARPNESS = new IFDEntryMeta(decodeString(decodeToChars("")),
            41994, SHORT, 1).
            setDefaultValue(0).
            setDescriptionValues(new int[]{0, 1, 2}).
            setDescriptions(new String[]{decodeString(decodeToChars("")), decodeString(decodeToChars("")),
                    decodeString(decodeToChars(""))});

    public static final IFDEntryMeta DEVICE_SETTINGS_DESCRIPTION = new IFDEntryMeta(decodeString(decodeToChars("")),
            41995, UNDEFINED);

    public static final IFDEntryMeta SUBJECT_DISTANCE_RANGE = new IFDEntryMeta(decodeString(decodeToChars("")),
            41996, SHORT, 1).
            setDefaultValue(0).
            setDescriptionValues(new int[]{0, 1, 2, 3}).
            setDescriptions(new String[]{decodeString(decodeToChars("")), decodeString(decodeToChars("")),
                    decodeString(decodeToChars("")), decodeString(decodeToChars(""))});

    /**
     * ASCII with a fixed count of 33.
     */
    public static final IFDEntryMeta IMAGE_UNIQUE_ID = new IFDEntryMeta(decodeString(decodeToChars("")),
            42016, ASCII, 33);

    /**
     * GPS tags reuse the small numbers 0 to 26 in the same byTag table; no other constant here
     * uses that range. The default 0x02000000 holds bytes 2, 0, 0, 0 from high to low, the layout
     * str2int would produce from four bytes.
     */
    public static final IFDEntryMeta GPS_VERSION_ID = new IFDEntryMeta(decodeString(decodeToChars("")),
            0, BYTE, 4).setDefaultValue(0x02000000).
            setFlags(8).
            attachProperty(EXIFShema.GPS_VERSION_ID);

    /**
     * Default -1 and flags 8, as on the other GPS reference entries.
     */
    public static final IFDEntryMeta GPSLatitudeRef = new IFDEntryMeta(decodeString(decodeToChars("")),
            1, ASCII, 2).setDefaultValue(-1).
            setDescriptionValues(new int[]{}).
            setFlags(8).
            setDescriptions(new String[]{decodeString(decodeToChars("")), decodeString(decodeToChars(""))});
    /**
     * contains 3 RATIONAL values: Degrees, Minutes and Seconds
     */
    public static final IFDEntryMeta GPS_LATITUDE = new IFDEntryMeta(decodeString(decodeToChars("")),
            2, RATIONAL, 3).setFlags(8).attachProperty(EXIFShema.GPS_LATITUDE);

    public static final IFDEntryMeta GPSLongitudeRef = new IFDEntryMeta(decodeString(decodeToChars("")),
            3, ASCII, 2).
            setDefaultValue(-1).
            setFlags(8).
            setDescriptionValues(new int[]{}).
            setDescriptions(new String[]{decodeString(decodeToChars("")), decodeString(decodeToChars(""))});

    public static final IFDEntryMeta GPS_LONGITUDE = new IFDEntryMeta(decodeString(decodeToChars("")),
            4, RATIONAL, 3).setFlags(8).attachProperty(EXIFShema.GPS_LONGITUDE);

    /**
     * new int[1] is {0}, so the single description answers getDesription(0).
     */
    public static final IFDEntryMeta GPS_ALTITUDE_REF = new IFDEntryMeta(decodeString(decodeToChars("")),
            5, BYTE, 1).setFlags(8).attachProperty(EXIFShema.GPS_ALTITUDE_REF).
            setDescriptionValues(new int[1]).
            setDescriptions(new String[]{decodeString(decodeToChars(""))});

    public static final IFDEntryMeta GPS_ALTITUDE = new IFDEntryMeta(decodeString(decodeToChars("")),
            6, RATIONAL, 1).setFlags(8).attachProperty(EXIFShema.GPS_ALTITUDE);

    public static final IFDEntryMeta GPS_TIME_STAMP = new IFDEntryMeta(decodeString(decodeToChars("")),
            7, RATIONAL, 3).setFlags(8).attachProperty(EXIFShema.GPS_TIME_STAMP);

    public static final IFDEntryMeta GPS_SATELLITES = new IFDEntryMeta(decodeString(decodeToChars("")),
            8, ASCII).setFlags(8).attachProperty(EXIFShema.GPS_SATELLITES);

    public static final IFDEntryMeta GPS_STATUS = new IFDEntryMeta(decodeString(decodeToChars("")),
            9, ASCII, 2).setDefaultValue(-1).
            setFlags(8).attachProperty(EXIFShema.GPS_STATUS).
            setDescriptionValues(new int[]{}).
            setDescriptions(new String[]{decodeString(decodeToChars("")), decodeString(decodeToChars(""))});

    public static final IFDEntryMeta GPS_MEASURE_MODE = new IFDEntryMeta(decodeString(decodeToChars("")),
            10, ASCII, 2).setDefaultValue(-1).
            setFlags(8).attachProperty(EXIFShema.GPS_MEASURE_MODE).
            setDescriptionValues(new int[]{}).
            setDescriptions(new String[]{decodeString(decodeToChars("")), decodeString(decodeToChars(""))});

    public static final IFDEntryMeta GPSDOP = new IFDEntryMeta(decodeString(decodeToChars("")),
            11, RATIONAL, 1).
            setFlags(8).
            attachProperty(EXIFShema.GPS_DOP);

    /**
     * The char default 'K' widens to the int 75, which getDefaultValue returns and toXML prints as
     * a number.
     */
    public static final IFDEntryMeta GPS_SPEED_REF = new IFDEntryMeta(decodeString(decodeToChars("")),
            12, ASCII, 2).setDefaultValue('K').setFlags(8).
            attachProperty(EXIFShema.GPS_SPEED_REF).
            setDescriptionValues(new int[]{}).
            setDescriptions(new String[]{decodeString(decodeToChars("")),
                    decodeString(decodeToChars("")),
                    decodeString(decodeToChars(""))});

    public static final IFDEntryMeta GPS_SPEED = new IFDEntryMeta(decodeString(decodeToChars("")),
            13, RATIONAL, 1).setFlags(8).attachProperty(EXIFShema.GPS_SPEED);

    /**
     * 'T' widens to 84, the same for the other direction references that default to 'T'.
     */
    public static final IFDEntryMeta GPS_TRACK_REF = new IFDEntryMeta(decodeString(decodeToChars("")),
            14, ASCII, 2).setDefaultValue('T').
            setFlags(8).attachProperty(EXIFShema.GPS_TRACK_REF).
            setDescriptionValues(new int[]{}).
            setDescriptions(new String[]{decodeString(decodeToChars("")),
                    decodeString(decodeToChars(""))});

    public static final IFDEntryMeta GPS_TRACK = new IFDEntryMeta(decodeString(decodeToChars("")),
            15, RATIONAL, 1).
            setFlags(8).
            attachProperty(EXIFShema.GPS_TRACK);

    public static final IFDEntryMeta GPS_IMG_DIRECTION_REF = new IFDEntryMeta(decodeString(decodeToChars("")),
            16, ASCII, 2).
            setDefaultValue('T').setFlags(8).attachProperty(
                    EXIFShema.GPS_IMG_DIRECTION_REF).setDescriptionValues(
                            new int[]{}).setDescriptions(
                                    new String[]{decodeString(decodeToChars("")), decodeString(decodeToChars(""))});

    public static final IFDEntryMeta GPS_IMG_DIRECTION = new IFDEntryMeta(decodeString(decodeToChars("")),
            17, RATIONAL, 1).setFlags(8).attachProperty(EXIFShema.GPS_IMG_DIRECTION);

    public static final IFDEntryMeta GPS_MAP_DATUM = new IFDEntryMeta(decodeString(decodeToChars("")),
            18, ASCII).setFlags(8).attachProperty(EXIFShema.GPS_MAP_DATUM);

    public static final IFDEntryMeta GPSDestLatitudeRef = new IFDEntryMeta(decodeString(decodeToChars("")),
            19, ASCII, 2).
            setDefaultValue(-1).setFlags(8).setDescriptionValues(
                    new int[]{}).setDescriptions(
                            new String[]{decodeString(decodeToChars("")), decodeString(decodeToChars(""))});

    public static final IFDEntryMeta GPS_DEST_LATITUDE = new IFDEntryMeta(decodeString(decodeToChars("")),
            20, RATIONAL, 3).setFlags(8).attachProperty(EXIFShema.GPS_DEST_LATITUDE);

    public static final IFDEntryMeta GPSDestLongitudeRef = new IFDEntryMeta(decodeString(decodeToChars("")),
            21, ASCII, 2).
            setDefaultValue(-1).
            setFlags(8).
            setDescriptionValues(new int[]{}).
            setDescriptions(new String[]{decodeString(decodeToChars("")), decodeString(decodeToChars(""))});

    public static final IFDEntryMeta GPS_DEST_LONGITUDE = new IFDEntryMeta(decodeString(decodeToChars("")),
            22, ASCII, 3).setFlags(8).attachProperty(EXIFShema.GPS_DEST_LONGITUDE);

    public static final IFDEntryMeta GPS_DEST_BEARING_REF = new IFDEntryMeta(decodeString(decodeToChars("")),
            23, ASCII, 2).
            setDefaultValue('T').setFlags(8).attachProperty(
                    EXIFShema.GPS_DEST_BEARING_REF).setDescriptionValues(
                            new int[]{}).setDescriptions(
                                    new String[]{decodeString(decodeToChars("")), decodeString(decodeToChars(""))});

    public static final IFDEntryMeta GPS_DEST_BEARING = new IFDEntryMeta(decodeString(decodeToChars("")),
            24, RATIONAL, 1).setFlags(8).attachProperty(EXIFShema.GPS_DEST_BEARING);

    public static final IFDEntryMeta GPS_DEST_DISTANCE_REF = new IFDEntryMeta(decodeString(decodeToChars("")),
            25, ASCII, 2).setDefaultValue('K').setFlags(8).attachProperty(EXIFShema.GPS_DEST_DISTANCE_REF)
            .setDescriptionValues(new int[]{}).setDescriptions(
                    new String[]{decodeString(decodeToChars("")),
                            decodeString(decodeToChars("")),
                            decodeString(decodeToChars(""))});

    public static final IFDEntryMeta GPS_DEST_DISTANCE = new IFDEntryMeta(decodeString(decodeToChars("")),
            26, ASCII, 1).
            setFlags(8).attachProperty(EXIFShema.GPS_DEST_DISTANCE);

    public static final IFDEntryMeta JPEGTables = new IFDEntryMeta(decodeString(decodeToChars("")), 347, UNDEFINED);

    public static final IFDEntryMeta DocumentName = new IFDEntryMeta(decodeString(decodeToChars("")),
            269, ASCII).setFlags(1);

    public static final IFDEntryMeta PageName = new IFDEntryMeta(decodeString(decodeToChars("")),
            285, ASCII).setFlags(1);

    /**
     * Two SHORT values fixed by the four-argument constructor, with flags 1.
     */
    public static final IFDEntryMeta PageNumber = new IFDEntryMeta(decodeString(decodeToChars("")),
            297, SHORT, 2).setFlags(1);

    public static final IFDEntryMeta XPosition = new IFDEntryMeta(decodeString(decodeToChars("")),
            286, RATIONAL, 1).setFlags(1);

    public static final IFDEntryMeta YPosition = new IFDEntryMeta(decodeString(decodeToChars("")),
            287, RATIONAL, 1).setFlags(1);

    /**
     * Three one-bit fields at positions 0, 1 and 2, the same layout as NEW_SUBFILE_TYPE.
     */
    public static final IFDEntryMeta T4Options = new IFDEntryMeta(decodeString(decodeToChars("")),
            292, LONG, 1).setBitField(
                    new BitFieldSpec().
                            addField(0, 1, decodeString(decodeToChars("")), new int[]{1},
                                    new String[]{decodeString(decodeToChars(""))}).
                            addField(1, 1, decodeString(decodeToChars("")), new int[]{1},
                                    new String[]{decodeString(decodeToChars(""))}).
                            addField(2, 1, decodeString(decodeToChars("")), new int[]{1},
                                    new String[]{decodeString(decodeToChars(""))}));

    /**
     * Only the field at bit 1 is described, so bit 0 adds nothing to the bit-field text.
     */
    public static final IFDEntryMeta T6Options = new IFDEntryMeta(decodeString(decodeToChars("")),
            293, LONG, 1).setBitField(
                    new BitFieldSpec().
                            addField(1, 1, decodeString(decodeToChars("")), new int[]{1},
                                    new String[]{decodeString(decodeToChars(""))}));

    public static final IFDEntryMeta CFARepeatPatternDIM = new IFDEntryMeta(decodeString(decodeToChars("")),
            33421, SHORT, 2);
    public static final IFDEntryMeta NEFCFAPattern = new IFDEntryMeta(decodeString(decodeToChars("")),
            33422, BYTE, 4);
    public static final IFDEntryMeta NEFSensingMethod = new IFDEntryMeta(decodeString(decodeToChars("")),
            37399, BYTE, 4);

    public static final IFDEntryMeta DNGVersion = new IFDEntryMeta(decodeString(decodeToChars("")),
            50706, BYTE, 4);

    public static final IFDEntryMeta DNGBackwardVersion = new IFDEntryMeta(decodeString(decodeToChars("")),
            50707, BYTE, 4);
    public static final IFDEntryMeta UniqueCameraModel = new IFDEntryMeta(decodeString(decodeToChars("")),
            50708, ASCII);

    public static final IFDEntryMeta LocalizedCameraModel = new IFDEntryMeta(decodeString(decodeToChars("")),
            50709, ASCII);

    public static final IFDEntryMeta CFAPlaneColor = new IFDEntryMeta(decodeString(decodeToChars("")), 50710, BYTE);

    public static final IFDEntryMeta CFALayout = new IFDEntryMeta(decodeString(decodeToChars("")),
            50711, SHORT, 1).setDefaultValue(1).setDescriptionValues(
            new int[]{}).setDescriptions(new String[]{decodeString(decodeToChars("")),
            decodeString(decodeToChars("")),
            decodeString(decodeToChars("")),
            decodeString(decodeToChars("")),
            decodeString(decodeToChars(""))});

    public static final IFDEntryMeta LinearizationTable = new IFDEntryMeta(decodeString(decodeToChars("")),
            50712, SHORT);

    public static final IFDEntryMeta BlackLevelRepeatDim = new IFDEntryMeta(decodeString(decodeToChars("")),
            50713, SHORT, 2);
    /**
     * Accepts several types and no fixed count, so count stays 0 and toXML omits it.
     */
    public static final IFDEntryMeta BlackLevel = new IFDEntryMeta(decodeString(decodeToChars("")),
            50714, SHORT_LONG_RATIONAL);

    public static final IFDEntryMeta BlackLevelDeltaH = new IFDEntryMeta(decodeString(decodeToChars("")),
            50715, SRATIONAL);
    public static final IFDEntryMeta BlackLevelDeltaV = new IFDEntryMeta(decodeString(decodeToChars("")),
            50716, SRATIONAL);

    public static final IFDEntryMeta WhiteLevel = new IFDEntryMeta(decodeString(decodeToChars("")), 50717, SHORT_LONG);
    public static final IFDEntryMeta DefaultScale = new IFDEntryMeta(decodeString(decodeToChars("")),
            50718, RATIONAL, 2);

    public static final IFDEntryMeta BestQualityScale = new IFDEntryMeta(decodeString(decodeToChars("")),
            50741, RATIONAL, 1);

    /**
     * Several types with exactly two values, set through setCount.
     */
    public static final IFDEntryMeta DefaultCropOrigin = new IFDEntryMeta(decodeString(decodeToChars("")),
            50719, SHORT_LONG_RATIONAL).setCount(2);
    public static final IFDEntryMeta DefaultCropSize = new IFDEntryMeta(decodeString(decodeToChars("")),
            50720, SHORT_LONG_RATIONAL).setCount(2);
    public static final IFDEntryMeta CalibrationIlluminant1 = new IFDEntryMeta(decodeString(decodeToChars("")),
            50778, SHORT, 1);
    public static final IFDEntryMeta CalibrationIlluminant2 = new IFDEntryMeta(decodeString(decodeToChars("")),
            50779, SHORT, 1);

    public static final IFDEntryMeta ColorMatrix1 = new IFDEntryMeta(decodeString(decodeToChars("")),
            50721, SRATIONAL);
    public static final IFDEntryMeta ColorMatrix2 = new IFDEntryMeta(decodeString(decodeToChars("")),
            50722, SRATIONAL);
    public static final IFDEntryMeta CameraCalibration1 = new IFDEntryMeta(decodeString(decodeToChars("")),
            50723, SRATIONAL);
    public static final IFDEntryMeta CameraCalibration2 = new IFDEntryMeta(decodeString(decodeToChars("")),
            50724, SRATIONAL);
    public static final IFDEntryMeta ReductionMatrix1 = new IFDEntryMeta(decodeString(decodeToChars("")),
            50725, SRATIONAL);
    public static final IFDEntryMeta ReductionMatrix2 = new IFDEntryMeta(decodeString(decodeToChars("")),
            50726, SRATIONAL);
    public static final IFDEntryMeta AnalogBalance = new IFDEntryMeta(decodeString(decodeToChars("")),
            50727, RATIONAL);
    public static final IFDEntryMeta AsShotNeutral = new IFDEntryMeta(decodeString(decodeToChars("")),
            50728, SHORT_RATIONAL);

    public static final IFDEntryMeta AsShotWhiteXY = new IFDEntryMeta(decodeString(decodeToChars("")),
            50729, RATIONAL, 2);
    public static final IFDEntryMeta BaselineExposure = new IFDEntryMeta(decodeString(decodeToChars("")),
            50730, SRATIONAL, 1);
    public static final IFDEntryMeta BaselineNoise = new IFDEntryMeta(decodeString(decodeToChars("")),
            50731, RATIONAL, 1);
    public static final IFDEntryMeta BaselineSharpness = new IFDEntryMeta(decodeString(decodeToChars("")),
            50732, RATIONAL, 1);
    public static final IFDEntryMeta BayerGreenSplit = new IFDEntryMeta(decodeString(decodeToChars("")),
            50733, LONG, 1);

    public static final IFDEntryMeta LinearResponseLimit = new IFDEntryMeta(decodeString(decodeToChars("")),
            50734, RATIONAL, 1);

    public static final IFDEntryMeta CameraSerialNumber = new IFDEntryMeta(decodeString(decodeToChars("")),
            50735, ASCII);

    public static final IFDEntryMeta LensInfo = new IFDEntryMeta(decodeString(decodeToChars("")),
            50736, RATIONAL, 4);
    public static final IFDEntryMeta ChromaBlurRadius = new IFDEntryMeta(decodeString(decodeToChars("")),
            50737, RATIONAL, 1);
    public static final IFDEntryMeta AntiAliasStrength = new IFDEntryMeta(decodeString(decodeToChars("")),
            50738, RATIONAL, 1);
    public static final IFDEntryMeta DNGPrivateData = new IFDEntryMeta(decodeString(decodeToChars("")),
            50740, BYTE, 1);
    /**
     * Uses tag 50737, the same as ChromaBlurRadius. Because it is registered later, Hashtable.put
     * replaces the earlier entry, and getMeta(50737) returns this descriptor.
     */
    public static final IFDEntryMeta MakerNoteSafety = new IFDEntryMeta(decodeString(decodeToChars("")),
            50737, SHORT, 1);

    public static final IFDEntryMeta RAWImageName = new IFDEntryMeta(decodeString(decodeToChars("")),
            50827, BYTE);
    public static final IFDEntryMeta RAWImage = new IFDEntryMeta(decodeString(decodeToChars("")),
            50828, UNDEFINED);

    /**
     * An UNDEFINED block of any length, linked to its XMP property.
     */
    public static final IFDEntryMeta MAKER_NOTE = new IFDEntryMeta(decodeString(decodeToChars("")),
            37500, UNDEFINED).attachProperty(EXIFShema.MAKER_NOTE);

    public static final IFDEntryMeta ICC_PROFILE = new IFDEntryMeta(decodeString(decodeToChars("")),
            34675, UNDEFINED);
    public static final IFDEntryMeta IMAGE_SOURCE_DATA = new IFDEntryMeta(decodeString(decodeToChars("")),
            37724, UNDEFINED);
    /**
     * The last descriptor. After it, class initialization goes on to lookupKey and strings, which
     * are set only once every constant has been registered.
     */
    public static final IFDEntryMeta WANG_ANNOTATION = new IFDEntryMeta(decodeString(decodeToChars("")),
            32932, BYTE);

    /**
     * Indexes TYPES directly, so a negative or too-large type throws
     * ArrayIndexOutOfBoundsException instead of returning a placeholder.
     */
    public static String getType(int type) {
        return TYPES[type];
    }

    public XMPShema.Property getProperty() {
        return property;
    }

    /**
     * Assigns the same field as attachProperty, but is public and returns this for chaining.
     */
    public IFDEntryMeta setProperty(XMPShema.Property property) {
        this.property = property;
        return this;
    }

    public String getName() {
        return name;
    }

    /**
     * adds possible type
     */
    IFDEntryMeta addPossibleType(int type) {
        // Builds an array one slot longer, copies the old types and puts the new one last.
        // Duplicates are not filtered. Example: {} becomes {UNDEFINED}, then {UNDEFINED, BYTE}.
        int[] i = new int[possibleTypes.length + 1];
        for (int n = 0; n < possibleTypes.length; n++) {
            i[n] = possibleTypes[n];
        }
        i[possibleTypes.length] = type;
        // Replaces the reference instead of growing in place, so arrays already handed out by
        // getPossibleTypes are not affected.
        possibleTypes = i;
        return this;
    }

    /**
     * sets flags of this meta data
     */
    IFDEntryMeta setFlags(int flags) {
        // Like every setter here, it assigns and returns this so the constant definitions can
        // chain calls in any order.
        this.flags = flags;
        return this;
    }

    /**
     * sets if that meta represent a pointer in different location
     */
    IFDEntryMeta setPointer(boolean pointer) {
        this.pointer = pointer;
        return this;
    }

    /**
     * sets number of component in field
     */
    IFDEntryMeta setCount(int count) {
        // Zero means no fixed count and is left out by toXML. UNKNOWN stores -1, which toXML would
        // print because it is nonzero.
        this.count = count;
        return this;
    }

    /**
     * sets default value for this meta data
     */
    IFDEntryMeta setDefaultValue(int defaultValue) {
        this.defaultValue = defaultValue;
        return this;
    }

    /**
     * sets possible values of this meta data.
     *
     * @see IFDEntryMeta#descriptions
     */
    IFDEntryMeta setDescriptionValues(int[] descriptionValues) {
        // Stores the caller's array without copying, so later changes to that array show through
        // getDesription and toXML. Each value must line up with descriptions at the same index.
        this.descriptionValues = descriptionValues;
        return this;
    }

    /**
     * sets descriptions of this meta data.
     *
     * @see IFDEntryMeta#descriptionValues
     */
    IFDEntryMeta setDescriptions(String[] descriptions) {
        // descriptions[n] is read whenever descriptionValues[n] matches, so this array must be at
        // least as long as descriptionValues.
        this.descriptions = descriptions;
        return this;
    }

    /**
     * some fields have format for representation of date, time, coordinates
     * etc.
     */
    IFDEntryMeta setFormat(String format) {
        // Stored as given; toXML skips it when it is null or empty.
        this.format = format;
        return this;
    }

    /**
     * attaches property which describes this meta data
     */
    IFDEntryMeta attachProperty(XMPShema.Property property) {
        this.property = property;
        return this;
    }

    /**
     * sets bit field
     */
    IFDEntryMeta setBitField(BitFieldSpec bitField) {
        this.bitField = bitField;
        return this;
    }

    /**
     * Returns only the name; the entry-aware overload below formats values.
     */
    public String toString() {
        return name;
    }

    /**
     * creates new meta data for entry without possible type
     */
    IFDEntryMeta(String name, int tag) {
        // possibleTypes keeps its empty initializer and count stays 0, which suits tags whose
        // types are added later with addPossibleType.
        this.name = name;
        this.tag = tag;
        // Registering from the constructor puts every instance in the tables. For subclasses this
        // runs before their own constructor bodies, so the tables hold the object before subclass
        // fields are set.
        register(this);
    }

    /**
     * creates new meta data for entry
     */
    IFDEntryMeta(String name, int tag, int type) {
        this.name = name;
        this.tag = tag;
        // Wraps the single type in a one-element array so every descriptor answers
        // getPossibleTypes the same way.
        possibleTypes = new int[]{type};
        register(this);
    }

    /**
     * instantiates new meta data with several possible types
     */
    IFDEntryMeta(String name, int tag, int[] type) {
        this.name = name;
        this.tag = tag;
        // Copies the caller's array, so later changes to it do not alter the descriptor. A null
        // array throws NullPointerException at type.length before anything is registered.
        this.possibleTypes = new int[type.length];
        for (int n = 0; n < type.length; n++) {
            this.possibleTypes[n] = type[n];
        }
        register(this);
    }

    /**
     * instantiates new meta data for field with const length
     */
    IFDEntryMeta(String name, int tag, int type, int count) {
        this.name = name;
        this.tag = tag;
        possibleTypes = new int[]{type};
        // Sets the count before registering. register does not read it, so the order only matters
        // to code reading the tables during construction.
        this.count = count;
        register(this);
    }

    /**
     * @return a tag of this entry
     */
    public int getTag() {
        // Returns the number this descriptor was registered under in byTag.
        return tag;
    }

    public boolean isPointer() {
        return pointer;
    }

    public boolean isIfdPointer() {
        return ifdPointer;
    }

    /**
     * gets the default value of this meta data
     */
    public int getDefaultValue() {
        // Zero is returned both for an explicit default of 0 and for no default at all.
        return defaultValue;
    }

    /**
     * gets the number of field components
     */
    public int getCount() {
        return count;
    }

    public String getFormat() {
        return format;
    }

    /**
     * gets flags of this meta data
     */
    public int getFlags() {
        return flags;
    }

    /**
     * Returns the BitFieldSpec through its BitField type, or null when the descriptor uses a value
     * table.
     */
    public BitField getBitField() {
        return bitField;
    }

    /**
     * gets possible types of field data.
     */
    public int[] getPossibleTypes() {
        // Hands out a fresh copy so callers cannot change the stored types. The empty-array branch
        // covers a null field.
        if (possibleTypes != null) {
            int[] tmp = new int[possibleTypes.length];
            for (int n = 0; n < tmp.length; n++) {
                tmp[n] = possibleTypes[n];
            }
            return tmp;
        }
        return new int[0];
    }

    /**
     * gives description of this meta data. <br>
     * Sometimes numeric field value has its string representation. For example
     * some properties can have either true or false values (yes or no, 1 or 0
     * etc.) if you have value 0 and you want to represent that value as a
     * string use this method.
     */
    public String getDesription(int value) {
        // A bit field takes precedence. When one is set, descriptionValues and descriptions are
        // ignored even if filled.
        if (bitField != null) {
            return bitField.getDescription(value);
        }
        // Linear search where the first equal value wins, so a duplicate value resolves to its
        // earliest description.
        for (int n = 0; n < descriptionValues.length; n++) {
            if (value == descriptionValues[n]) {
                return descriptions[n];
            }
        }
        // Returns an empty string instead of null when nothing matches, so callers can append the
        // result directly.
        return "";
    }

    /**
     * @return string representation of IFD entry
     */
    public String toString(IFDEntry entry) {
        // Text the entry already carries beats any formatting of its raw value.
        String description = entry.getDescription();
        if (description != null && description.length() > 0) {
            return description;
        }
        try {
            // Reading the value can throw IOException, which the catch below turns into the
            // returned text.
            Object oo = entry.getValue();
            if (oo instanceof String) {
                return (String) oo;
            }
            // Checked before the generic int[] case, because a RATIONAL value also arrives as
            // int[]. Only rational[0] and rational[1] are used, so later pairs are not shown.
            if (entry.getType() == RATIONAL) {
                int[] rational = (int[]) oo;
                return new StringBuffer(
                        String.valueOf(Integer.toString(rational[0]))).append(
                        "").append(Integer.toString(rational[1])).toString();
            }

            // Array values are joined by element type, each capped at maxDisplayLength items.
            if (oo instanceof byte[]) {
                return joinBytes((byte[]) oo);
            }
            if (oo instanceof short[]) {
                return joinShorts((short[]) oo);
            }
            if (oo instanceof int[]) {
                return joinInts((int[]) oo);
            }
        } catch (IOException e) {
            // Prints the stack trace and returns the exception message, which may be null.
            e.printStackTrace();
            return e.getMessage();
        }
        // Reached for any value not handled above, including null, and prints the raw value offset
        // cast to int.
        return Integer.toString((int) entry.getValueOffset());
    }

    private static String joinBytes(byte[] b) {
        StringBuffer buf = new StringBuffer();
        // Caps the output; with maxDisplayLength 20 and 25 bytes, max is 20.
        int max = Math.min(b.length, maxDisplayLength);
        // One value is printed bare, without separators or a truncation marker.
        if (max == 1) {
            buf.append(b[0]);
            return buf.toString();
        } else {
            buf.append("");
            // Separators go between values, not after the last one; bytes print signed, so 0xFF
            // shows as -1.
            for (int n = 0; n < max; n++) {
                buf.append(b[n]);
                if (n < max - 1) {
                    buf.append(strings[0]);
                }
            }
            // The marker from strings[1] is added only when values were cut off, such as 20 shown
            // of 25.
            if (max < b.length) {
                buf.append(strings[1]);
            }
            buf.append("");
        }
        return buf.toString();
    }

    /**
     * Same layout as joinBytes for SHORT arrays; values print signed, so (short) 0xFFFF shows as
     * -1.
     */
    private static String joinShorts(short[] b) {
        StringBuffer buf = new StringBuffer();
        int max = Math.min(b.length, maxDisplayLength);
        if (max == 1) {
            buf.append(b[0]);
            return buf.toString();
        } else {
            buf.append("");
            for (int n = 0; n < max; n++) {
                buf.append(b[n]);
                if (n < max - 1) {
                    buf.append(strings[0]);
                }
            }
            if (max < b.length) {
                buf.append(strings[1]);
            }
            buf.append("");
        }
        return buf.toString();
    }

    /**
     * Same layout for int arrays; LONG values above 2147483647 print as negative numbers.
     */
    private static String joinInts(int[] b) {
        StringBuffer buf = new StringBuffer();
        int max = Math.min(b.length, maxDisplayLength);
        if (max == 1) {
            buf.append(b[0]);
            return buf.toString();
        } else {
            buf.append("");
            for (int n = 0; n < max; n++) {
                buf.append(b[n]);
                if (n < max - 1) {
                    buf.append(strings[0]);
                }
            }
            if (max < b.length) {
                buf.append(strings[1]);
            }
            buf.append("");
        }
        return buf.toString();
    }


    /**
     * a line break followed by the given number of tabs
     */
    static String indent(int count) {
        // Needs count of at least zero. For example, indent(2) gives a three-char array: a newline
        // followed by two tabs.
        char[] c = new char[count + 1];
        c[0] = "\n".charAt(0);
        for (int n = 1; n < c.length; n++) {
            c[n] = "\t".charAt(0);
        }
        return new String(c);
    }

    /**
     * generates reference representation of an meta data object
     */
    public String toXML() {
        // level starts at 1 for the outer element, 2 for the fields, 3 for type items, and 4
        // inside each description pair. Every increment is undone before the closing text.
        StringBuffer buf = new StringBuffer();
        int level = 1;
        buf.append(indent(level)).append(strings[17]);
        level++;
        buf.append(indent(level)).append(strings[6]).append(name).append(strings[7]);
        // The tag is written in hexadecimal, so 259 appears as 103 and 34665 as 8769.
        buf.append(indent(level)).append(strings[24]).append(strings[2]).append(
                Integer.toHexString(tag)).append(strings[25]);
        // Count, default, format and flags are each written only when set (nonzero or non-empty);
        // the rest always appear.
        if (count != 0) {
            buf.append(indent(level)).append(strings[9]).append(count).append(strings[20]);
        }
        if (defaultValue != 0) {
            buf.append(indent(level)).append(strings[19]).append(defaultValue).append(strings[3]);
        }
        if (format != null && format.length() > 0) {
            buf.append(indent(level)).append(strings[27]).append(format).append(strings[5]);
        }
        if (flags != 0) {
            buf.append(indent(level)).append(strings[28]).append(flags).append(strings[21]);
        }
        buf.append(indent(level)).append(strings[12]);
        level++;
        // One line per allowed type at level 3, printed as its decimal type number.
        for (int n = 0; n < possibleTypes.length; n++) {
            buf.append(indent(level)).append(strings[22]).append(possibleTypes[n]).append(strings[13]);
        }
        level--;
        buf.append(indent(level)).append(strings[14]);
        // Each value is written with descriptions[n] at level 4, so the two arrays must align just
        // as they do for getDesription.
        if (descriptionValues != null && descriptionValues.length > 0) {
            buf.append(indent(level)).append(strings[23]);
            level++;
            for (int n = 0; n < descriptionValues.length; n++) {
                buf.append(indent(level)).append(strings[15]);
                level++;
                buf.append(indent(level)).append(strings[26]).append(descriptionValues[n]).append(strings[18]);
                buf.append(indent(level)).append(strings[11]).append(descriptions[n]).append(strings[8]);
                level--;
                buf.append(indent(level)).append(strings[16]);
            }
            level--;
            buf.append(indent(level)).append(strings[10]);
        }
        // Returns to level 1 for the closing text and ends with one more newline and tab.
        level--;
        buf.append(indent(level)).append(strings[4]);
        buf.append(indent(level));
        return buf.toString();
    }

    /**
     * An instance method that every constructor calls; it delegates to the static addToTables.
     */
    void register(IFDEntryMeta meta) {
        addToTables(meta);
    }

    static void addToTables(IFDEntryMeta meta) {
        // Hashtable.put throws NullPointerException for a null key, so a descriptor with a null
        // name cannot be registered. A repeated name replaces the earlier descriptor.
        byName.put(meta.name, meta);
        // Each registration gets its own MutableInteger key, since the shared lookupKey changes on
        // every lookup.
        byTag.put(new MutableInteger(meta.tag), meta);
    }

    /**
     * converts string representation of 4 byte int field to the int value.
     */
    protected final static int str2int(String source) {
        // getBytes uses the platform default charset. Bytes are packed high-first, so {1, 2, 3, 4}
        // gives 0x01020304. With more than four bytes, the earliest ones are shifted out.
        byte[] b = source.getBytes();
        int out = 0;
        for (int n = 0; n < b.length; n++) {
            out <<= 8;
            // The & 0xff stops sign extension; without it a byte of -1 would OR in 0xFFFFFFFF and
            // wipe the earlier bytes.
            out |= b[n] & 0xff;
        }
        return out;
    }

    /**
     * int value to the 4 byte string
     */
    protected static String int2str(int value) {
        byte[] b = new byte[4];
        for (int n = 0; n < b.length; n++) {
            // n = 0 shifts by 24 and n = 3 by 0, so 0x01020304 becomes bytes 1, 2, 3, 4, the
            // reverse of str2int.
            b[n] = (byte) (value >> (8 * (3 - n)) & 0xff);
        }
        return new String(b);
    }

    /**
     * Provides meta data by known tag. If value of the parameter tag is not
     * correct then returned value will be IFDEntryMeta.UNKNOWN
     */
    public static IFDEntryMeta getMeta(int tag) {
        // Reuses one shared key object instead of allocating per call. The match works only if
        // MutableInteger equality follows its stored value.
        lookupKey.setValue(tag);
        IFDEntryMeta meta = (IFDEntryMeta) byTag.get(lookupKey);
        // Never returns null; an unregistered tag gives UNKNOWN, whose tag is -1.
        if (meta == null) {
            meta = UNKNOWN;
        }
        return meta;
    }

    /**
     * provides meta data by known name (accessor)
     */
    public static IFDEntryMeta getMeta(String name) {
        // Hashtable.get throws NullPointerException for a null name; an unknown name gives
        // UNKNOWN.
        IFDEntryMeta meta = (IFDEntryMeta) byName.get(name);
        if (meta == null) {
            meta = UNKNOWN;
        }
        return meta;
    }

    /**
     * Declared below the constants, so it is set only after all of them; no constant initializer
     * may call getMeta(int).
     */
    static MutableInteger lookupKey = new MutableInteger(0);

    public static boolean flag;

    /**
     * first step of string decoding: a single char gets masked, longer input is returned as is
     */
    private static char[] decodeToChars(String s) {
        // Input of two or more chars is returned unchanged. A single char has its only element
        // XORed with 0x65.
        char[] chars = s.toCharArray();
        int length;
        do {
            length = chars.length;
            if (length >= 2) {
                return chars;
            }
        } while (length == 0);
        chars[0] ^= 0x65;
        return chars;
    }

    /**
     * second step of string decoding: each char is masked with a key depending on its position
     */
    private static String decodeString(char[] cs) {
        // Works in place on the array it is given. The key cycles through five values by position
        // modulo 5, so index 7 uses case 2 with key 40.
        int length = cs.length;
        int cnt = 0;
        do {
            int key;
            switch (cnt % 5) {
                case 0:
                    key = 47;
                    break;
                case 1:
                    key = 104;
                    break;
                case 2:
                    key = 40;
                    break;
                case 3:
                    key = 44;
                    break;
                default:
                    key = 101;
                    break;
            }
            cs[cnt] = (char) (cs[cnt] ^ key);
            cnt++;
        } while (cnt < length);
        // Interning makes equal results share one String instance across all constants.
        return new String(cs).intern();
    }

    /**
     * Filled during class initialization after every constant. It is read only by the join helpers
     * (indices 0 and 1) and by toXML, which run after initialization has finished.
     */
    private static String[] strings = {decodeString(decodeToChars("")), decodeString(decodeToChars("")),
            decodeString(decodeToChars("")), decodeString(decodeToChars("")), decodeString(decodeToChars("")),
            decodeString(decodeToChars("")), decodeString(decodeToChars("")), decodeString(decodeToChars("")),
            decodeString(decodeToChars("")), decodeString(decodeToChars("")), decodeString(decodeToChars("")),
            decodeString(decodeToChars("")), decodeString(decodeToChars("")), decodeString(decodeToChars("")),
            decodeString(decodeToChars("")), decodeString(decodeToChars("")), decodeString(decodeToChars("")),
            decodeString(decodeToChars("")), decodeString(decodeToChars("")), decodeString(decodeToChars("")),
            decodeString(decodeToChars("")), decodeString(decodeToChars("")), decodeString(decodeToChars("")),
            decodeString(decodeToChars("")), decodeString(decodeToChars("")), decodeString(decodeToChars("")),
            decodeString(decodeToChars("")), decodeString(decodeToChars("")), decodeString(decodeToChars(""))};
}
