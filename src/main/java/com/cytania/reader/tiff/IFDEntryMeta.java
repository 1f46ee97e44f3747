/*
 * Builds a static catalogue of TIFF directory-entry descriptors. Each one pairs a tag number and
 * name with expected value-type codes, a default count and default value, flag bits, a
 * value-to-description table, an optional bit-field layout and an XMP schema property. Every
 * constructor ends by registering the new object, either in byName and byTag or, when getCategory
 * names a registered category, in the shared Category registries. The getMeta overloads resolve a
 * tag or name against those tables and fall back to UNKNOWN. toString formats an entry's value for
 * display, and toXML renders one descriptor as nested markup.
 */
package com.cytania.reader.tiff;

import com.cytania.reader.xmp.EXIFShema;
import com.cytania.reader.xmp.TIFFShema;
import com.cytania.reader.xmp.XMPShema;
import com.cytania.util.BitField;
import com.cytania.util.MutableInteger;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * IFD entry meta description
 */
public class IFDEntryMeta implements TiffConstants, IFDEntryTagNumbers {
    /**
     * Text fragments shared by the formatting code. Index 0 is appended after a truncated list, 1
     * separates list items, 2 is the fallback description, and 3 and 4 frame the dumpTags output.
     * The remaining indices are the markup pieces toXML emits, up to index 31, so the array must
     * keep at least 32 entries. Each element passes through decodeToChars and then decodeToString,
     * which XOR the characters in place and intern the result.
     */
    private static String[] labels = {
            decodeToString(decodeToChars("")), decodeToString(decodeToChars("")), decodeToString(decodeToChars("")), decodeToString(decodeToChars("")), decodeToString(decodeToChars("")), decodeToString(decodeToChars("")), decodeToString(decodeToChars("")), decodeToString(decodeToChars("")), decodeToString(decodeToChars("")), decodeToString(decodeToChars("")),
            decodeToString(decodeToChars("")), decodeToString(decodeToChars("")), decodeToString(decodeToChars("")), decodeToString(decodeToChars("")), decodeToString(decodeToChars("")), decodeToString(decodeToChars("")), decodeToString(decodeToChars("")), decodeToString(decodeToChars("")), decodeToString(decodeToChars("")), decodeToString(decodeToChars("")),
            decodeToString(decodeToChars("")), decodeToString(decodeToChars("")), decodeToString(decodeToChars("")), decodeToString(decodeToChars("")), decodeToString(decodeToChars("")), decodeToString(decodeToChars("")), decodeToString(decodeToChars("")), decodeToString(decodeToChars("")), decodeToString(decodeToChars("")), decodeToString(decodeToChars("")),
            decodeToString(decodeToChars("")), decodeToString(decodeToChars(""))
    };
    /**
     * Display name and the key in byName. A second descriptor registered under the same name
     * replaces the first in that table.
     */
    String name;
    /**
     * Tag number. registerMeta wraps it in a new MutableInteger as the byTag key, and UNKNOWN uses
     * -1.
     */
    int tag;
    /**
     * Expected value-type codes. The field starts empty so that the two-argument constructor
     * followed by addPossibleType can build the list one type at a time, as IPTC does.
     */
    int[] possibleTypes = new int[0];
    /**
     * Default element count. A value of 0 means none was given, and toXML then leaves the count
     * element out; UNKNOWN uses -1.
     */
    int count;

    /**
     * Optional format string. In this file only the date-time descriptors set it, and toXML writes
     * it only when it is non-null and non-empty.
     */
    String format;
    /**
     * Default value. toXML skips 0, so an explicit default of 0, as on PHOTOMETRIC_INTERPRETATION
     * or CONTRAST, looks the same in the markup as no default.
     */
    int defaultValue;
    /**
     * Bit flags stored by setFlags, which replaces the whole value. The constants use bit 0 (value
     * 1), bit 1 (value 2), bits 0 and 2 together (value 5), bit 3 (value 8) on most
     * CategorizedEntryMeta constants, bit 4 (value 16) on the TypedEntryMeta constants, and bit 5
     * (value 32) on the NumericCategoryMeta constants.
     */
    int flags;

    /**
     * Known values. descriptions[i] describes values[i], so the two arrays must stay parallel, and
     * descriptions must be at least as long as values because both getDescription and toXML index
     * it by positions in values.
     */
    int[] values = emptyValues;
    /**
     * Replaced wholesale by setDescriptions or setValueMap. setDescriptions stores the caller's
     * array itself rather than a copy.
     */
    String[] descriptions = emptyDescriptions;
    /**
     * Marks entries whose value is an offset to data elsewhere. It is set through setPointer on
     * the offset-style constants and read back through isPointer.
     */
    boolean pointer;
    boolean ifdPointer;
    /**
     * Optional bit-field layout. When it is present, getDesription delegates to it instead of
     * scanning the values table.
     */
    IFDBitField bitField;
    /**
     * XMP schema property linked to this tag. Both setProperty and setSchemaProperty write it.
     */
    XMPShema.Property property;
    /**
     * Caps how many array elements bytesToString, shortsToString and intsToString print. The field
     * is static and not final, so changing it affects the output for every descriptor.
     */
    static int maxElements = 20;
    public static int breakFlag;

    /**
     * Name-to-descriptor table that registerMeta fills for descriptors without a registered
     * category. It is declared before every constant because the constants' constructors write
     * into it during class initialization.
     */
    static final Hashtable byName = new Hashtable();
    /**
     * Tag-to-descriptor table keyed by MutableInteger. The tag-based getMeta overloads probe it
     * with the single shared lookupKey.
     */
    static final Hashtable byTag = new Hashtable();
    /**
     * Maps category names to Category objects. registerMeta and the category-aware getMeta
     * overloads consult it to decide whether the Category registries are used.
     */
    static Hashtable categories = new Hashtable();

    // categories must be known before the metas below register themselves
    static {
        // registerCategory creates each Category only once. A repeated name leaves the existing
        // object in place, so the order of these three calls does not matter.
        registerCategory(decodeToString(decodeToChars("")));
        registerCategory(decodeToString(decodeToChars("")));
        registerCategory(decodeToString(decodeToChars("")));
    }

    /**
     * Unknown meta tag.
     * It's used as placeholder if tag is not defined.
     */
    public static final IFDEntryMeta UNKNOWN = new IFDEntryMeta(decodeToString(decodeToChars("")), -1).setCount(-1);
    /**
     * Subfile bitField
     */
    public static final IFDEntryMeta NEW_SUBFILE_TYPE =
            new IFDEntryMeta(decodeToString(decodeToChars("")), 254, 4, 1).setFieldDefinitions(new IFDBitField()
                    .addField(0, 1,
                            decodeToString(decodeToChars("")), new int[]{1},
                            new String[]{decodeToString(decodeToChars(""))})
                    .addField(1, 1,
                            decodeToString(decodeToChars("")), new int[]{1},
                            new String[]{decodeToString(decodeToChars(""))})
                    .addField(2, 1,
                            decodeToString(decodeToChars("")), new int[]{1},
                            new String[]{decodeToString(decodeToChars(""))})
            );
    /**
     * Subfile type
     */
    public static final IFDEntryMeta SUBFILE_TYPE =
            new IFDEntryMeta(decodeToString(decodeToChars("")), 255, 3, 1)
                    .setValues(new int[]{1, 2, 3}).setDescriptions(new String[]{
                    decodeToString(decodeToChars("")),
                    decodeToString(decodeToChars("")),
                    decodeToString(decodeToChars(""))
            });
    /**
     * The three-argument constructor registers the object first, and setCount, setFlags and
     * setSchemaProperty then modify that same registered instance. This is sound because
     * registration depends only on name and tag, which the constructor has already set.
     */
    public static final IFDEntryMeta IMAGE_WIDTH =
            new IFDEntryMeta(decodeToString(decodeToChars("")), 256, SHORT_LONG).setCount(1).setFlags(1 << 1).setSchemaProperty(TIFFShema.IMAGE_WIDTH);
    /**
     * Same shape as IMAGE_WIDTH: a single value, flag bit 1 and a TIFF schema property.
     */
    public static final IFDEntryMeta IMAGE_LENGTH =
            new IFDEntryMeta(decodeToString(decodeToChars("")), 257, SHORT_LONG).setCount(1).setFlags(1 << 1).setSchemaProperty(TIFFShema.IMAGE_LENGTH);
    /**
     * The three-argument constructor leaves count at 0, so no default count is recorded, and toXML
     * writes no count element for this tag.
     */
    public static final IFDEntryMeta BITS_PER_SAMPLE =
            new IFDEntryMeta(decodeToString(decodeToChars("")), 258, 3).setFlags(1 << 1).setSchemaProperty(TIFFShema.BITS_PER_SAMPLE);

    /**
     * setValueMap copies the DescriptionTable into the parallel values and descriptions arrays.
     * getDescription(5) therefore returns the text added with 5, while an unlisted code such as 11
     * falls back to labels[2]. The default of 1 is non-zero, so toXML writes it.
     */
    public static final IFDEntryMeta COMPRESSION =
            new IFDEntryMeta(decodeToString(decodeToChars("")), 259, 3, 1).setDefaultValue(1).setFlags(1 << 1).setSchemaProperty(TIFFShema.COMPRESSION).
                    setValueMap(
                            new DescriptionTable().
                                    add(1, decodeToString(decodeToChars(""))).
                                    add(2, decodeToString(decodeToChars(""))).
                                    add(3, decodeToString(decodeToChars(""))).

                                    add(4, decodeToString(decodeToChars(""))).
                                    add(5, decodeToString(decodeToChars(""))).
                                    add(6, decodeToString(decodeToChars(""))).
                                    add(7, decodeToString(decodeToChars(""))).
                                    add(8, decodeToString(decodeToChars(""))).
                                    add(9, decodeToString(decodeToChars(""))).
                                    add(10, decodeToString(decodeToChars(""))).

                                    add(32766, decodeToString(decodeToChars(""))).
                                    add(32769, decodeToString(decodeToChars(""))).
                                    add(32771, decodeToString(decodeToChars(""))).
                                    add(32773, decodeToString(decodeToChars(""))).
                                    add(32809, decodeToString(decodeToChars(""))).
                                    add(32895, decodeToString(decodeToChars(""))).
                                    add(32896, decodeToString(decodeToChars(""))).
                                    add(32897, decodeToString(decodeToChars(""))).
                                    add(32898, decodeToString(decodeToChars(""))).
                                    add(32908, decodeToString(decodeToChars(""))).
                                    add(32909, decodeToString(decodeToChars(""))).
                                    add(32946, decodeToString(decodeToChars(""))).
                                    add(32947, decodeToString(decodeToChars(""))).
                                    add(34661, decodeToString(decodeToChars(""))).
                                    add(34676, decodeToString(decodeToChars(""))).
                                    add(34677, decodeToString(decodeToChars(""))).
                                    add(34712, decodeToString(decodeToChars(""))).
                                    add(34713, decodeToString(decodeToChars(""))).
                                    add(65000, decodeToString(decodeToChars(""))).
                                    add(65535, decodeToString(decodeToChars("")))
                    );

    /**
     * The default of 0 is set explicitly, but toXML omits zero defaults. Code 7 is not in the
     * table, so getDescription(7) yields labels[2].
     */
    public static final IFDEntryMeta PHOTOMETRIC_INTERPRETATION =
            new IFDEntryMeta(decodeToString(decodeToChars("")), 262, 3, 1).setSchemaProperty(TIFFShema.PHOTOMETRIC_INTERPRETATION).
                    setDefaultValue(0).setFlags(1 << 1).
                    setValueMap(
                            new DescriptionTable().
                                    add(0, decodeToString(decodeToChars(""))).
                                    add(1, decodeToString(decodeToChars(""))).
                                    add(2, decodeToString(decodeToChars(""))).
                                    add(3, decodeToString(decodeToChars(""))).
                                    add(4, decodeToString(decodeToChars(""))).
                                    add(5, decodeToString(decodeToChars(""))).

                                    add(6, decodeToString(decodeToChars(""))).
                                    add(8, decodeToString(decodeToChars(""))).
                                    add(9, decodeToString(decodeToChars(""))).
                                    add(10, decodeToString(decodeToChars(""))).
                                    add(32803, decodeToString(decodeToChars(""))).
                                    add(32844, decodeToString(decodeToChars(""))).
                                    add(32845, decodeToString(decodeToChars(""))).
                                    add(34892, decodeToString(decodeToChars("")))
                    );

