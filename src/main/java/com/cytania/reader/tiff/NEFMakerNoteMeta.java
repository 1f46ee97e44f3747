/*
 * Builds a fixed set of entry descriptors, each a name, tag and type code, in the static block,
 * and keeps two Hashtables for lookup by name and by tag. Every name comes from lookupStrings,
 * produced by passing a string through decodeToChars and then decodeToString. registerMeta2 fills
 * both tables, and both getMeta overloads fall back to IFDEntryMeta.UNKNOWN on a miss.
 */
package com.cytania.reader.tiff;

import com.cytania.util.MutableInteger;

import java.util.Hashtable;

public class NEFMakerNoteMeta extends IFDEntryMeta {

    public static final NEFMakerNoteMeta FIRMWARE_VERSION;
    public static final NEFMakerNoteMeta ISO;
    public static final NEFMakerNoteMeta QUALITY;
    public static final NEFMakerNoteMeta WHITE_BALANCE;
    public static final NEFMakerNoteMeta SHARPENING;
    public static final NEFMakerNoteMeta FOCUS_MODE;
    public static final NEFMakerNoteMeta FLASH_SETTINGS;
    public static final NEFMakerNoteMeta FLASH_MODE;
    public static final NEFMakerNoteMeta WHITE_BALANCE_FINE;
    public static final NEFMakerNoteMeta WHITE_BALANCE_RB;
    public static final NEFMakerNoteMeta TONE_COMPENSATION;
    public static final NEFMakerNoteMeta LENS_TYPE;
    public static final NEFMakerNoteMeta LENS;
    public static final NEFMakerNoteMeta FLASH_USED;
    public static final NEFMakerNoteMeta CURVE;
    public static final NEFMakerNoteMeta COLOR_MODE;
    public static final NEFMakerNoteMeta LIGHT_TYPE;
    public static final NEFMakerNoteMeta HUE;

    /**
     * Initialized before the static block below, since static initializers run in textual order;
     * metasByName is keyed by name and metasByTag by a MutableInteger wrapping the tag.
     */
    static final Hashtable metasByName = new Hashtable();
    static final Hashtable metasByTag = new Hashtable();

    /**
     * Eighteen names; the static block reads them by index rather than in array order, so
     * reordering the entries would rename the constants.
     */
    private static String[] lookupStrings;

    public static IFDEntryMeta getMeta(int tag) {
        // shared key object avoids allocating a new MutableInteger per lookup
        lookupKey.setValue(tag);
        IFDEntryMeta m = (IFDEntryMeta) metasByTag.get(lookupKey);
        if (m == null) {
            m = IFDEntryMeta.UNKNOWN;
        }
        return m;
    }

    /**
     * Hashtable.get throws NullPointerException for a null name, so callers must pass a non-null
     * key.
     */
    public static IFDEntryMeta getMeta(String name) {
        IFDEntryMeta result = (IFDEntryMeta) metasByName.get(name);
        if (result == null) {
            result = IFDEntryMeta.UNKNOWN;
        }
        return result;
    }

    public NEFMakerNoteMeta(String name, int tag, int[] types) {
        super(name, tag, types);
        // Assigned after super, so 64 replaces any flags value the base constructor set.
        this.flags = 64;
    }

    public NEFMakerNoteMeta(String name, int tag, int type) {
        super(name, tag, type);
        this.flags = 64;
    }

    /**
     * Registers the given item, not necessarily this instance, through the static registerMeta2.
     */
    void register(IFDEntryMeta item) {
        registerMeta2(item);
    }

    static void registerMeta2(IFDEntryMeta item) {
        // A later item with the same name replaces the earlier one in metasByName.
        metasByName.put(item.name, item);
        metasByTag.put(new MutableInteger(item.tag), item);
    }

    private static String decodeToString(char[] a) {
        for (int i = 0; i < a.length; i++) {
            a[i] ^= keyAt(i % 5);
        }
        return new String(a).intern();
    }

    /**
     * A one-character string gets an extra XOR with 0xf, so after decodeToString that character
     * carries both 0xf and keyAt(0).
     */
    private static char[] decodeToChars(String a) {
        char[] chars = a.toCharArray();
        // single characters get an additional mask
        if (chars.length == 1) {
            chars[0] ^= 0xf;
        }
        return chars;
    }

    /**
     * Positions 3 and 4 share the default, so the five-step cycle from i % 5 yields four distinct
     * keys; index 8 maps to 8 % 5 = 3 and takes the default.
     */
    private static int keyAt(int position) {
        switch (position) {
            case 0:
                return 84;
            case 1:
                return 57;
            case 2:
                return 65;
            default:
                return 15;
        }
    }