    /**
     * Values and descriptions are passed as two separate arrays. The entry at index i in one pairs
     * with index i in the other, so value 2 maps to the second description.
     */
    public static final IFDEntryMeta TRESHHOLDING =
            new IFDEntryMeta(decodeToString(decodeToChars("")), 263, 3, 1).setDefaultValue(1).setValues(new int[]{1, 2, 3}).setDescriptions(new String[]{
                    decodeToString(decodeToChars("")),
                    decodeToString(decodeToChars("")),
                    decodeToString(decodeToChars(""))});

    /**
     * The four-argument constructor gives count 1, and there is no values table. getDescription
     * therefore returns labels[2] for every input, and getDesription returns an empty string.
     */
    public static final IFDEntryMeta CELL_WIDTH =
            new IFDEntryMeta(decodeToString(decodeToChars("")), 264, 3, 1);

    public static final IFDEntryMeta CELL_LENGTH =
            new IFDEntryMeta(decodeToString(decodeToChars("")), 265, 3, 1);

    /**
     * The default of 1 is the first listed value, so getDescription(getDefaultValue()) returns the
     * first description.
     */
    public static final IFDEntryMeta FILL_ORDER =
            new IFDEntryMeta(decodeToString(decodeToChars("")), 266, 3, 1).setDefaultValue(1).setValues(new int[]{1, 2}).setDescriptions(new String[]{
                    decodeToString(decodeToChars("")),
                    decodeToString(decodeToChars(""))});
    /**
     * Type code 2 with flag bit 0 and no default count. The same pattern is repeated for MAKE,
     * MODEL, SOFTWARE, ARTIST and HOST_COMPUTER.
     */
    public static final IFDEntryMeta IMAGE_DESCRIPTION =
            new IFDEntryMeta(decodeToString(decodeToChars("")), 270, 2).setFlags(1).setSchemaProperty(TIFFShema.IMAGE_DESCRIPTION);
    public static final IFDEntryMeta MAKE =
            new IFDEntryMeta(decodeToString(decodeToChars("")), 271, 2).setFlags(1).setSchemaProperty(TIFFShema.MAKE);
    public static final IFDEntryMeta MODEL =
            new IFDEntryMeta(decodeToString(decodeToChars("")), 272, 2).setFlags(1).setSchemaProperty(TIFFShema.MODEL);
    /**
     * The expected types come from SHORT_LONG, and setPointer marks the value as an offset. No
     * count is set, so toXML leaves it out.
     */
    public static final IFDEntryMeta STRIP_OFFSETS = new IFDEntryMeta(decodeToString(decodeToChars("")), 273, SHORT_LONG).setPointer(true);
    /**
     * The values are 1 to 8, each with one description. Lookup is by equality, so an out-of-range
     * value such as 9 gets labels[2].
     */
    public static final IFDEntryMeta ORIENTATION =
            new IFDEntryMeta(decodeToString(decodeToChars("")), 274, 3, 1).setDefaultValue(1).setSchemaProperty(TIFFShema.ORIENTATION).
                    setValues(new int[]{1, 2, 3, 4, 5, 6, 7, 8}).
                    setDescriptions(new String[]{
                            decodeToString(decodeToChars("")),
                            decodeToString(decodeToChars("")),
                            decodeToString(decodeToChars("")),
                            decodeToString(decodeToChars("")),

                            decodeToString(decodeToChars("")),
                            decodeToString(decodeToChars("")),
                            decodeToString(decodeToChars("")),
                            decodeToString(decodeToChars(""))});

    /**
     * Single value of type 3 with default 1 and a TIFF schema property.
     */
    public static final IFDEntryMeta SAMPLES_PER_PIXEL =
            new IFDEntryMeta(decodeToString(decodeToChars("")), 277, 3, 1).setDefaultValue(1).setSchemaProperty(TIFFShema.SAMPLES_PER_PIXEL);

    /**
     * setCount(1) runs after registration and is equivalent in effect to passing a default count
     * to the four-argument constructor.
     */
    public static final IFDEntryMeta ROWS_PER_STRIP =
            new IFDEntryMeta(decodeToString(decodeToChars("")), 278, SHORT_LONG).setCount(1);
    /**
     * No count is set, which allows one entry per strip as far as this descriptor is concerned;
     * the type list comes from SHORT_LONG.
     */
    public static final IFDEntryMeta STRIP_BYTE_COUNTS =
            new IFDEntryMeta(decodeToString(decodeToChars("")), 279, SHORT_LONG);
    public static final IFDEntryMeta MIN_SAMPLE_VALUE =
            new IFDEntryMeta(decodeToString(decodeToChars("")), 280, 3);
    public static final IFDEntryMeta MAX_SAMPLE_VALUE =
            new IFDEntryMeta(decodeToString(decodeToChars("")), 281, 3);
    /**
     * Type 5 with count 1. When the entry's type is TIFF_RATIONAL, toString(IFDEntry) prints it
     * from the first two ints of the value array.
     */
    public static final IFDEntryMeta X_RESOLUTION =
            new IFDEntryMeta(decodeToString(decodeToChars("")), 282, 5, 1).setFlags(1 << 1).setSchemaProperty(TIFFShema.X_RESOLUTION);
    public static final IFDEntryMeta Y_RESOLUTION =
            new IFDEntryMeta(decodeToString(decodeToChars("")), 283, 5, 1).setFlags(1 << 1).setSchemaProperty(TIFFShema.Y_RESOLUTION);

    /**
     * setSchemaProperty can come last in the chain because every setter returns this and the
     * object is already registered.
     */
    public static final IFDEntryMeta PLANAR_CONFIGURATION =
            new IFDEntryMeta(decodeToString(decodeToChars("")), 284, 3, 1).setDefaultValue(1).setFlags(1 << 1).setValues(new int[]{1, 2}).
                    setDescriptions(new String[]{
                            decodeToString(decodeToChars("")),
                            decodeToString(decodeToChars(""))}).setSchemaProperty(TIFFShema.PLANAR_CONFIGURATION);
    /**
     * Type 4, marked as a pointer, with no default count.
     */
    public static final IFDEntryMeta FREE_OFFSETS =
            new IFDEntryMeta(decodeToString(decodeToChars("")), 288, 4).setPointer(true);
    public static final IFDEntryMeta FREE_BYTE_COUNTS =
            new IFDEntryMeta(decodeToString(decodeToChars("")), 289, 4).setPointer(true);
    /**
     * The default of 2 lies inside the listed values 1 to 5, so getDescription(getDefaultValue())
     * returns the second description.
     */
    public static final IFDEntryMeta GRAY_RESPONSE_UNIT =
            new IFDEntryMeta(decodeToString(decodeToChars("")), 290, 3, 1).setDefaultValue(2).setValues(new int[]{1, 2, 3, 4, 5}).setDescriptions(new String[]{
                    decodeToString(decodeToChars("")),
                    decodeToString(decodeToChars("")),
                    decodeToString(decodeToChars("")),
                    decodeToString(decodeToChars("")),
                    decodeToString(decodeToChars(""))});
    public static final IFDEntryMeta GRAY_RESPONSE_CURVE =
            new IFDEntryMeta(decodeToString(decodeToChars("")), 291, 3);
    /**
     * The default of 2 maps to the second of the three descriptions, and flag bit 1 and the schema
     * property are set on the same instance.
     */
    public static final IFDEntryMeta RESOLUTION_UNIT =
            new IFDEntryMeta(decodeToString(decodeToChars("")), 296, 3, 1).setDefaultValue(2).setFlags(1 << 1).setSchemaProperty(TIFFShema.RESOLUTION_UNIT).
                    setValues(new int[]{1, 2, 3}).setDescriptions(new String[]{
                    decodeToString(decodeToChars("")),
                    decodeToString(decodeToChars("")),
                    decodeToString(decodeToChars(""))});
    public static final IFDEntryMeta SOFTWARE =
            new IFDEntryMeta(decodeToString(decodeToChars("")), 305, 2).setFlags(1).setSchemaProperty(TIFFShema.SOFTWARE);
    /**
     * Count 20 plus a format string. This is one of the few descriptors for which toXML writes a
     * format element.
     */
    public static final IFDEntryMeta DATE_TIME =
            new IFDEntryMeta(decodeToString(decodeToChars("")), 306, 2, 20).setFlags(1).setFormat(decodeToString(decodeToChars(""))).setSchemaProperty(TIFFShema.DATE_TIME);
    public static final IFDEntryMeta ARTIST =
            new IFDEntryMeta(decodeToString(decodeToChars("")), 315, 2).setFlags(1).setSchemaProperty(TIFFShema.ARTIST);
    public static final IFDEntryMeta HOST_COMPUTER =
            new IFDEntryMeta(decodeToString(decodeToChars("")), 316, 2).setFlags(1);

    public static final IFDEntryMeta PREDICTOR =
            new IFDEntryMeta(decodeToString(decodeToChars("")), 317, 3, 1).setDefaultValue(1).setValues(new int[]{1, 2}).setDescriptions(new String[]{
                    decodeToString(decodeToChars("")),
                    decodeToString(decodeToChars(""))});

    /**
     * Type 5 with default count 2. PRIMARY_CHROMATICITIES below uses the same type with count 6.
     */
    public static final IFDEntryMeta WHITE_POINT =
            new IFDEntryMeta(decodeToString(decodeToChars("")), 318, 5, 2).setSchemaProperty(TIFFShema.WHITE_POINT);
    public static final IFDEntryMeta PRIMARY_CHROMATICITIES =
            new IFDEntryMeta(decodeToString(decodeToChars("")), 319, 5, 6).setSchemaProperty(TIFFShema.PRIMARY_CHROMATICITIES);

    /**
     * Its tag of 301 is lower than the tags declared just above it. byTag lookups do not depend on
     * declaration order.
     */
    public static final IFDEntryMeta TRANSFER_FUNCTION =
            new IFDEntryMeta(decodeToString(decodeToChars("")), 301, 3).setSchemaProperty(TIFFShema.TRANSFER_FUNCTION);
    public static final IFDEntryMeta COLOR_MAP =
            new IFDEntryMeta(decodeToString(decodeToChars("")), 320, 3);

    public static final IFDEntryMeta TILE_WIDTH =
            new IFDEntryMeta(decodeToString(decodeToChars("")), 322, SHORT_LONG).setCount(1);
    public static final IFDEntryMeta TILE_LENGTH =
            new IFDEntryMeta(decodeToString(decodeToChars("")), 323, SHORT_LONG).setCount(1);
    /**
     * Type 4, marked as a pointer. TILE_BYTE_COUNTS below is also marked as a pointer but uses the
     * SHORT_LONG type list.
     */
    public static final IFDEntryMeta TILE_OFFSETS =
            new IFDEntryMeta(decodeToString(decodeToChars("")), 324, 4).setPointer(true);
    public static final IFDEntryMeta TILE_BYTE_COUNTS =
            new IFDEntryMeta(decodeToString(decodeToChars("")), 325, SHORT_LONG).setPointer(true);

    public static final IFDEntryMeta BAD_FAX_LINES =
            new IFDEntryMeta(decodeToString(decodeToChars("")), 326, SHORT_LONG).setCount(1);

    /**
     * Uses the three-argument constructor plus setCount(1); the count is assigned after
     * registration. The values are 0, 1 and 2.
     */
    public static final IFDEntryMeta CLEAN_FAX_DATA =
            new IFDEntryMeta(decodeToString(decodeToChars("")), 327, 3).setCount(1).
                    setValues(new int[]{0, 1, 2}).setDescriptions(new String[]{
                    decodeToString(decodeToChars("")),
                    decodeToString(decodeToChars("")),
                    decodeToString(decodeToChars(""))});

    public static final IFDEntryMeta CONSECUTIVE_BAD_FAX_LINES =
            new IFDEntryMeta(decodeToString(decodeToChars("")), 328, SHORT_LONG).setCount(1);

    /**
     * The expected types come from LONG_IFD, and the entry is marked as a pointer. isIfdPointer is
     * independent of setPointer and is not set here.
     */
    public static final IFDEntryMeta SUB_IFDS =
            new IFDEntryMeta(decodeToString(decodeToChars("")), 330, LONG_IFD).setPointer(true);

    public static final IFDEntryMeta INK_SET =
            new IFDEntryMeta(decodeToString(decodeToChars("")), 332, 3, 1);

    public static final IFDEntryMeta INK_NAMES =
            new IFDEntryMeta(decodeToString(decodeToChars("")), 333, 2);

    public static final IFDEntryMeta NUMBER_OF_INKS =
            new IFDEntryMeta(decodeToString(decodeToChars("")), 334, 3, 1);

    /**
     * The type list comes from BYTE_SHORT, and no default count is given.
     */
    public static final IFDEntryMeta DOT_RANGE =
            new IFDEntryMeta(decodeToString(decodeToChars("")), 336, BYTE_SHORT);

    public static final IFDEntryMeta TARGET_PRINTER =
            new IFDEntryMeta(decodeToString(decodeToChars("")), 337, 2);

    /**
     * No count is set, so the entry can carry several values; each one is described individually
     * through getDescription.
     */
    public static final IFDEntryMeta EXTRA_SAMPLES =
            new IFDEntryMeta(decodeToString(decodeToChars("")), 338, 3).
                    setValues(new int[]{0, 1, 2}).setDescriptions(new String[]{
                    decodeToString(decodeToChars("")),
                    decodeToString(decodeToChars("")),
                    decodeToString(decodeToChars(""))});
    /**
     * The values are 1 to 6 with matching descriptions, and no default value is given, so toXML
     * omits it.
     */
    public static final IFDEntryMeta SAMPLE_FORMAT =
            new IFDEntryMeta(decodeToString(decodeToChars("")), 339, 3).
                    setValues(new int[]{1, 2, 3, 4, 5, 6}).setDescriptions(new String[]{
                    decodeToString(decodeToChars("")),
                    decodeToString(decodeToChars("")),
                    decodeToString(decodeToChars("")),
                    decodeToString(decodeToChars("")),
                    decodeToString(decodeToChars("")),
                    decodeToString(decodeToChars(""))});

    /**
     * The expected type is given as 0, so getType on this descriptor's only possible type reads
     * TYPES[0].
     */
    public static final IFDEntryMeta S_MIN_SAMPLE_VALUE =
            new IFDEntryMeta(decodeToString(decodeToChars("")), 340, 0);
    public static final IFDEntryMeta S_MAX_SAMPLE_VALUE =
            new IFDEntryMeta(decodeToString(decodeToChars("")), 341, 0);
    public static final IFDEntryMeta TRANSFER_RANGE =
            new IFDEntryMeta(decodeToString(decodeToChars("")), 342, 3, 6);
    /**
     * Marked as a pointer with count 1. The neighbouring JPEG_DATA_LENGTH uses the same type and
     * count but is not a pointer.
     */
    public static final IFDEntryMeta JPEG_SOI = new IFDEntryMeta(decodeToString(decodeToChars("")), 513, 4, 1).setPointer(true);
    public static final IFDEntryMeta JPEG_DATA_LENGTH = new IFDEntryMeta(decodeToString(decodeToChars("")), 514, 4, 1);
    /**
     * Type 5 with default count 3, linked to a TIFF schema property.
     */
    public static final IFDEntryMeta YCC_COEFFICIENTS = new IFDEntryMeta(decodeToString(decodeToChars("")), 529, 5, 3).setSchemaProperty(TIFFShema.YCC_COEFFICIENTS);
    public static final IFDEntryMeta YCC_SUBSAMPLING = new IFDEntryMeta(decodeToString(decodeToChars("")), 530, 3, 2).setSchemaProperty(TIFFShema.YCC_SUBSAMPLING);
    /**
     * The default of 1 is the first of the two listed values.
     */
    public static final IFDEntryMeta YCC_POSITIONING = new IFDEntryMeta(decodeToString(decodeToChars("")), 531, 3, 1).setDefaultValue(1).setSchemaProperty(TIFFShema.YCC_POSITIONING).
            setValues(new int[]{1, 2}).setDescriptions(new String[]{
            decodeToString(decodeToChars("")),
            decodeToString(decodeToChars(""))});

    /**
     * Built as ArrayMeta. Because every constructor in this class calls register, the subclass
     * instance is registered under whatever category its getCategory returns.
     */
    public static final IFDEntryMeta REFERENCE_BLACK_WHITE =
            new ArrayMeta(decodeToString(decodeToChars("")), 532, 5, 6).setSchemaProperty(TIFFShema.REFERENCE_BLACK_WHITE);

    /**
     * Flags value 5 (bits 0 and 2), which APP13, IPTC and IPTC2 share; the type code is 1.
     */
    public static final IFDEntryMeta XMP =
            new IFDEntryMeta(decodeToString(decodeToChars("")), 700, 1).setFlags((1 << 0) + (1 << 2));

    public static final IFDEntryMeta COPYRIGHT =
            new IFDEntryMeta(decodeToString(decodeToChars("")), 33432, 2).setSchemaProperty(TIFFShema.COPYRIGHT);

    /**
     * The tag is written in hex: 0x8649 is 34377.
     */
    public static final IFDEntryMeta APP13 =
            new IFDEntryMeta(decodeToString(decodeToChars("")), 0x8649, 7).setFlags((1 << 0) + (1 << 2));

    /**
     * The two-argument constructor leaves possibleTypes empty, and the two addPossibleType calls
     * then make it {7, 1}.
     */
    public static final IFDEntryMeta IPTC =
            new IFDEntryMeta(decodeToString(decodeToChars("")), 33723).addPossibleType(7).addPossibleType(1).setFlags((1 << 0) + (1 << 2));
    public static final IFDEntryMeta IPTC2 =
            new IFDEntryMeta(decodeToString(decodeToChars("")), 34152, 7).setFlags((1 << 0) + (1 << 2));

    /**
     * Built as HexOffsetMeta and marked as a pointer. It registers through the same constructor
     * path as the plain descriptors.
     */
    public static final IFDEntryMeta EXIF_POINTER =
            new HexOffsetMeta(decodeToString(decodeToChars("")), 34665, 4, 1).setPointer(true);

    public static final IFDEntryMeta GPSInfo_IFD_POINTER =
            new IFDEntryMeta(decodeToString(decodeToChars("")), 34853, 4, 1).setPointer(true);
    public static final IFDEntryMeta INTEROPERABILITY_IFD_POINTER =
            new IFDEntryMeta(decodeToString(decodeToChars("")), 40965, 4, 1).setPointer(true);

    /**
     * The default is the big-endian packing of a string's bytes produced by str2int, and int2str
     * turns a four-byte packing back into text. Both the type code 7 and the count 4 are fixed
     * here.
     */
    public static final IFDEntryMeta FLASHPIX_VERSION =
            new AsciiOffsetAltMeta(decodeToString(decodeToChars("")), 40960, 7, 4).setDefaultValue(str2int(decodeToString(decodeToChars("")))).
                    setSchemaProperty(EXIFShema.getShemaProperty(decodeToString(decodeToChars(""))));
    /**
     * Same construction as FLASHPIX_VERSION, but as AsciiOffsetMeta under tag 36864.
     */
    public static final IFDEntryMeta EXIF_VERSION =
            new AsciiOffsetMeta(decodeToString(decodeToChars("")), 36864, 7, 4).setDefaultValue(str2int(decodeToString(decodeToChars("")))).
                    setSchemaProperty(EXIFShema.getShemaProperty(decodeToString(decodeToChars(""))));

    /**
     * The values are 1 and 0xffff (65535). getDescription(65535) returns the second description,
     * and any other value returns labels[2].
     */
    public static final IFDEntryMeta COLOR_SPACE =
            new IFDEntryMeta(decodeToString(decodeToChars("")), 40961, 7, 4).setDefaultValue(1).
                    setSchemaProperty(EXIFShema.getShemaProperty(decodeToString(decodeToChars("")))).setValues(new int[]{1, 0xffff}).
                    setDescriptions(new String[]{decodeToString(decodeToChars("")), decodeToString(decodeToChars(""))});

    /**
     * Built as ByteEntryMeta with count 4 set after registration.
     */
    public static final IFDEntryMeta COMPONENTS_CONFIGURATION =
            new ByteEntryMeta(decodeToString(decodeToChars("")), 37121, 7).setCount(4).setSchemaProperty(EXIFShema.COMPONENTS_CONFIGURATION);
    public static final IFDEntryMeta COMPRESSED_BITS_PER_PIXEL =
            new IFDEntryMeta(decodeToString(decodeToChars("")), 37122, 5, 1).setSchemaProperty(EXIFShema.COMPRESSED_BITS_PER_PIXEL);
    public static final IFDEntryMeta PIXEL_X_DIMENSION =
            new IFDEntryMeta(decodeToString(decodeToChars("")), 40962, SHORT_LONG).setCount(1).setSchemaProperty(EXIFShema.PIXEL_X_DIMENSION);

    public static final IFDEntryMeta PIXEL_Y_DIMENSION =
            new IFDEntryMeta(decodeToString(decodeToChars("")), 40963, SHORT_LONG).setCount(1).setSchemaProperty(EXIFShema.PIXEL_Y_DIMENSION);
    /**
     * Text type with count 13, linked to an EXIF schema property.
     */
    public static final IFDEntryMeta RELATED_SOUND_FILE =
            new IFDEntryMeta(decodeToString(decodeToChars("")), 40964, 2).setCount(13).setSchemaProperty(EXIFShema.RELATED_SOUND_FILE);
    /**
     * Same layout as DATE_TIME, with count 20 and a format string, but linked to an EXIF property.
     */
    public static final IFDEntryMeta DATE_TIME_ORIGINAL =
            new IFDEntryMeta(decodeToString(decodeToChars("")), 36867, 2, 20).setFlags(1).setFormat(decodeToString(decodeToChars(""))).setSchemaProperty(EXIFShema.DATE_TIME_ORIGINAL);
    public static final IFDEntryMeta DATE_TIME_DIGITIZED =
            new IFDEntryMeta(decodeToString(decodeToChars("")), 36868, 2, 20).setFlags(1).setFormat(decodeToString(decodeToChars(""))).setSchemaProperty(EXIFShema.DATE_TIME_DIGITIZED);
    /**
     * The count is passed explicitly as 0, which is the same as not setting it; toXML omits it.
     */
    public static final IFDEntryMeta SUB_SEC_TIME =
            new IFDEntryMeta(decodeToString(decodeToChars("")), 37520, 2, 0).setFlags(1);
    public static final IFDEntryMeta SUB_SEC_TIME_ORIGINAL =
            new IFDEntryMeta(decodeToString(decodeToChars("")), 37521, 2, 0).setFlags(1);
    public static final IFDEntryMeta SUB_SEC_TIME_DIGITIZED =
            new IFDEntryMeta(decodeToString(decodeToChars("")), 37522, 2, 0).setFlags(1);

    /**
     * CategorizedEntryMeta constants carry flag bit 3 (value 8). Whether one lands in byName and
     * byTag or in Category.registry depends on what that subclass's getCategory returns at
     * registration time.
     */
    public static final IFDEntryMeta EXPOSURE_TIME =
            new CategorizedEntryMeta(decodeToString(decodeToChars("")), 33434, 5, 1).setFlags(1 << 3).setSchemaProperty(EXIFShema.EXPOSURE_TIME);
    public static final IFDEntryMeta F_NUMBER =
            new CategorizedEntryMeta(decodeToString(decodeToChars("")), 33437, 5, 1).setFlags(1 << 3).setSchemaProperty(EXIFShema.F_NUMBER);
    /**
     * The default of -1 is non-zero, so toXML writes it even though -1 is not among the described
     * codes 0 to 8.
     */
    public static final IFDEntryMeta EXPOSURE_PROGRAM =
            new CategorizedEntryMeta(decodeToString(decodeToChars("")), 34850, 3, 1).setDefaultValue(-1).setFlags(1 << 3).setSchemaProperty(EXIFShema.EXPOSURE_PROGRAM).
                    setValueMap(new DescriptionTable().add(0, decodeToString(decodeToChars(""))).
                            add(1, decodeToString(decodeToChars(""))).
                            add(2, decodeToString(decodeToChars(""))).
                            add(3, decodeToString(decodeToChars(""))).
                            add(4, decodeToString(decodeToChars(""))).
                            add(5, decodeToString(decodeToChars(""))).
                            add(6, decodeToString(decodeToChars(""))).
                            add(7, decodeToString(decodeToChars(""))).
                            add(8, decodeToString(decodeToChars("")))
                    );