    static {
        // Indices 0 to 17 are each used exactly once in the assignments below.
        lookupStrings = new String[]{

                decodeToString(decodeToChars("")),
                decodeToString(decodeToChars("")),
                decodeToString(decodeToChars("")),
                decodeToString(decodeToChars("")),
                decodeToString(decodeToChars("")),
                decodeToString(decodeToChars("")),
                decodeToString(decodeToChars("")),
                decodeToString(decodeToChars("")),
                decodeToString(decodeToChars("")),
                decodeToString(decodeToChars("")),
                decodeToString(decodeToChars("")),
                decodeToString(decodeToChars("")),
                decodeToString(decodeToChars("")),
                decodeToString(decodeToChars("")),
                decodeToString(decodeToChars("")),
                decodeToString(decodeToChars("")),
                decodeToString(decodeToChars("")),
                decodeToString(decodeToChars("")),
        };

        // Descriptors chained with setCount fix a value count: 1 here, 4 for WHITE_BALANCE_RB and
        // LENS, 9 for COLOR_MODE and 12 for LIGHT_TYPE; the others keep whatever the base
        // constructor sets.
        FIRMWARE_VERSION = (NEFMakerNoteMeta) new NEFMakerNoteMeta(lookupStrings[13], 1, 7).setCount(1);
        ISO = (NEFMakerNoteMeta) new NEFMakerNoteMeta(lookupStrings[16], 2, 3).setCount(1);
        QUALITY = new NEFMakerNoteMeta(lookupStrings[1], 4, 2);
        WHITE_BALANCE = new NEFMakerNoteMeta(lookupStrings[4], 5, 2);
        SHARPENING = new NEFMakerNoteMeta(lookupStrings[3], 6, 2);
        FOCUS_MODE = new NEFMakerNoteMeta(lookupStrings[12], 7, 2);
        FLASH_SETTINGS = new NEFMakerNoteMeta(lookupStrings[6], 8, 2);
        FLASH_MODE = new NEFMakerNoteMeta(lookupStrings[10], 9, 2);
        WHITE_BALANCE_FINE = (NEFMakerNoteMeta) new NEFMakerNoteMeta(lookupStrings[7], 11, 8).setCount(1);
        WHITE_BALANCE_RB = (NEFMakerNoteMeta) new NEFMakerNoteMeta(lookupStrings[9], 12, 5).setCount(4);

        // Tag numbers in this block are all distinct, running 1 to 12 and then 129 to 146.
        TONE_COMPENSATION = new NEFMakerNoteMeta(lookupStrings[8], 129, 2);
        // Default 0; the value array and the description array both have five entries.
        LENS_TYPE = (NEFMakerNoteMeta) new NEFMakerNoteMeta(lookupStrings[17], 131, 1).setCount(1).setDefaultValue(0)
                .setValues(new int[]{0, 1, 2, 6, 10}).setDescriptions(new String[]{
                decodeToString(decodeToChars("")),
                decodeToString(decodeToChars("")),
                decodeToString(decodeToChars("")),
                decodeToString(decodeToChars("")),
                decodeToString(decodeToChars("")),
        });
        LENS = (NEFMakerNoteMeta) new NEFMakerNoteMeta(lookupStrings[15], 132, 5).setCount(4);
        // Four values and four descriptions, with default 0 as for LENS_TYPE.
        FLASH_USED = (NEFMakerNoteMeta) new NEFMakerNoteMeta(lookupStrings[2], 135, 1).setCount(1).setDefaultValue(0)
                .setValues(new int[]{0, 4, 7, 9}).setDescriptions(new String[]{
                decodeToString(decodeToChars("")),
                decodeToString(decodeToChars("")),
                decodeToString(decodeToChars("")),
                decodeToString(decodeToChars("")),
        });
        CURVE = new NEFMakerNoteMeta(lookupStrings[5], 140, 7);
        COLOR_MODE = (NEFMakerNoteMeta) new NEFMakerNoteMeta(lookupStrings[11], 141, 2).setCount(9);
        LIGHT_TYPE = (NEFMakerNoteMeta) new NEFMakerNoteMeta(lookupStrings[0], 144, 2).setCount(12);
        HUE = (NEFMakerNoteMeta) new NEFMakerNoteMeta(lookupStrings[14], 146, 8).setCount(1);
    }
}