    public static final IFDEntryMeta SPECTRAL_SENSITIVITY =
            new CategorizedEntryMeta(decodeToString(decodeToChars("")), 34852, 2).setFlags(1 << 3).setSchemaProperty(EXIFShema.SPECTRAL_SENSITIVITY);
    public static final IFDEntryMeta ISO_SPEED_RATINGS =
            new CategorizedEntryMeta(decodeToString(decodeToChars("")), 34855, 3).setFlags(1 << 3).setSchemaProperty(EXIFShema.ISO_SPEED_RATINGS);
    /**
     * Unlike its neighbours, OECF sets no flags, so flags stays 0 and toXML leaves it out.
     */
    public static final IFDEntryMeta OECF =
            new CategorizedEntryMeta(decodeToString(decodeToChars("")), 34856, 7).setSchemaProperty(EXIFShema.OECF);
    /**
     * Type 10 with count 1. BRIGHTNESS_VALUE and EXPOSURE_BIAS_VALUE below use the same type.
     */
    public static final IFDEntryMeta SHUTTER_SPEED_VALUE =
            new CategorizedEntryMeta(decodeToString(decodeToChars("")), 37377, 10, 1).setFlags(1 << 3).setSchemaProperty(EXIFShema.SHUTTER_SPEED_VALUE);
    public static final IFDEntryMeta APERTURE_VALUE =
            new CategorizedEntryMeta(decodeToString(decodeToChars("")), 37378, 5, 1).setFlags(1 << 3).setSchemaProperty(EXIFShema.APERTURE_VALUE);
    public static final IFDEntryMeta BRIGHTNESS_VALUE =
            new CategorizedEntryMeta(decodeToString(decodeToChars("")), 37379, 10, 1).setFlags(1 << 3).setSchemaProperty(EXIFShema.BRIGHTNESS_VALUE);
    public static final IFDEntryMeta EXPOSURE_BIAS_VALUE =
            new CategorizedEntryMeta(decodeToString(decodeToChars("")), 37380, 10, 1).setFlags(1 << 3).setSchemaProperty(EXIFShema.EXPOSURE_BIAS_VALUE);
    public static final IFDEntryMeta MAX_APERTURE_VALUE =
            new CategorizedEntryMeta(decodeToString(decodeToChars("")), 37381, 5, 1).setFlags(1 << 3).setSchemaProperty(EXIFShema.MAX_APERTURE_VALUE);
    public static final IFDEntryMeta SUBJECT_DISTANCE =
            new CategorizedEntryMeta(decodeToString(decodeToChars("")), 37382, 5, 1).setFlags(1 << 3).setSchemaProperty(EXIFShema.SUBJECT_DISTANCE);
    /**
     * Code 255 is listed alongside 0 to 6. Any other code, such as 7, falls back to labels[2] in
     * getDescription.
     */
    public static final IFDEntryMeta METERING_MODE =
            new CategorizedEntryMeta(decodeToString(decodeToChars("")), 37383, 3, 1).setFlags(1 << 3).setSchemaProperty(EXIFShema.METERING_MODE).
                    setValueMap(new DescriptionTable().add(0, decodeToString(decodeToChars(""))).
                            add(1, decodeToString(decodeToChars(""))).
                            add(2, decodeToString(decodeToChars(""))).
                            add(3, decodeToString(decodeToChars(""))).
                            add(4, decodeToString(decodeToChars(""))).
                            add(5, decodeToString(decodeToChars(""))).
                            add(6, decodeToString(decodeToChars(""))).
                            add(255, decodeToString(decodeToChars("")))
                    );

    /**
     * The described codes jump from 3 to 17 and end with 255. Intermediate codes such as 10 are
     * not in the table and fall back to labels[2].
     */
    public static final IFDEntryMeta LIGHT_SOURCE =
            new CategorizedEntryMeta(decodeToString(decodeToChars("")), 37384, 3, 1).setFlags(1 << 3).setSchemaProperty(EXIFShema.LIGHT_SOURCE).
                    setValueMap(new DescriptionTable().add(0, decodeToString(decodeToChars(""))).
                            add(1, decodeToString(decodeToChars(""))).
                            add(2, decodeToString(decodeToChars(""))).
                            add(3, decodeToString(decodeToChars(""))).
                            add(17, decodeToString(decodeToChars(""))).
                            add(18, decodeToString(decodeToChars(""))).
                            add(19, decodeToString(decodeToChars(""))).
                            add(20, decodeToString(decodeToChars(""))).
                            add(21, decodeToString(decodeToChars(""))).
                            add(22, decodeToString(decodeToChars(""))).
                            add(255, decodeToString(decodeToChars("")))
                    );

    /**
     * getDesription prefers bitField, so FLASH values are described through IFDBitField.describe
     * rather than a values table, which this constant never sets. The third field reuses
     * labels[2], the same text getDescription returns for unknown values.
     */
    public static final IFDEntryMeta FLASH =
            new CategorizedEntryMeta(decodeToString(decodeToChars("")), 37385, 3, 1).setFlags(1 << 3).setSchemaProperty(EXIFShema.FLASH).setFieldDefinitions(
                    new IFDBitField().addField(0, 1,
                            decodeToString(decodeToChars("")), new int[]{0, 1},
                            new String[]{decodeToString(decodeToChars("")), decodeToString(decodeToChars(""))}).

                            addField(1, 2,
                                    decodeToString(decodeToChars("")), new int[]{0, 2, 3},
                                    new String[]{decodeToString(decodeToChars("")), decodeToString(decodeToChars("")), decodeToString(decodeToChars(""))}).
                            addField(3, 2,
                                    decodeToString(decodeToChars("")), new int[]{0, 1, 2, 3},
                                    new String[]{labels[2], decodeToString(decodeToChars("")), decodeToString(decodeToChars("")), decodeToString(decodeToChars(""))}).
                            addField(5, 1,
                                    decodeToString(decodeToChars("")), new int[]{0, 1},
                                    new String[]{decodeToString(decodeToChars("")), decodeToString(decodeToChars(""))}).
                            addField(6, 1,
                                    decodeToString(decodeToChars("")), new int[]{0, 1},
                                    new String[]{decodeToString(decodeToChars("")), decodeToString(decodeToChars(""))})
            );

    /**
     * Type 5 with count 1 and flag bit 3, with no default value.
     */
    public static final IFDEntryMeta FOCAL_LENGTH =
            new CategorizedEntryMeta(decodeToString(decodeToChars("")), 37386, 5, 1).setFlags(1 << 3).setSchemaProperty(EXIFShema.FOCAL_LENGTH);
    public static final IFDEntryMeta SUBJECT_AREA =
            new CategorizedEntryMeta(decodeToString(decodeToChars("")), 37396, 5, 1).setFlags(1 << 3).setSchemaProperty(EXIFShema.SUBJECT_AREA);

    /**
     * Type 3 with count 4; no schema property is set, so getProperty returns null.
     */
    public static final IFDEntryMeta FLASH_ENERGY =
            new CategorizedEntryMeta(decodeToString(decodeToChars("")), 41483, 3, 4).setFlags(1 << 3);
    public static final IFDEntryMeta SPATIAL_FREQUENCY_RESPONSE =
            new CategorizedEntryMeta(decodeToString(decodeToChars("")), 41484, 7).setFlags(1 << 3).setSchemaProperty(EXIFShema.SPATIAL_FREQUENCY_RESPONSE);
    public static final IFDEntryMeta FOCAL_PLANE_X_RESOLUTION =
            new CategorizedEntryMeta(decodeToString(decodeToChars("")), 41486, 5, 1).setFlags(1 << 3).setSchemaProperty(EXIFShema.FOCAL_PLANE_X_RESOLUTION);
    public static final IFDEntryMeta FOCAL_PLANE_Y_RESOLUTION =
            new CategorizedEntryMeta(decodeToString(decodeToChars("")), 41487, 5, 1).setFlags(1 << 3).setSchemaProperty(EXIFShema.FOCAL_PLANE_y_RESOLUTION);
    /**
     * Setter order in the chain does not matter: the default of 2 is set after the flags and
     * property, and it maps to the second description.
     */
    public static final IFDEntryMeta FOCAL_PLANE_RESOLUTION_UNIT =
            new CategorizedEntryMeta(decodeToString(decodeToChars("")), 41488, 3, 1).setFlags(1 << 3).setSchemaProperty(EXIFShema.FOCAL_PLANE_RESOLUTION_UNIT).setDefaultValue(2).setValues(new int[]{1, 2, 3}).
                    setDescriptions(new String[]{decodeToString(decodeToChars("")), decodeToString(decodeToChars("")), decodeToString(decodeToChars(""))});
    public static final IFDEntryMeta SUBJECT_LOCATION =
            new CategorizedEntryMeta(decodeToString(decodeToChars("")), 37396, 3, 2).setFlags(1 << 3).setSchemaProperty(EXIFShema.SUBJECT_LOCATION);
    /**
     * Single rational value with flag bit 3 and an EXIF property.
     */
    public static final IFDEntryMeta EXPOSURE_INDEX =
            new CategorizedEntryMeta(decodeToString(decodeToChars("")), 41493, 5, 1).setFlags(1 << 3).setSchemaProperty(EXIFShema.EXPOSURE_INDEX);
    /**
     * The described codes are 1 to 5, 7 and 8. Code 6 is absent and falls back to labels[2].
     */
    public static final IFDEntryMeta SENSING_METHOD =
            new CategorizedEntryMeta(decodeToString(decodeToChars("")), 41495, 3, 1).setFlags(1 << 3).setSchemaProperty(EXIFShema.SENSING_METHOD).
                    setValueMap(new DescriptionTable().add(1, decodeToString(decodeToChars(""))).
                            add(2, decodeToString(decodeToChars(""))).
                            add(3, decodeToString(decodeToChars(""))).
                            add(4, decodeToString(decodeToChars(""))).
                            add(5, decodeToString(decodeToChars(""))).
                            add(7, decodeToString(decodeToChars(""))).
                            add(8, decodeToString(decodeToChars(""))));

    /**
     * The default of 3 is also the only listed value, so getDescription(3) returns the single
     * description.
     */
    public static final IFDEntryMeta FILE_SOURCE =
            new CategorizedEntryMeta(decodeToString(decodeToChars("")), 41728, 7, 1).setDefaultValue(3).setFlags(1 << 3).setSchemaProperty(EXIFShema.FILE_SOURCE).
                    setValues(new int[]{3}).setDescriptions(new String[]{decodeToString(decodeToChars(""))});
    /**
     * The default of 1 is the only listed value, paired with one description.
     */
    public static final IFDEntryMeta SCENE_TYPE =
            new CategorizedEntryMeta(decodeToString(decodeToChars("")), 41729, 7, 1).setDefaultValue(1).setFlags(1 << 3).setSchemaProperty(EXIFShema.SCENE_TYPE).
                    setValues(new int[]{1}).setDescriptions(new String[]{decodeToString(decodeToChars(""))});
    public static final IFDEntryMeta CFA_PATTERN =
            new CategorizedEntryMeta(decodeToString(decodeToChars("")), 41730, 7).setFlags(1 << 3).setSchemaProperty(EXIFShema.CFA_PATTERN);
    /**
     * Built as TextEntryMeta with type code 7 and flag bit 3.
     */
    public static final IFDEntryMeta USER_COMMENT =
            new TextEntryMeta(decodeToString(decodeToChars("")), 37510, 7).setFlags(1 << 3)
                    .setSchemaProperty(EXIFShema.USER_COMMENT);
    /**
     * The values are 0 and 1; no default is set, so toXML omits it.
     */
    public static final IFDEntryMeta CUSTOM_RENDERED =
            new CategorizedEntryMeta(decodeToString(decodeToChars("")), 41985, 3, 1).setFlags(1 << 3).
                    setValues(new int[]{0, 1}).setDescriptions(new String[]{
                    decodeToString(decodeToChars("")),
                    decodeToString(decodeToChars(""))});
    /**
     * The values are 0, 1 and 2, each paired by index with a description.
     */
    public static final IFDEntryMeta EXPOSURE_MODE =
            new CategorizedEntryMeta(decodeToString(decodeToChars("")), 41986, 3, 1).setFlags(1 << 3).
                    setValues(new int[]{0, 1, 2}).setDescriptions(new String[]{
                    decodeToString(decodeToChars("")),
                    decodeToString(decodeToChars("")),
                    decodeToString(decodeToChars(""))});
    public static final IFDEntryMeta WHITE_BALANCE =
            new CategorizedEntryMeta(decodeToString(decodeToChars("")), 41987, 3, 1).setFlags(1 << 3).
                    setValues(new int[]{0, 1}).setDescriptions(new String[]{
                    decodeToString(decodeToChars("")),
                    decodeToString(decodeToChars(""))});
    /**
     * Type 5 with count 1 and no description table.
     */
    public static final IFDEntryMeta DIGITAL_ZOOM_RATIO =
            new CategorizedEntryMeta(decodeToString(decodeToChars("")), 41988, 5, 1).setFlags(1 << 3);
    public static final IFDEntryMeta FOCAL_LENGTH_IN_35_MM_FILM =
            new CategorizedEntryMeta(decodeToString(decodeToChars("")), 41989, 3, 1).setFlags(1 << 3);
    public static final IFDEntryMeta SCENE_CAPTURE_TYPE =
            new CategorizedEntryMeta(decodeToString(decodeToChars("")), 41990, 3, 1).setFlags(1 << 3).
                    setValues(new int[]{0, 1, 2, 3}).setDescriptions(new String[]{
                    decodeToString(decodeToChars("")),
                    decodeToString(decodeToChars("")),
                    decodeToString(decodeToChars("")),
                    decodeToString(decodeToChars(""))});
    /**
     * The values are 0 to 4, with five descriptions in matching order.
     */
    public static final IFDEntryMeta GAIN_CONTROL =
            new CategorizedEntryMeta(decodeToString(decodeToChars("")), 41991, 3, 1).setFlags(1 << 3).
                    setValues(new int[]{0, 1, 2, 3, 4}).setDescriptions(new String[]{
                    decodeToString(decodeToChars("")),
                    decodeToString(decodeToChars("")),
                    decodeToString(decodeToChars("")),
                    decodeToString(decodeToChars("")),
                    decodeToString(decodeToChars(""))});
    /**
     * The default of 0 is set but does not appear in toXML, which skips zero defaults.
     */
    public static final IFDEntryMeta CONTRAST =
            new CategorizedEntryMeta(decodeToString(decodeToChars("")), 41992, 3, 1).setFlags(1 << 3).setDefaultValue(0).
                    setValues(new int[]{0, 1, 2}).setDescriptions(new String[]{
                    decodeToString(decodeToChars("")),
                    decodeToString(decodeToChars("")),
                    decodeToString(decodeToChars(""))});
    public static final IFDEntryMeta SATURATION =
            new CategorizedEntryMeta(decodeToString(decodeToChars("")), 41993, 3, 1).setFlags(1 << 3).setDefaultValue(0).
                    setValues(new int[]{0, 1, 2}).setDescriptions(new String[]{
                    decodeToString(decodeToChars("")),
                    decodeToString(decodeToChars("")),
                    decodeToString(decodeToChars(""))});
    public static final IFDEntryMeta SHARPNESS =
            new CategorizedEntryMeta(decodeToString(decodeToChars("")), 41994, 3, 1).setFlags(1 << 3).setDefaultValue(0).
                    setValues(new int[]{0, 1, 2}).setDescriptions(new String[]{
                    decodeToString(decodeToChars("")),
                    decodeToString(decodeToChars("")),
                    decodeToString(decodeToChars(""))});
    /**
     * Type code 7 with an explicit count of 0, so no count is recorded.
     */
    public static final IFDEntryMeta DEVICE_SETTINGS_DESCRIPTION =
            new CategorizedEntryMeta(decodeToString(decodeToChars("")), 41995, 7, 0).setFlags(1 << 3);
    public static final IFDEntryMeta SUBJECT_DISTANCE_RANGE =
            new CategorizedEntryMeta(decodeToString(decodeToChars("")), 41996, 3, 1).setFlags(1 << 3).setDefaultValue(0).
                    setValues(new int[]{0, 1, 2, 3}).setDescriptions(new String[]{
                    decodeToString(decodeToChars("")), decodeToString(decodeToChars("")), decodeToString(decodeToChars("")), decodeToString(decodeToChars(""))});
    /**
     * Text type with count 33 and flag bit 3.
     */
    public static final IFDEntryMeta IMAGE_UNIQUE_ID =
            new CategorizedEntryMeta(decodeToString(decodeToChars("")), 42016, 2, 33).setFlags(1 << 3);
    /**
     * The GPS descriptors use small tag numbers starting at 0, and TypedEntryMeta sets flag bit 4.
     * The default 0x02000000 is 33554432, which int2str would turn into the bytes 2, 0, 0, 0.
     */
    public static final IFDEntryMeta GPS_VERSION_ID =
            new TypedEntryMeta(decodeToString(decodeToChars("")), 0, 1, 4).setDefaultValue(0x02000000)
                    .setFlags(1 << 4).setSchemaProperty(EXIFShema.GPS_VERSION_ID);

    /**
     * The default 0xffffffff is -1 as an int. The values are the character codes of 'N' and 'S'
     * (78 and 83), so getDescription('S') returns the second description.
     */
    public static final IFDEntryMeta GPSLatitudeRef =
            new TypedEntryMeta(decodeToString(decodeToChars("")), 1, 2, 2).setDefaultValue(0xffffffff).
                    setValues(new int[]{'N', 'S'}).setFlags(1 << 4).setDescriptions(new String[]{
                    decodeToString(decodeToChars("")), decodeToString(decodeToChars(""))});
    /**
     * Type 5 with count 3 and flag bit 4, linked to an EXIF property.
     */
    public static final IFDEntryMeta GPS_LATITUDE =
            new TypedEntryMeta(decodeToString(decodeToChars("")), 2, 5, 3).setFlags(1 << 4).setSchemaProperty(EXIFShema.GPS_LATITUDE);
    /**
     * Same pattern as GPSLatitudeRef, using the character codes of 'E' and 'W' (69 and 87).
     */
    public static final IFDEntryMeta GPSLongitudeRef =
            new TypedEntryMeta(decodeToString(decodeToChars("")), 3, 2, 2).setDefaultValue(0xffffffff).setFlags(1 << 4).
                    setValues(new int[]{'E', 'W'}).setDescriptions(new String[]{
                    decodeToString(decodeToChars("")), decodeToString(decodeToChars(""))});
    public static final IFDEntryMeta GPS_LONGITUDE =
            new TypedEntryMeta(decodeToString(decodeToChars("")), 4, 5, 3).setFlags(1 << 4).setSchemaProperty(EXIFShema.GPS_LONGITUDE);
    /**
     * setValues(new int[1]) yields the single value 0, paired with one description.
     */
    public static final IFDEntryMeta GPS_ALTITUDE_REF =
            new TypedEntryMeta(decodeToString(decodeToChars("")), 5, 1, 1).setFlags(1 << 4).setSchemaProperty(EXIFShema.GPS_ALTITUDE_REF).setValues(new int[1])
                    .setDescriptions(new String[]{decodeToString(decodeToChars(""))});
    public static final IFDEntryMeta GPS_ALTITUDE =
            new TypedEntryMeta(decodeToString(decodeToChars("")), 6, 5, 1).setFlags(1 << 4).setSchemaProperty(EXIFShema.GPS_ALTITUDE
            );
    public static final IFDEntryMeta GPS_TIME_STAMP =
            new TypedEntryMeta(decodeToString(decodeToChars("")), 7, 5, 3).setFlags(1 << 4).setSchemaProperty(EXIFShema.GPS_TIME_STAMP
            );
    public static final IFDEntryMeta GPS_SATELLITES =
            new TypedEntryMeta(decodeToString(decodeToChars("")), 8, 2).setFlags(1 << 4).setSchemaProperty(EXIFShema.GPS_SATELLITES
            );
    /**
     * The default of -1 (0xffffffff) is not among the listed values 65 and 86, so
     * getDescription(getDefaultValue()) returns labels[2].
     */
    public static final IFDEntryMeta GPS_STATUS =
            new TypedEntryMeta(decodeToString(decodeToChars("")), 9, 2, 2).setDefaultValue(0xffffffff).setFlags(1 << 4).setSchemaProperty(EXIFShema.GPS_STATUS
            ).
                    setValues(new int[]{65, 86}).setDescriptions(new String[]{
                    decodeToString(decodeToChars("")), decodeToString(decodeToChars(""))});
    public static final IFDEntryMeta GPS_MEASURE_MODE =
            new TypedEntryMeta(decodeToString(decodeToChars("")), 10, 2, 2).setDefaultValue(0xffffffff).setFlags(1 << 4).setSchemaProperty(EXIFShema.GPS_MEASURE_MODE
            ).
                    setValues(new int[]{50, 51}).setDescriptions(new String[]{
                    decodeToString(decodeToChars("")),
                    decodeToString(decodeToChars(""))
            });
    public static final IFDEntryMeta GPSDOP =
            new TypedEntryMeta(decodeToString(decodeToChars("")), 11, 5, 1).setFlags(1 << 4).setSchemaProperty(EXIFShema.GPS_DOP
            );
    /**
     * The default of 75 is the first of the listed values, so getDescription(getDefaultValue())
     * returns the first description.
     */
    public static final IFDEntryMeta GPS_SPEED_REF =
            new TypedEntryMeta(decodeToString(decodeToChars("")), 12, 2, 2).
                    setDefaultValue(75).setFlags(1 << 4).setSchemaProperty(EXIFShema.GPS_SPEED_REF
            ).setValues(new int[]{75, 77, 78}).
                    setDescriptions(new String[]{
                            decodeToString(decodeToChars("")), decodeToString(decodeToChars("")),
                            decodeToString(decodeToChars(""))
                    });
    public static final IFDEntryMeta GPS_SPEED =
            new TypedEntryMeta(decodeToString(decodeToChars("")), 13, 5, 1).setFlags(1 << 4).setSchemaProperty(EXIFShema.GPS_SPEED
            );
    /**
     * The default 'T' (84) is the first listed value. GPS_IMG_DIRECTION_REF and
     * GPS_DEST_BEARING_REF repeat the same pair.
     */
    public static final IFDEntryMeta GPS_TRACK_REF =
            new TypedEntryMeta(decodeToString(decodeToChars("")), 14, 2, 2).setDefaultValue('T').setFlags(1 << 4).setSchemaProperty(EXIFShema.GPS_TRACK_REF
            ).
                    setValues(new int[]{'T', 'M'}).setDescriptions(new String[]{
                    decodeToString(decodeToChars("")),
                    decodeToString(decodeToChars(""))
            });
    public static final IFDEntryMeta GPS_TRACK =
            new TypedEntryMeta(decodeToString(decodeToChars("")), 15, 5, 1).setFlags(1 << 4).setSchemaProperty(EXIFShema.GPS_TRACK
            );
    public static final IFDEntryMeta GPS_IMG_DIRECTION_REF =
            new TypedEntryMeta(decodeToString(decodeToChars("")), 16, 2, 2).setDefaultValue('T').setFlags(1 << 4).setSchemaProperty(EXIFShema.GPS_IMG_DIRECTION_REF
            ).
                    setValues(new int[]{'T', 'M'}).setDescriptions(new String[]{
                    decodeToString(decodeToChars("")),
                    decodeToString(decodeToChars(""))
            });
    public static final IFDEntryMeta GPS_IMG_DIRECTION =
            new TypedEntryMeta(decodeToString(decodeToChars("")), 17, 5, 1).setFlags(1 << 4).setSchemaProperty(EXIFShema.GPS_IMG_DIRECTION
            );
    public static final IFDEntryMeta GPS_MAP_DATUM =
            new TypedEntryMeta(decodeToString(decodeToChars("")), 18, 2).setFlags(1 << 4).setSchemaProperty(EXIFShema.GPS_MAP_DATUM
            );

    /**
     * Same structure as GPSLatitudeRef, under tag 19 and without a schema property.
     */
    public static final IFDEntryMeta GPSDestLatitudeRef =
            new TypedEntryMeta(decodeToString(decodeToChars("")), 19, 2, 2).setDefaultValue(0xffffffff).setFlags(1 << 4).
                    setValues(new int[]{'N', 'S'}).setDescriptions(new String[]{
                    decodeToString(decodeToChars("")), decodeToString(decodeToChars(""))
            });
    public static final IFDEntryMeta GPS_DEST_LATITUDE =
            new TypedEntryMeta(decodeToString(decodeToChars("")), 20, 5, 3).setFlags(1 << 4).setSchemaProperty(EXIFShema.GPS_DEST_LATITUDE
            );
    public static final IFDEntryMeta GPSDestLongitudeRef =
            new TypedEntryMeta(decodeToString(decodeToChars("")), 21, 2, 2).setDefaultValue(0xffffffff).setFlags(1 << 4).
                    setValues(new int[]{'E', 'W'}).setDescriptions(new String[]{
                    decodeToString(decodeToChars("")), decodeToString(decodeToChars(""))
            });
    public static final IFDEntryMeta GPS_DEST_LONGITUDE =
            new TypedEntryMeta(decodeToString(decodeToChars("")), 22, 2, 3).setFlags(1 << 4).setSchemaProperty(EXIFShema.GPS_DEST_LONGITUDE
            );
    public static final IFDEntryMeta GPS_DEST_BEARING_REF =
            new TypedEntryMeta(decodeToString(decodeToChars("")), 23, 2, 2).setDefaultValue('T').setFlags(1 << 4).setSchemaProperty(EXIFShema.GPS_DEST_BEARING_REF
            ).
                    setValues(new int[]{'T', 'M'}).setDescriptions(new String[]{
                    decodeToString(decodeToChars("")), decodeToString(decodeToChars(""))
            });
    public static final IFDEntryMeta GPS_DEST_BEARING =
            new TypedEntryMeta(decodeToString(decodeToChars("")), 24, 5, 1).setFlags(1 << 4).setSchemaProperty(EXIFShema.GPS_DEST_BEARING
            );
    /**
     * The default of 75 matches the first listed value, as in GPS_SPEED_REF.
     */
    public static final IFDEntryMeta GPS_DEST_DISTANCE_REF =
            new TypedEntryMeta(decodeToString(decodeToChars("")), 25, 2, 2).setDefaultValue(75).setFlags(1 << 4).setSchemaProperty(EXIFShema.GPS_DEST_DISTANCE_REF
            ).setValues(new int[]{75, 77, 78}).
                    setDescriptions(new String[]{
                            decodeToString(decodeToChars("")), decodeToString(decodeToChars("")),
                            decodeToString(decodeToChars(""))
                    });
    public static final IFDEntryMeta GPS_DEST_DISTANCE =
            new TypedEntryMeta(decodeToString(decodeToChars("")), 26, 2, 1).setFlags(1 << 4).setSchemaProperty(EXIFShema.GPS_DEST_DISTANCE
            );

    /**
     * Type code 7 with an explicit count of 0. GPS_AREA_INFORMATION below is built the same way.
     */
    public static final IFDEntryMeta GPS_PROCESSING_METHOD =
            new TypedEntryMeta(decodeToString(decodeToChars("")), 27, 7, 0).setFlags(1 << 4);

    public static final IFDEntryMeta GPS_AREA_INFORMATION =
            new TypedEntryMeta(decodeToString(decodeToChars("")), 28, 7, 0).setFlags(1 << 4);

    /**
     * Text type with count 11 and flag bit 4; no schema property.
     */
    public static final IFDEntryMeta GPS_DATE_STAMP =
            new TypedEntryMeta(decodeToString(decodeToChars("")), 29, 2, 11).setFlags(1 << 4);

    public static final IFDEntryMeta GPS_DIFFERENTIAL =
            new TypedEntryMeta(decodeToString(decodeToChars("")), 30, 3, 1).setFlags(1 << 4);

    /**
     * NumericCategoryMeta with flag bit 5. Its tags 1 and 2 also appear among the GPS descriptors.
     * getMeta(String, int) checks Category.reverseRegistry before byTag only when the category
     * name is registered.
     */
    public static final IFDEntryMeta INTEROP_INDEX =
            new NumericCategoryMeta(decodeToString(decodeToChars("")), 1, 2, 0).setFlags(1 << 5);
    public static final IFDEntryMeta INTEROP_VERSION =
            new NumericCategoryMeta(decodeToString(decodeToChars("")), 2, 2, 4).setFlags(1 << 5);
    /**
     * Type code 7 with no count, flags or table.
     */
    public static final IFDEntryMeta JPEG_TABLES = new IFDEntryMeta(decodeToString(decodeToChars("")), 347, 7);
    public static final IFDEntryMeta DOCUMENT_NAME =
            new IFDEntryMeta(decodeToString(decodeToChars("")), 269, 2).setFlags(1);
    public static final IFDEntryMeta PAGE_NAME =
            new IFDEntryMeta(decodeToString(decodeToChars("")), 285, 2).setFlags(1);
    /**
     * Type 3 with count 2 and flag bit 0.
     */
    public static final IFDEntryMeta PAGE_NUMBER =
            new IFDEntryMeta(decodeToString(decodeToChars("")), 297, 3, 2).setFlags(1);
    public static final IFDEntryMeta X_POSITION =
            new IFDEntryMeta(decodeToString(decodeToChars("")), 286, 5, 1).setFlags(1);
    public static final IFDEntryMeta Y_POSITION =
            new IFDEntryMeta(decodeToString(decodeToChars("")), 287, 5, 1).setFlags(1);
    /**
     * With a bit-field layout, getDesription routes values through IFDBitField.describe. Here
     * three single-bit fields are defined, each describing value 1.
     */
    public static final IFDEntryMeta T4_OPTIONS =
            new IFDEntryMeta(decodeToString(decodeToChars("")), 292, 4, 1).setFieldDefinitions(new IFDBitField()
                    .addField(0, 1, decodeToString(decodeToChars("")), new int[]{1},
                            new String[]{decodeToString(decodeToChars(""))})
                    .addField(1, 1, decodeToString(decodeToChars("")), new int[]{1},
                            new String[]{decodeToString(decodeToChars(""))})
                    .addField(2, 1, decodeToString(decodeToChars("")), new int[]{1},
                            new String[]{decodeToString(decodeToChars(""))}));
    /**
     * Defines only one field, starting at position argument 1. Inputs are still described through
     * the bit field rather than the values table.
     */
    public static final IFDEntryMeta T6_OPTIONS =
            new IFDEntryMeta(decodeToString(decodeToChars("")), 293, 4, 1).setFieldDefinitions(new IFDBitField()
                    .addField(1, 1, decodeToString(decodeToChars("")), new int[]{1},
                            new String[]{decodeToString(decodeToChars(""))}));
    public static final IFDEntryMeta CFA_REPEAT_PATTERN_DIM =
            new IFDEntryMeta(decodeToString(decodeToChars("")), 33421, 3, 2);
    public static final IFDEntryMeta NEF_CFA_PATTERN =
            new IFDEntryMeta(decodeToString(decodeToChars("")), 33422, 1, 4);
    public static final IFDEntryMeta NEF_SENSING_METHOD =
            new IFDEntryMeta(decodeToString(decodeToChars("")), 37399, 1, 4);
    public static final IFDEntryMeta DNG_VERSION =
            new IFDEntryMeta(decodeToString(decodeToChars("")), 50706, 1, 4);
    public static final IFDEntryMeta DNG_BACKWARD_VERSION =
            new IFDEntryMeta(decodeToString(decodeToChars("")), 50707, 1, 4);
    public static final IFDEntryMeta UNIQUE_CAMERA_MODEL =
            new IFDEntryMeta(decodeToString(decodeToChars("")), 50708, 2);
    public static final IFDEntryMeta LOCALIZED_CAMERA_MODEL =
            new IFDEntryMeta(decodeToString(decodeToChars("")), 50709, 2);
    public static final IFDEntryMeta CFAPlaneColor =
            new IFDEntryMeta(decodeToString(decodeToChars("")), 50710, 1);
    /**
     * The default of 1 is the first of the listed values 1 to 5.
     */
    public static final IFDEntryMeta CFALayout =
            new IFDEntryMeta(decodeToString(decodeToChars("")), 50711, 3, 1).setDefaultValue(1).setValues(new int[]{1, 2, 3, 4, 5}).setDescriptions(new String[]{
                    decodeToString(decodeToChars("")),
                    decodeToString(decodeToChars("")),
                    decodeToString(decodeToChars("")),
                    decodeToString(decodeToChars("")),
                    decodeToString(decodeToChars(""))});
    public static final IFDEntryMeta LINEARIZATION_TABLE =
            new IFDEntryMeta(decodeToString(decodeToChars("")), 50712, 3);
    public static final IFDEntryMeta BLACK_LEVEL_REPEAT_DIM =
            new IFDEntryMeta(decodeToString(decodeToChars("")), 50713, 3, 2);
    /**
     * The type list comes from SHORT_LONG_RATIONAL, and no count is set.
     */
    public static final IFDEntryMeta BLACK_LEVEL =
            new IFDEntryMeta(decodeToString(decodeToChars("")), 50714, SHORT_LONG_RATIONAL);
    public static final IFDEntryMeta BLACK_LEVEL_DELTA_H =
            new IFDEntryMeta(decodeToString(decodeToChars("")), 50715, 10);
    public static final IFDEntryMeta BLACK_LEVEL_DELTA_V =
            new IFDEntryMeta(decodeToString(decodeToChars("")), 50716, 10);
    public static final IFDEntryMeta WHITE_LEVEL =
            new IFDEntryMeta(decodeToString(decodeToChars("")), 50717, SHORT_LONG);
    public static final IFDEntryMeta DEFAULT_SCALE =
            new IFDEntryMeta(decodeToString(decodeToChars("")), 50718, 5, 2);
    public static final IFDEntryMeta BEST_QUALITY_SCALE =
            new IFDEntryMeta(decodeToString(decodeToChars("")), 50741, 5, 1);
    /**
     * The type list comes from SHORT_LONG_RATIONAL, with count 2 set after registration;
     * DEFAULT_CROP_SIZE matches.
     */
    public static final IFDEntryMeta DEFAULT_CROP_ORIGIN =
            new IFDEntryMeta(decodeToString(decodeToChars("")), 50719, SHORT_LONG_RATIONAL).setCount(2);
    public static final IFDEntryMeta DEFAULT_CROP_SIZE =
            new IFDEntryMeta(decodeToString(decodeToChars("")), 50720, SHORT_LONG_RATIONAL).setCount(2);
    public static final IFDEntryMeta CALIBRATION_ILLUMINANT_1 =
            new IFDEntryMeta(decodeToString(decodeToChars("")), 50778, 3, 1);
    public static final IFDEntryMeta CALIBRATION_ILLUMINANT_2 =
            new IFDEntryMeta(decodeToString(decodeToChars("")), 50779, 3, 1);
    /**
     * Type 10 with no default count. The other matrix and calibration descriptors down to
     * REDUCTION_MATRIX_2 use the same shape.
     */
    public static final IFDEntryMeta COLOR_MATRIX_1 =
            new IFDEntryMeta(decodeToString(decodeToChars("")), 50721, 10);
    public static final IFDEntryMeta COLOR_MATRIX_2 =
            new IFDEntryMeta(decodeToString(decodeToChars("")), 50722, 10);
    public static final IFDEntryMeta CAMERA_CALIBRATION_1 =
            new IFDEntryMeta(decodeToString(decodeToChars("")), 50723, 10);
    public static final IFDEntryMeta CAMERA_CALIBRATION_2 =
            new IFDEntryMeta(decodeToString(decodeToChars("")), 50724, 10);
    public static final IFDEntryMeta REDUCTION_MATRIX_1 =
            new IFDEntryMeta(decodeToString(decodeToChars("")), 50725, 10);
    public static final IFDEntryMeta REDUCTION_MATRIX_2 =
            new IFDEntryMeta(decodeToString(decodeToChars("")), 50726, 10);
    public static final IFDEntryMeta ANALOG_BALANCE =
            new IFDEntryMeta(decodeToString(decodeToChars("")), 50727, 5);
    /**
     * The type list comes from SHORT_RATIONAL, and no count is set.
     */
    public static final IFDEntryMeta AS_SHOT_NEUTRAL =
            new IFDEntryMeta(decodeToString(decodeToChars("")), 50728, SHORT_RATIONAL);
    public static final IFDEntryMeta AS_SHOT_WHITE_XY =
            new IFDEntryMeta(decodeToString(decodeToChars("")), 50729, 5, 2);
    public static final IFDEntryMeta BASELINE_EXPOSURE =
            new IFDEntryMeta(decodeToString(decodeToChars("")), 50730, 10, 1);
    public static final IFDEntryMeta BASELINE_NOISE =
            new IFDEntryMeta(decodeToString(decodeToChars("")), 50731, 5, 1);
    public static final IFDEntryMeta BASELINE_SHARPNESS =
            new IFDEntryMeta(decodeToString(decodeToChars("")), 50732, 5, 1);
    public static final IFDEntryMeta BAYER_GREEN_SPLIT =
            new IFDEntryMeta(decodeToString(decodeToChars("")), 50733, 4, 1);
    public static final IFDEntryMeta LINEAR_RESPONSE_LIMIT =
            new IFDEntryMeta(decodeToString(decodeToChars("")), 50734, 5, 1);
    public static final IFDEntryMeta CAMERA_SERIAL_NUMBER =
            new IFDEntryMeta(decodeToString(decodeToChars("")), 50735, 2);
    /**
     * Type 5 with count 4.
     */
    public static final IFDEntryMeta LENS_INFO =
            new IFDEntryMeta(decodeToString(decodeToChars("")), 50736, 5, 4);
    public static final IFDEntryMeta CHROMA_BLUR_RADIUS =
            new IFDEntryMeta(decodeToString(decodeToChars("")), 50737, 5, 1);
    public static final IFDEntryMeta ANTI_ALIAS_STRENGTH =
            new IFDEntryMeta(decodeToString(decodeToChars("")), 50738, 5, 1);
    /**
     * Type 1 with count 1.
     */
    public static final IFDEntryMeta DNG_PRIVATE_DATA =
            new IFDEntryMeta(decodeToString(decodeToChars("")), 50740, 1, 1);
    public static final IFDEntryMeta MAKER_NOTE_SAFETY =
            new IFDEntryMeta(decodeToString(decodeToChars("")), 50737, 3, 1);
    public static final IFDEntryMeta RAW_IMAGE_NAME = new IFDEntryMeta(decodeToString(decodeToChars("")), 50827, 1);
    public static final IFDEntryMeta RAW_IMAGE = new IFDEntryMeta(decodeToString(decodeToChars("")), 50828, 7);
    public static final IFDEntryMeta MAKER_NOTE = new IFDEntryMeta(decodeToString(decodeToChars("")), 37500, 7).setSchemaProperty(EXIFShema.MAKER_NOTE);
    /**
     * 0x8773 is 34675 and 0x935c is 37724; both use type code 7.
     */
    public static final IFDEntryMeta ICC_PROFILE = new IFDEntryMeta(decodeToString(decodeToChars("")), 0x8773, 7);
    public static final IFDEntryMeta IMAGE_SOURCE_DATA = new IFDEntryMeta(decodeToString(decodeToChars("")), 0x935c, 7);
    public static final IFDEntryMeta WANG_ANNOTATION = new IFDEntryMeta(decodeToString(decodeToChars("")), 32932, 1);

    /**
     * Returns string representation of value type.
     * 
     * @param type value type
     * @return string representation of value type
     */
    public static String getType(int type) {
        // Indexes TYPES directly with the type code, so a code outside TYPES' bounds throws
        // ArrayIndexOutOfBoundsException.
        return TYPES[type];
    }

    /**
     * The single reusable key for the tag-based getMeta lookups. Each call overwrites its value
     * before probing, so a lookup must finish before the next one resets it.
     */
    static MutableInteger lookupKey = new MutableInteger(0);

    public static void registerCategory(String category) {
        // Creates a Category only when the name is new; a repeated name keeps the existing object.
        Category cat = (Category) categories.get(category);
        if (cat == null) {
            cat = new Category(category);
            categories.put(category, cat);
        }
    }

    public XMPShema.Property getProperty() {
        return property;
    }

    /**
     * Same effect as setSchemaProperty; returns this for chaining.
     */
    public IFDEntryMeta setProperty(XMPShema.Property property) {
        this.property = property;
        return this;
    }

    public String getName() {
        return name;
    }

    /**
     * Grows possibleTypes by one element: the old entries are copied into an array one longer and
     * type is appended. Starting from {}, adding 7 gives {7}, and then adding 1 gives {7, 1}.
     * Duplicates are not filtered.
     */
    IFDEntryMeta addPossibleType(int type) {
        int[] n = new int[possibleTypes.length + 1];
        for (int i = 0; i < possibleTypes.length; i++) {
            n[i] = possibleTypes[i];
        }
        n[possibleTypes.length] = type;
        possibleTypes = n;
        return this;
    }

    /**
     * Every setter returns this, so a constant can be built in one expression. setFlags replaces
     * any earlier flags instead of OR-ing into them.
     */
    IFDEntryMeta setFlags(int flags) {
        this.flags = flags;
        return this;
    }

    IFDEntryMeta setPointer(boolean pointer) {
        this.pointer = pointer;
        return this;
    }

    IFDEntryMeta setCount(int count) {
        this.count = count;
        return this;
    }

    IFDEntryMeta setDefaultValue(int defaultValue) {
        this.defaultValue = defaultValue;
        return this;
    }

    /**
     * Stores the caller's array itself. It should be paired with a setDescriptions call of at
     * least the same length.
     */
    IFDEntryMeta setValues(int[] values) {
        this.values = values;
        return this;
    }

    IFDEntryMeta setValueMap(DescriptionTable map) {
        // The size comes from the integer list, so the string list must be at least as long.
        // getInts and getStrings are called again on each iteration, so the table is read afresh
        // for every element.
        int l = DescriptionTable.getInts(map).size();
        values = new int[l];
        descriptions = new String[l];
        for (int i = 0; i < l; i++) {
            values[i] = ((Integer) DescriptionTable.getInts(map).elementAt(i)).intValue();
            descriptions[i] = (String) DescriptionTable.getStrings(map).elementAt(i);
        }
        return this;
    }

    IFDEntryMeta setDescriptions(String[] desc) {
        this.descriptions = desc;
        return this;
    }

    IFDEntryMeta setFormat(String format) {
        this.format = format;
        return this;
    }

    /**
     * Identical to setProperty; the constants use this name.
     */
    IFDEntryMeta setSchemaProperty(XMPShema.Property property) {
        this.property = property;
        return this;
    }

    IFDEntryMeta setFieldDefinitions(IFDBitField fds) {
        this.bitField = fds;
        return this;
    }

    /**
     * Describes value using the predefined values and their descriptions.
     * @param value
     * @return description of the value
     */
    public String getDescription(int value) {
        // Linear scan that returns the description of the first equal value. If values contains
        // duplicates, the first match wins.
        for (int i = 0; i < values.length; i++) {
            if (values[i] == value) {
                return descriptions[i];
            }
        }
        // Unknown values get labels[2] here, whereas getDesription returns an empty string and
        // also consults bitField first.
        return labels[2];
    }

    /**
     * The base class reports no category, so registerMeta files base instances under byName and
     * byTag. Subclasses can override this method to route instances into a Category registry
     * instead.
     */
    public String getCategory() {
        return null;
    }

    /**
     * Meta string representation contais meta name only.
     * @return string representation of meta
     */
    public String toString() {
        return name;
    }

    /**
     * Tag-only constructor: possibleTypes stays empty and count stays 0.
     */
    IFDEntryMeta(String name, int tag) {
        this.name = name;
        this.tag = tag;
        // Registration happens while the object is still being built: name and tag are already
        // set, and any chained setters then run on the same registered instance. A subclass's
        // getCategory is called from here as well.
        register(this);
    }

    IFDEntryMeta(String name, int tag, int expectedType) {
        this.name = name;
        this.tag = tag;
        possibleTypes = new int[]{expectedType};
        register(this);
    }

    IFDEntryMeta(String name, int tag, int[] expectedTypes) {
        this.name = name;
        this.tag = tag;
        // Copies expectedTypes, so later changes to the caller's array do not reach this
        // descriptor.
        possibleTypes = new int[expectedTypes.length];
        for (int i = 0; i < expectedTypes.length; i++) {
            possibleTypes[i] = expectedTypes[i];
        }
        register(this);
    }

    IFDEntryMeta(String name, int tag, int expectedType, int defaultCount) {
        this.name = name;
        this.tag = tag;
        possibleTypes = new int[]{expectedType};
        // The default count is set before register runs. For registration this makes no
        // difference, because registration uses only name and tag.
        this.count = defaultCount;
        register(this);
    }

    public int getTag() {
        return tag;
    }

    public boolean isPointer() {
        return pointer;
    }

    public boolean isIfdPointer() {
        return ifdPointer;
    }

    public int getDefaultValue() {
        return defaultValue;
    }

    public int getCount() {
        return count;
    }

    public String getFormat() {
        return format;
    }

    public int getFlags() {
        return flags;
    }

    public BitField getBitField() {
        return bitField;
    }

    /**
     * Returns list of possible value types.
     * @return list of possible value types
     */
    public int[] getPossibleTypes() {
        // Returns a copy so callers cannot alter the stored type list, and maps a null list to an
        // empty array.
        if (possibleTypes != null) {
            int[] n = new int[possibleTypes.length];
            for (int i = 0; i < n.length; i++) {
                n[i] = possibleTypes[i];
            }
            return n;
        }
        return new int[0];
    }

    /**
     * Return description of field.<br>
     * If meta has bitField then method uses {@link IFDBitField#describe(int)}
     * to get description. 
     * @param value
     * @return field description
     */
    public String getDesription(int value) {
        // A bit-field layout takes priority over the values table.
        if (bitField != null) {
            return bitField.describe(value);
        }
        for (int i = 0; i < values.length; i++) {
            if (value == values[i]) {
                return descriptions[i];
            }
        }
        // No match yields an empty string, not the labels[2] fallback used by getDescription.
        return "";
    }

    /**
     * Returns IFD entry values as string.
     * If the value is a string returns string itself.
     * For rational values concatenates numerator with denominator.
     * For int, short, byte arrays constructs list of entry values.<br>
     * 
     * Note: the method limits number of array values to {@link #maxElements}
     * 
     * @param entry IFDEntry whose value to return
     * @return IFD entry values as string.
     */
    /** the value of a generation B entry as text, as for any entry */
    public String toString(IFD_Entry entry) {
        // Casts to IFDEntry and delegates to the overload below. The argument must actually be an
        // IFDEntry instance, or the cast throws ClassCastException.
        return toString((IFDEntry) entry);
    }

    public String toString(IFDEntry entry) {
        // A non-empty description from the entry wins over any formatting of the raw value.
        String res = entry.getDescription();
        if (res != null && res.length() > 0) {
            return res;
        }
        try {
            // getValue can throw IOException. The handler below catches it and returns the
            // exception message as the text.
            Object obj = entry.getValue();
            if (obj instanceof String) {
                return (String) obj;
            }
            // Rational entries are checked by type before the array tests, so their int[] value is
            // never formatted as a list. Only the first two ints are used: {72, 1} is joined with
            // an empty separator into "721".
            if (entry.getType() == TIFF_RATIONAL) {
                int[] a = (int[]) obj;
                return Long.toString(a[0]) + "" + Long.toString(a[1]);
            }
            // The array checks go byte, then short, then int. Each array type has its own
            // formatter because Java arrays of different element types share no common element
            // access.
            if (obj instanceof byte[]) {
                return bytesToString((byte[]) obj);
            }
            if (obj instanceof short[]) {
                return shortsToString((short[]) obj);
            }
            if (obj instanceof int[]) {
                return intsToString((int[]) obj);
            }
        } catch (IOException e) {
            // The stack trace is printed, and the exception message, which may be null, becomes
            // the returned text.
            e.printStackTrace();
            return e.getMessage();
        }
        // A value of none of the handled types, including null, falls through to the raw
        // value-offset field cast to int.
        return Integer.toString((int) entry.getValueOffset());
    }

    /**
     * Formats at most maxElements bytes, printing each as a signed number, so 0xFF appears as -1.
     * A one-element array yields just that number. Otherwise items are joined by labels[1], and
     * labels[0] is appended when elements were dropped: 25 bytes with maxElements 20 print the
     * first 20. An empty array yields an empty string.
     */
    private static String bytesToString(byte[] a) {
        StringBuffer sb = new StringBuffer();
        int len = Math.min(a.length, maxElements);
        // The single-element case returns early and skips both the separator and the truncation
        // marker.
        if (len == 1) {
            sb.append(a[0]);
            return sb.toString();
        }
        sb.append("");
        for (int i = 0; i < len; i++) {
            sb.append(a[i]);
            if (i < len - 1) {
                sb.append(labels[1]);
            }
        }
        // The marker is added only when the cap actually cut elements off.
        if (len < a.length) {
            sb.append(labels[0]);
        }
        sb.append("");
        return sb.toString();
    }

    /**
     * Same layout as bytesToString, for short arrays; values also print as signed numbers, so
     * 0xFFFF shows as -1.
     */
    private static String shortsToString(short[] a) {
        StringBuffer sb = new StringBuffer();
        int len = Math.min(a.length, maxElements);
        if (len == 1) {
            sb.append(a[0]);
            return sb.toString();
        }
        sb.append("");
        for (int i = 0; i < len; i++) {
            sb.append(a[i]);
            if (i < len - 1) {
                sb.append(labels[1]);
            }
        }
        if (len < a.length) {
            sb.append(labels[0]);
        }
        sb.append("");
        return sb.toString();
    }

    /**
     * Same layout again for int arrays. A value with the top bit set prints as negative, for
     * example 0xffffffff prints as -1.
     */
    private static String intsToString(int[] a) {
        StringBuffer sb = new StringBuffer();
        int len = Math.min(a.length, maxElements);
        if (len == 1) {
            sb.append(a[0]);
            return sb.toString();
        }
        sb.append("");
        for (int i = 0; i < len; i++) {
            sb.append(a[i]);
            if (i < len - 1) {
                sb.append(labels[1]);
            }
        }
        if (len < a.length) {
            sb.append(labels[0]);
        }
        sb.append("");
        return sb.toString();
    }

    /**
     * Builds a newline followed by level tabs: indent(2) is a newline plus two tabs, three
     * characters in all. level must be at least 0, since -1 gives a zero-length array and c[0]
     * then throws.
     */
    static String indent(int level) {
        int len = level + 1;
        char[] c = new char[len];
        c[0] = "\n".charAt(0);
        for (int i = 1; i < c.length; i++) {
            c[i] = "\t".charAt(0);
        }
        return new String(c);
    }

    /**
     * Returns meta information encoded as XML markup.
     * @return meta information encoded as XML markup
     */
    public String toXML() {
        // Nesting depth is tracked in level, raised before each nested block and lowered after it,
        // so the closing pieces line up with their openings; the final pieces are indented at
        // level 1.
        StringBuffer sb = new StringBuffer();
        int level = 1;
        sb.append(indent(level));
        sb.append(labels[26]);
        level++;

        sb.append(indent(level));
        sb.append(labels[27]);
        sb.append(name);
        sb.append(labels[21]);

        sb.append(indent(level));
        sb.append(labels[19]);
        sb.append(labels[6]);
        // The tag is written in hexadecimal: 256 becomes 100, and 34665 becomes 8769.
        sb.append(Integer.toHexString(tag));
        sb.append(labels[23]);

        // Count, default value, format and flags are each written only when non-zero or non-empty.
        // An element with count 0 therefore shows no count at all.
        if (count != 0) {
            sb.append(indent(level));
            sb.append(labels[11]);
            sb.append(count);
            sb.append(labels[29]);
        }
        if (defaultValue != 0) {
            sb.append(indent(level));
            sb.append(labels[15]);
            sb.append(defaultValue);
            sb.append(labels[7]);
        }
        if (format != null && format.length() > 0) {
            sb.append(indent(level));
            sb.append(labels[14]);
            sb.append(format);
            sb.append(labels[13]);
        }
        if (flags != 0) {
            sb.append(indent(level));
            sb.append(labels[30]);
            sb.append(flags);
            sb.append(labels[22]);
        }

        // The type list block is always written, even when possibleTypes is empty, in which case
        // only its opening and closing pieces appear.
        sb.append(indent(level));
        sb.append(labels[18]);
        level++;
        // One element per possible type, one level deeper than the list.
        for (int i = 0; i < possibleTypes.length; i++) {
            sb.append(indent(level));
            sb.append(labels[28]);
            sb.append(possibleTypes[i]);
            sb.append(labels[5]);
        }
        level--;
        sb.append(indent(level));
        sb.append(labels[20]);
        // Each value is written with the description at the same index, so a descriptions array
        // shorter than values throws ArrayIndexOutOfBoundsException here.
        if (values != null && values.length > 0) {
            sb.append(indent(level));
            sb.append(labels[8]);
            level++;
            for (int i = 0; i < values.length; i++) {
                sb.append(indent(level));
                sb.append(labels[25]);
                level++;
                sb.append(indent(level));
                sb.append(labels[31]);
                sb.append(values[i]);
                sb.append(labels[10]);
                sb.append(indent(level));
                sb.append(labels[9]);
                sb.append(descriptions[i]);
                sb.append(labels[17]);
                level--;
                sb.append(indent(level));
                sb.append(labels[24]);
            }
            level--;
            sb.append(indent(level));
            sb.append(labels[16]);
        }
        // Returns to level 1 for the closing piece and a trailing newline-plus-tab.
        level--;
        sb.append(indent(level));
        sb.append(labels[12]);
        sb.append(indent(level));
        return sb.toString();
    }

    /**
     * Prints name and hexadecimal tag of every registered tag, ordered by tag.
     */
    static final void dumpTags() {
        // Uses an array indexed by tag as a sort: setting a[tag] = tag and then scanning upward
        // yields the tags in ascending order. Tags of 0 or less, such as UNKNOWN's -1 and
        // GPS_VERSION_ID's 0, are skipped by the > 0 test. Tags above 0xFFFF would not fit in the
        // array.
        int[] a = new int[0x10000];
        // Iterates byName, so descriptors filed in a Category registry are not listed.
        for (Enumeration e = byName.keys(); e.hasMoreElements(); ) {
            Object n = e.nextElement();
            IFDEntryMeta m = (IFDEntryMeta) byName.get(n);
            if (m.getTag() > 0) {
                a[m.getTag()] = m.getTag();
            }
        }

        for (int i = 0; i < a.length; i++) {
            if (a[i] != 0) {
                IFDEntryMeta m = (IFDEntryMeta) byTag.get(a[i]);
                System.out.print(labels[3]);
                System.out.print(m.getName() + labels[4] + Integer.toHexString(m.getTag()));
                System.out.println("");
            }
        }
    }

    /**
     * Prints all registered tags.
     * @see #dumpTags()
     * @param args not used
     */
    public static void main(String[] args) {
        dumpTags();
    }

    void register(IFDEntryMeta meta) {
        // Instance hook called by every constructor; it only forwards to registerMeta.
        registerMeta(meta);
    }

    static void registerMeta(IFDEntryMeta meta) {
        // Routes by category. A descriptor whose category name is registered goes into the
        // Category registries instead of byName and byTag, while an unregistered category name
        // falls through to the global tables. In both cases an existing entry with the same name
        // or tag is replaced.
        String cat = meta.getCategory();
        if (cat != null) {
            Category c = (Category) categories.get(cat);
            if (c != null) {
                Category.registry.put(meta.name, meta);
                // Each registration allocates its own MutableInteger key, separate from the shared
                // lookupKey that lookups overwrite.
                Category.reverseRegistry.put(new MutableInteger(meta.tag), meta);
                return;
            }
        }
        byName.put(meta.name, meta);
        byTag.put(new MutableInteger(meta.tag), meta);
    }

    protected static final int str2int(String v) {
        // Packs bytes big-endian, shifting left 8 bits per byte, so "AB" gives 0x4142 = 16706. The
        // bytes come from the platform default charset, and with more than four bytes the earliest
        // ones are shifted out.
        byte[] a = v.getBytes();
        int iv = 0;
        for (int i = 0; i < a.length; i++) {
            iv = (iv << 8 | (a[i] & 0xff));
        }
        return iv;
    }

    /**
     * Inverse of str2int for four bytes: 0x41424344 becomes the bytes 0x41, 0x42, 0x43 and 0x44,
     * decoded with the default charset. A value packed from fewer than four bytes comes back with
     * leading zero bytes.
     */
    protected static String int2str(int v) {
        byte[] a = new byte[4];
        for (int i = 0; i < a.length; i++) {
            a[i] = (byte) (v >> (8 * (a.length - 1 - i)) & 0xff);
        }
        return new String(a);
    }

    /**
     * Returns UNKNOWN rather than null when the tag is not in byTag, so callers always get a
     * descriptor back.
     */
    public static IFDEntryMeta getMeta(int lkey) {
        lookupKey.setValue(lkey);
        IFDEntryMeta meta = (IFDEntryMeta) byTag.get(lookupKey);
        if (meta == null) {
            meta = UNKNOWN;
        }
        return meta;
    }

    /**
     * Tries Category.reverseRegistry first, but only when the category name is registered. The
     * registry is reached through the class, not through the Category instance found, so the name
     * only decides whether it is consulted. A miss or a null category falls back to byTag and then
     * to UNKNOWN.
     */
    public static IFDEntryMeta getMeta(String category, int lkey) {
        lookupKey.setValue(lkey);
        if (category != null) {
            Category cat = (Category) categories.get(category);
            if (cat != null) {
                IFDEntryMeta meta = (IFDEntryMeta) Category.reverseRegistry.get(lookupKey);
                if (meta != null) {
                    return meta;
                }
            }
        }
        IFDEntryMeta meta = (IFDEntryMeta) byTag.get(lookupKey);
        if (meta == null) {
            meta = UNKNOWN;
        }
        return meta;
    }

    /**
     * Name lookup in byName only, returning UNKNOWN on a miss.
     */
    public static IFDEntryMeta getMeta(String key) {
        IFDEntryMeta meta = (IFDEntryMeta) byName.get(key);
        if (meta == null) {
            meta = UNKNOWN;
        }
        return meta;
    }

    /**
     * Name counterpart of the tag overload above: Category.registry is tried when the category
     * name is registered, then byName, then UNKNOWN.
     */
    public static IFDEntryMeta getMeta(String category, String key) {
        if (category != null) {
            Category cat = (Category) categories.get(category);
            if (cat != null) {
                IFDEntryMeta meta = (IFDEntryMeta) Category.registry.get(key);
                if (meta != null) {
                    return meta;
                }
            }
        }
        IFDEntryMeta meta = (IFDEntryMeta) byName.get(key);
        if (meta == null) {
            meta = UNKNOWN;
        }
        return meta;
    }

    private static char[] decodeToChars(String str) {
        // Works on a fresh array from toCharArray. Only a one-character string has its character
        // XORed with 'i'; empty and longer strings pass through unchanged.
        char[] chars = str.toCharArray();
        // only single-character strings get the extra key
        if (chars.length == 1) {
            chars[0] ^= 'i';
        }
        return chars;
    }

    private static String decodeToString(char[] chars) {
        // Modifies the passed array in place, XORing each character with a key chosen by its
        // position modulo 5 from 'q', 'x', 'y', ',' and 'i', so positions 0 and 5 both use 'q'.
        // XOR is its own inverse, so applying the same keys again restores the input.
        char[] other = chars;
        int length = other.length;
        int i = 0;
        while (i < length) {
            switch (i % 5) {
                case 0:
                    other[i] ^= 'q';
                    break;
                case 1:
                    other[i] ^= 'x';
                    break;
                case 2:
                    other[i] ^= 'y';
                    break;
                case 3:
                    other[i] ^= ',';
                    break;
                default:
                    other[i] ^= 'i';
                    break;
            }
            i++;
        }
        // Interning makes equal results share one String instance.
        return new String(other).intern();
    }

}
