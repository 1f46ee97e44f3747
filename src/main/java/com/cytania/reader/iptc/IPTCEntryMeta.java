/*
 * Holds a registry of IPTC dataset descriptions, where each IPTCEntryMeta pairs a record and
 * dataset number with a name, a size limit, a repeat rule and an optional XMP property. The static
 * initializer fills a string table and builds the information-provider map. It then creates the
 * two lookup tables and constructs every predefined entry, and each constructor registers its
 * entry under its name and under a record-plus-dataset key. Lookups try the registered custom
 * metas first, then those tables, and otherwise build a PlainEntryMeta on the fly. Names and
 * provider text come from the two private helpers at the bottom, which the initializer calls
 * before any entry is built.
 */
package com.cytania.reader.iptc;

import com.cytania.java.util.Hashtable;
import com.cytania.java.util.Vector;
import com.cytania.reader.xmp.DublinCore;
import com.cytania.reader.xmp.Iptc4XmpCore;
import com.cytania.reader.xmp.PhotoshopShema;
import com.cytania.reader.xmp.XMPShema;

/**
 * Instances come only from package-private constructors or subclasses. The public final fields fix
 * an entry's identity, while property, repeatable and repeatCount stay writable inside the
 * package.
 */
public class IPTCEntryMeta {
    /**
     * Parallel to providerValues: the key at index i is paired with the value at the same index
     * when informationProviders is filled, so both arrays must keep the same length and order.
     */
    private static final String[] providerKeys;
    /**
     * Read once, by index, in the loop that fills informationProviders; it is not consulted again
     * after class initialization.
     */
    private static final String[] providerValues;
    /**
     * Filled once during class initialization from the two provider arrays and then only read,
     * through getInformationProvider.
     */
    static final Hashtable informationProviders;
    /**
     * Maps an entry's name to the entry. Written by the constructors whenever noDoubles is true,
     * and read by the string overload of getEntryMeta.
     */
    static final Hashtable entriesByName;
    /**
     * Keys are the record's string form followed directly by the decimal dataset, with no
     * separator. For dataset 25, the key is the record's text with "25" appended. Both
     * getEntryMeta overloads read this table.
     */
    static final Hashtable entriesByRecordAndDataset;

    /**
     * Ordered list of CustomEntryMeta lookups. Both findCustomEntryMeta overloads walk it from the
     * front, so an earlier registration shadows a later one that answers the same query.
     */
    private static final Vector customEntryMetas;

    /**
     * Casts whatever the map holds for key to String; the map only ever receives values from
     * providerValues.
     */
    public static String getInformationProvider(String key) {
        return (String) informationProviders.get(key);
    }

    /**
     * Resolves in a fixed order: custom metas first, so they override built-ins; then the name
     * table; then, for strings with a colon, the record-plus-dataset table; and finally a freshly
     * built PlainEntryMeta. A string with no usable colon that matches nothing returns null.
     */
    public static IPTCEntryMeta getEntryMeta(String metaEntry) {
        IPTCEntryMeta meta = findCustomEntryMeta(metaEntry);
        if (meta == null) {
            meta = (IPTCEntryMeta) entriesByName.get(metaEntry);
        }

        // The fallback needs at least one character before the colon. "25" (no colon) or ":25"
        // (colon at index 0) skips the fallback, and the method returns whatever the earlier
        // lookups found, possibly null.
        int colon = metaEntry.indexOf(':');
        if ((meta == null) && (colon > 0)) {
            // The whole input string, colon included, is used as the key here.
            meta = (IPTCEntryMeta) entriesByRecordAndDataset.get(metaEntry);
            if (meta == null) {
                // Integer.parseInt throws NumberFormatException on non-digit text. "2:25" yields
                // record code 2 and dataset 25, but "2:25:1" fails because everything after the
                // first colon, "25:1", is parsed as one number.
                int recordCode = Integer.parseInt(metaEntry.substring(0, colon));
                int dataset = Integer.parseInt(metaEntry.substring(colon + 1));
                // A new object is created on every call that reaches this point; this method does
                // not store it in either table.
                return new PlainEntryMeta(IPTC_Record.getOrCreateRecord(recordCode), dataset);
            }
        }

        return meta;
    }

    /**
     * Never returns null. When neither a custom meta nor the table has an entry, a PlainEntryMeta
     * is built, so callers always receive some description for any record and dataset pair.
     */
    public static IPTCEntryMeta getEntryMeta(IPTC_Record record, int dataset) {
        IPTCEntryMeta meta = findCustomEntryMeta(record, dataset);
        if (meta == null) {
            // Builds the key the same way the constructors do, so any entry registered with this
            // record and dataset is found here.
            meta = (IPTCEntryMeta) entriesByRecordAndDataset.get(record + "" + dataset);
        }
        if (meta == null) {
            // Goes back through IPTC_Record.getOrCreateRecord with the record's code rather than
            // reusing the passed-in record object; this dereferences record, so it must not be
            // null on this path.
            return new PlainEntryMeta(IPTC_Record.getOrCreateRecord(record.code), dataset);
        }
        return meta;
    }

    /**
     * Asks each registered CustomEntryMeta in list order and stops at the first non-null answer.
     * An empty list, or one where no entry answers, yields null.
     */
    static IPTCEntryMeta findCustomEntryMeta(String metaEntry) {
        IPTCEntryMeta meta = null;
        for (int j = 0; j < customEntryMetas.size(); j++) {
            CustomEntryMeta cme = (CustomEntryMeta) customEntryMetas.elementAt(j);
            meta = cme.findEntryMeta(metaEntry);
            if (meta != null) {
                break;
            }
        }
        return meta;
    }

    /**
     * Same front-to-back scan as the string overload, but it passes the record and dataset pair to
     * each CustomEntryMeta.
     */
    static IPTCEntryMeta findCustomEntryMeta(IPTC_Record record, int dataset) {
        IPTCEntryMeta meta = null;
        for (int j = 0; j < customEntryMetas.size(); j++) {
            CustomEntryMeta cme = (CustomEntryMeta) customEntryMetas.elementAt(j);
            meta = cme.findEntryMeta(record, dataset);
            if (meta != null) {
                break;
            }
        }
        return meta;
    }

    /**
     * Skips an entry the list already contains, so registering the same object twice does not give
     * it two slots. New entries go to the end and so rank after existing ones in lookups.
     */
    static void addCustomEntryMeta(CustomEntryMeta entry) {
        if (customEntryMetas.contains(entry)) {
            return;
        }
        customEntryMetas.add(entry);
    }

    /**
     * After removal, lookups fall back to later custom metas or the built-in tables for whatever
     * this entry used to answer.
     */
    static void removeCustomEntryMeta(CustomEntryMeta entry) {
        customEntryMetas.remove(entry);
    }

    public final IPTC_Record record;
    public final int dataset;
    public final String name;
    /**
     * Set per entry in the static block; the values range from 1 to Long.MAX_VALUE, and one entry
     * uses -1. The field is only stored here.
     */
    public final long maxSize;
    /**
     * Set only by the repeatCount constructor; entries built through the boolean constructors keep
     * the default 0.
     */
    int repeatCount;
    /**
     * Set only by the boolean constructors; the repeatCount constructor leaves it false.
     */
    boolean repeatable;

    /**
     * Stays null unless withProperty is called. In the static block it is attached after
     * construction, so an entry is already registered in the tables before its property is set.
     */
    XMPShema.Property property;

    public XMPShema.Property getProperty() {
        return property;
    }

    /**
     * The base class reports 0, so isCustom is false here unless a subclass overrides getType.
     */
    public int getType() {
        return 0;
    }

    /**
     * Returns this so the static block can chain it onto a constructor call. Calling it again
     * replaces the earlier property on the shared, already registered instance.
     */
    IPTCEntryMeta withProperty(XMPShema.Property property) {
        this.property = property;
        return this;
    }

    /**
     * Always passes noDoubles as true, so every entry built through this constructor is placed in
     * both lookup tables. Every predefined constant below uses this path, so each keeps a
     * repeatCount of 0.
     */
    IPTCEntryMeta(IPTC_Record record, int dataset, String name, long maxSize, boolean repeatable) {
        this(record, dataset, name, maxSize, repeatable, true);
    }

    /**
     * Sets repeatCount but leaves repeatable at its default false. Passing noDoubles as false
     * builds an entry that neither lookup table holds.
     */
    IPTCEntryMeta(IPTC_Record record, int dataset, String name, long maxSize, int repeatCount, boolean noDoubles) {
        this.record = record;
        this.dataset = dataset;
        this.name = name;
        this.maxSize = maxSize;
        this.repeatCount = repeatCount;
        // Registration happens inside the constructor, so it requires that entriesByName and
        // entriesByRecordAndDataset already exist. Otherwise, building an entry would fail on a
        // null table.
        if (noDoubles) {
            entriesByName.put(name, this);
            entriesByRecordAndDataset.put(record + "" + dataset, this);
        }
    }

    /**
     * Mirrors the repeatCount constructor, except that it stores the repeatable flag and leaves
     * repeatCount at 0.
     */
    IPTCEntryMeta(IPTC_Record record, int dataset, String name, long maxSize, boolean repeatable, boolean noDoubles) {
        this.record = record;
        this.dataset = dataset;
        this.name = name;
        this.maxSize = maxSize;
        this.repeatable = repeatable;
        if (noDoubles) {
            entriesByName.put(name, this);
            entriesByRecordAndDataset.put(record + "" + dataset, this);
        }
    }

    /**
     * True only when getType reports 2, which requires a subclass override, since this class
     * returns 0.
     */
    public boolean isCustom() {
        return getType() == 2;
    }

    public boolean isRepeatable() {
        return repeatable;
    }

    public int getRepeatCount() {
        return repeatCount;
    }

    /**
     * These constants are declared here but assigned in the static block in dataset order. Each
     * assignment also registers the entry, so none is visible to the lookup methods before the
     * class has finished initializing.
     */
    public static final IPTCEntryMeta MODEL_VERSION;
    public static final IPTCEntryMeta DESTINATON;
    public static final IPTCEntryMeta FILE_FORMAT;
    public static final IPTCEntryMeta FILE_FORMAT_VERSION;
    public static final IPTCEntryMeta SERVICE_IDENTIFIER;
    public static final IPTCEntryMeta ENVELOPE_NUMBER;
    public static final IPTCEntryMeta PRODUCT_ID;
    public static final IPTCEntryMeta ENVELOPE_PRIORITY;
    public static final IPTCEntryMeta DATE_SENT;
    public static final IPTCEntryMeta TIME_SENT;
    public static final IPTCEntryMeta CODED_CHARACTER_SET;
    public static final IPTCEntryMeta UNO;
    public static final IPTCEntryMeta ARM_IDENTIFIER;
    public static final IPTCEntryMeta ARM_VERSION;
    public static final IPTCEntryMeta RECORD_VERSION;
    public static final IPTCEntryMeta OBJECT_REFERENCE;
    public static final IPTCEntryMeta OBJECT_ATTRIBUTE_REFERENCE;
    public static final IPTCEntryMeta OBJECT_NAME;
    public static final IPTCEntryMeta EDIT_STATUS;
    public static final IPTCEntryMeta EDITORIAL_UPDATE;
    public static final IPTCEntryMeta URGENCY;
    public static final IPTCEntryMeta SUBJECT_REFERENCE;
    public static final IPTCEntryMeta CATEGORY;
    public static final IPTCEntryMeta SUPPLEMENTAL_CATEGORY;
    public static final IPTCEntryMeta FIXTURE_IDENTIFIER;
    public static final IPTCEntryMeta KEYWORDS;
    public static final IPTCEntryMeta CONTENT_LOCATION_CODE;
    public static final IPTCEntryMeta CONTENT_LOCATION_NAME;
    public static final IPTCEntryMeta RELEASE_DATE;
    public static final IPTCEntryMeta RELEASE_TIME;
    public static final IPTCEntryMeta EXPIRATION_DATE;
    public static final IPTCEntryMeta EXPIRATION_TIME;
    public static final IPTCEntryMeta SPECIAL_INSTRUCTIONS;
    public static final IPTCEntryMeta ACTION_ADVISED;
    public static final IPTCEntryMeta REFERENCE_SERVICE;
    public static final IPTCEntryMeta REFERENCE_DATE;
    public static final IPTCEntryMeta REFERENCE_NUMBER;
    public static final IPTCEntryMeta DATE_CREATED;
    public static final IPTCEntryMeta TIME_CREATED;
    public static final IPTCEntryMeta DIGITAL_CREATION_DATE;
    public static final IPTCEntryMeta DIGITAL_CREATION_TIME;
    public static final IPTCEntryMeta ORIGINATING_PROGRAM;
    public static final IPTCEntryMeta PROGRAM_VERSION;
    public static final IPTCEntryMeta OBJECT_CYCLE;
    public static final IPTCEntryMeta BYLINE;
    public static final IPTCEntryMeta BYLINE_TITLE;
    public static final IPTCEntryMeta CITY;
    public static final IPTCEntryMeta SUBLOCATION;
    public static final IPTCEntryMeta PROVINCE_STATE;
    public static final IPTCEntryMeta COUNTRY_PRIMARY_LOCATION_CODE;
    public static final IPTCEntryMeta COUNTRY_PRIMARY_LOCATION_NAME;
    public static final IPTCEntryMeta ORIGINAL_TRANSMISSION_REFERENCE;
    public static final IPTCEntryMeta HEADLINE;
    public static final IPTCEntryMeta CREDIT;
    public static final IPTCEntryMeta SOURCE;
    public static final IPTCEntryMeta COPYRIGHT_NOTICE;
    public static final IPTCEntryMeta CONTACT;
    public static final IPTCEntryMeta CAPTION_ABSTRACT;
    public static final IPTCEntryMeta WRITER_EDITOR;
    public static final IPTCEntryMeta RASTERIZED_CAPTION;
    public static final IPTCEntryMeta IMAGE_TYPE;
    public static final IPTCEntryMeta IMAGE_ORIENTATION;
    public static final IPTCEntryMeta LANGUAGE_IDENTIFIER;
    public static final IPTCEntryMeta AUDIO_TYPE;
    public static final IPTCEntryMeta AUDIO_SAMPLING_RATE;
    public static final IPTCEntryMeta AUDIO_SAMPLING_RESOLUTION;
    public static final IPTCEntryMeta AUDIO_DURATION;
    public static final IPTCEntryMeta AUDIO_OUTCUE;
    public static final IPTCEntryMeta OBJECTDATA_PREVIEW_FILE_FORMAT;
    public static final IPTCEntryMeta OBJECTDATA_PREVIEW_FILE_FORMAT_VERSION;
    public static final IPTCEntryMeta OBJECTDATA_PREVIEW;
    public static final IPTCEntryMeta NEWS_PHOTO_VERSION;
    public static final IPTCEntryMeta IPTC_PICTURE_NUMBER;
    public static final IPTCEntryMeta PIXELS_PER_LINE;
    public static final IPTCEntryMeta NUMBER_OF_LINES;
    public static final IPTCEntryMeta PIXEL_WIDTH;
    public static final IPTCEntryMeta PIXEL_HEIGHT;
    public static final IPTCEntryMeta SUPPLEMENTAL_TYPE;
    public static final IPTCEntryMeta COLOR_REPRESENTATION;
    public static final IPTCEntryMeta INTERCHANGE_COLOR_SPACE;
    public static final IPTCEntryMeta COLOR_SEQUENCE;
    public static final IPTCEntryMeta ICC_PROFILE;
    public static final IPTCEntryMeta COLOR_CALIBRATION_MATRIX;
    public static final IPTCEntryMeta LOOKUP_TABLE;
    public static final IPTCEntryMeta NUM_INDEX_ENTRIES;
    public static final IPTCEntryMeta COLOR_PALETTE;
    public static final IPTCEntryMeta BITS_PER_SAMPLE;
    public static final IPTCEntryMeta SAMPLING_STRUCTURE;
    public static final IPTCEntryMeta SCANNING_DIRECTION;
    public static final IPTCEntryMeta IMAGE_ROTATION;
    public static final IPTCEntryMeta DATA_COMPRESSION_METHOD;
    public static final IPTCEntryMeta QUANTIZATION_METHOD;
    public static final IPTCEntryMeta END_POINTS;
    public static final IPTCEntryMeta EXCURSION_TOLERANCE;
    public static final IPTCEntryMeta BITS_PER_COMPONENT;
    public static final IPTCEntryMeta MAXIMUM_DENSITY_RANGE;
    public static final IPTCEntryMeta GAMMA_COMPENSATED_VALUE;
    public static final IPTCEntryMeta SIZE_MODE;
    public static final IPTCEntryMeta MAX_SUBFILE_SIZE;
    public static final IPTCEntryMeta OBJECT_DATA_SIZE_ANNOUNCED;
    public static final IPTCEntryMeta MAXIMUM_OBJECT_DATA_SIZE;
    public static final IPTCEntryMeta SUBFILE;
    public static final IPTCEntryMeta OBJECT_DATA_SIZE_CONFIRMED;

    public static int guardFlag;

    /**
     * Indexed directly by the static block when entries are named, so each slot's position must
     * stay fixed. The indices used below are not in dataset order.
     */
    private static final String[] stringTable;

    static {
        // All 103 slots are filled here because the entry constructors below read from stringTable
        // by index.
        String[] table = new String[103];
        table[0] = fromXorChars(toXorChars(""));
        table[1] = fromXorChars(toXorChars(""));
        table[2] = fromXorChars(toXorChars(""));
        table[3] = fromXorChars(toXorChars(""));
        table[4] = fromXorChars(toXorChars(""));
        table[5] = fromXorChars(toXorChars(""));
        table[6] = fromXorChars(toXorChars(""));
        table[7] = fromXorChars(toXorChars(""));
        table[8] = fromXorChars(toXorChars(""));
        table[9] = fromXorChars(toXorChars(""));
        table[10] = fromXorChars(toXorChars(""));
        table[11] = fromXorChars(toXorChars(""));
        table[12] = fromXorChars(toXorChars(""));
        table[13] = fromXorChars(toXorChars(""));
        table[14] = fromXorChars(toXorChars(""));
        table[15] = fromXorChars(toXorChars(""));
        table[16] = fromXorChars(toXorChars(""));
        table[17] = fromXorChars(toXorChars(""));
        table[18] = fromXorChars(toXorChars(""));
        table[19] = fromXorChars(toXorChars(""));
        table[20] = fromXorChars(toXorChars(""));
        table[21] = fromXorChars(toXorChars(""));
        table[22] = fromXorChars(toXorChars(""));
        table[23] = fromXorChars(toXorChars(""));
        table[24] = fromXorChars(toXorChars(""));
        table[25] = fromXorChars(toXorChars(""));
        table[26] = fromXorChars(toXorChars(""));
        table[27] = fromXorChars(toXorChars(""));
        table[28] = fromXorChars(toXorChars(""));
        table[29] = fromXorChars(toXorChars(""));
        table[30] = fromXorChars(toXorChars(""));
        table[31] = fromXorChars(toXorChars(""));
        table[32] = fromXorChars(toXorChars(""));
        table[33] = fromXorChars(toXorChars(""));
        table[34] = fromXorChars(toXorChars(""));
        table[35] = fromXorChars(toXorChars(""));
        table[36] = fromXorChars(toXorChars(""));
        table[37] = fromXorChars(toXorChars(""));
        table[38] = fromXorChars(toXorChars(""));
        table[39] = fromXorChars(toXorChars(""));
        table[40] = fromXorChars(toXorChars(""));
        table[41] = fromXorChars(toXorChars(""));
        table[42] = fromXorChars(toXorChars(""));
        table[43] = fromXorChars(toXorChars(""));
        table[44] = fromXorChars(toXorChars(""));
        table[45] = fromXorChars(toXorChars(""));
        table[46] = fromXorChars(toXorChars(""));
        table[47] = fromXorChars(toXorChars(""));
        table[48] = fromXorChars(toXorChars(""));
        table[49] = fromXorChars(toXorChars(""));
        table[50] = fromXorChars(toXorChars(""));
        table[51] = fromXorChars(toXorChars(""));
        table[52] = fromXorChars(toXorChars(""));
        table[53] = fromXorChars(toXorChars(""));
        table[54] = fromXorChars(toXorChars(""));
        table[55] = fromXorChars(toXorChars(""));
        table[56] = fromXorChars(toXorChars(""));
        table[57] = fromXorChars(toXorChars(""));
        table[58] = fromXorChars(toXorChars(""));
        table[59] = fromXorChars(toXorChars(""));
        table[60] = fromXorChars(toXorChars(""));
        table[61] = fromXorChars(toXorChars(""));
        table[62] = fromXorChars(toXorChars(""));
        table[63] = fromXorChars(toXorChars(""));
        table[64] = fromXorChars(toXorChars(""));
        table[65] = fromXorChars(toXorChars(""));
        table[66] = fromXorChars(toXorChars(""));
        table[67] = fromXorChars(toXorChars(""));
        table[68] = fromXorChars(toXorChars(""));
        table[69] = fromXorChars(toXorChars(""));
        table[70] = fromXorChars(toXorChars(""));
        table[71] = fromXorChars(toXorChars(""));
        table[72] = fromXorChars(toXorChars(""));
        table[73] = fromXorChars(toXorChars(""));
        table[74] = fromXorChars(toXorChars(""));
        table[75] = fromXorChars(toXorChars(""));
        table[76] = fromXorChars(toXorChars(""));
        table[77] = fromXorChars(toXorChars(""));
        table[78] = fromXorChars(toXorChars(""));
        table[79] = fromXorChars(toXorChars(""));
        table[80] = fromXorChars(toXorChars(""));
        table[81] = fromXorChars(toXorChars(""));
        table[82] = fromXorChars(toXorChars(""));
        table[83] = fromXorChars(toXorChars(""));
        table[84] = fromXorChars(toXorChars(""));
        table[85] = fromXorChars(toXorChars(""));
        table[86] = fromXorChars(toXorChars(""));
        table[87] = fromXorChars(toXorChars(""));
        table[88] = fromXorChars(toXorChars(""));
        table[89] = fromXorChars(toXorChars(""));
        table[90] = fromXorChars(toXorChars(""));
        table[91] = fromXorChars(toXorChars(""));
        table[92] = fromXorChars(toXorChars(""));
        table[93] = fromXorChars(toXorChars(""));
        table[94] = fromXorChars(toXorChars(""));
        table[95] = fromXorChars(toXorChars(""));
        table[96] = fromXorChars(toXorChars(""));
        table[97] = fromXorChars(toXorChars(""));
        table[98] = fromXorChars(toXorChars(""));
        table[99] = fromXorChars(toXorChars(""));
        table[100] = fromXorChars(toXorChars(""));
        table[101] = fromXorChars(toXorChars(""));
        table[102] = fromXorChars(toXorChars(""));
        // Assigned before any entry construction so that the stringTable reads further down see
        // the filled array.
        stringTable = table;

        // Holds 19 keys to match the 19 values below; the pairing loop relies on both arrays
        // having equal length.
        String[] keys = new String[19];
        keys[0] = fromXorChars(toXorChars(""));
        keys[1] = fromXorChars(toXorChars(""));
        keys[2] = fromXorChars(toXorChars(""));
        keys[3] = fromXorChars(toXorChars(""));
        keys[4] = fromXorChars(toXorChars(""));
        keys[5] = fromXorChars(toXorChars(""));
        keys[6] = fromXorChars(toXorChars(""));
        keys[7] = fromXorChars(toXorChars(""));
        keys[8] = fromXorChars(toXorChars(""));
        keys[9] = fromXorChars(toXorChars(""));
        keys[10] = fromXorChars(toXorChars(""));
        keys[11] = fromXorChars(toXorChars(""));
        keys[12] = fromXorChars(toXorChars(""));
        keys[13] = fromXorChars(toXorChars(""));
        keys[14] = fromXorChars(toXorChars(""));
        keys[15] = fromXorChars(toXorChars(""));
        keys[16] = fromXorChars(toXorChars(""));
        keys[17] = fromXorChars(toXorChars(""));
        keys[18] = fromXorChars(toXorChars(""));
        providerKeys = keys;

        // Must have at least as many slots as providerKeys, because the loop below indexes both
        // arrays with the same counter.
        String[] values = new String[19];
        values[0] = fromXorChars(toXorChars(""));
        values[1] = fromXorChars(toXorChars(""));
        values[2] = fromXorChars(toXorChars(""));
        values[3] = fromXorChars(toXorChars(""));
        values[4] = fromXorChars(toXorChars(""));
        values[5] = fromXorChars(toXorChars(""));
        values[6] = fromXorChars(toXorChars(""));
        values[7] = fromXorChars(toXorChars(""));
        values[8] = fromXorChars(toXorChars(""));
        values[9] = fromXorChars(toXorChars(""));
        values[10] = fromXorChars(toXorChars(""));
        values[11] = fromXorChars(toXorChars(""));
        values[12] = fromXorChars(toXorChars(""));
        values[13] = fromXorChars(toXorChars(""));
        values[14] = fromXorChars(toXorChars(""));
        values[15] = fromXorChars(toXorChars(""));
        values[16] = fromXorChars(toXorChars(""));
        values[17] = fromXorChars(toXorChars(""));
        values[18] = fromXorChars(toXorChars(""));
        providerValues = values;

        informationProviders = new Hashtable();
        // Runs over providerKeys.length and reads providerValues at the same index. Example: index
        // 3 maps keys[3] to values[3].
        for (int i = 0; i < providerKeys.length; i++) {
            informationProviders.put(providerKeys[i], providerValues[i]);
        }

        // Both tables are created before the first entry is built, because every constructor call
        // in this block writes into them.
        entriesByName = new Hashtable();
        entriesByRecordAndDataset = new Hashtable();

        // Created before any entry exists. It starts empty, so lookups consult only the built-in
        // tables until addCustomEntryMeta is called.
        customEntryMetas = new Vector();

        // Envelope-record entries follow; the boolean constructor registers each one under its
        // name and its record-plus-dataset key as it is created.
        MODEL_VERSION = new IPTCEntryMeta(IPTC_Record.ENVELOPE, 0, stringTable[25], 2L, false);
        DESTINATON = new IPTCEntryMeta(IPTC_Record.ENVELOPE, 5, stringTable[45], 1024L, true);
        FILE_FORMAT = new IPTCEntryMeta(IPTC_Record.ENVELOPE, 20, stringTable[53], 2L, false);
        FILE_FORMAT_VERSION = new IPTCEntryMeta(IPTC_Record.ENVELOPE, 22, stringTable[56], 2L, false);
        SERVICE_IDENTIFIER = new IPTCEntryMeta(IPTC_Record.ENVELOPE, 30, stringTable[81], 10L, false);
        ENVELOPE_NUMBER = new IPTCEntryMeta(IPTC_Record.ENVELOPE, 40, stringTable[46], 8L, false);
        PRODUCT_ID = new IPTCEntryMeta(IPTC_Record.ENVELOPE, 50, stringTable[4], 32L, true);
        ENVELOPE_PRIORITY = new IPTCEntryMeta(IPTC_Record.ENVELOPE, 60, stringTable[91], 1L, false);
        DATE_SENT = new IPTCEntryMeta(IPTC_Record.ENVELOPE, 70, stringTable[44], 8L, false);
        TIME_SENT = new IPTCEntryMeta(IPTC_Record.ENVELOPE, 80, stringTable[76], 11L, false);
        CODED_CHARACTER_SET = new IPTCEntryMeta(IPTC_Record.ENVELOPE, 90, stringTable[13], 32L, false);
        UNO = new IPTCEntryMeta(IPTC_Record.ENVELOPE, 100, stringTable[74], 80L, false);
        ARM_IDENTIFIER = new IPTCEntryMeta(IPTC_Record.ENVELOPE, 120, stringTable[75], 2L, false);
        ARM_VERSION = new IPTCEntryMeta(IPTC_Record.ENVELOPE, 122, stringTable[78], 2L, false);
        // From here, entries belong to the application record. Some entries chain withProperty to
        // link an XMP property from Iptc4XmpCore or PhotoshopShema.
        RECORD_VERSION = new IPTCEntryMeta(IPTC_Record.APPLICATION, 0, stringTable[9], 2L, false);
        OBJECT_REFERENCE = new IPTCEntryMeta(IPTC_Record.APPLICATION, 3, stringTable[29], 67L, false);
        // Constructed as repeatable and then given its XMP property in the same expression, so the
        // constant and the registered table entry are one object carrying that property.
        OBJECT_ATTRIBUTE_REFERENCE = new IPTCEntryMeta(IPTC_Record.APPLICATION, 4, stringTable[32], 68L, true).withProperty(Iptc4XmpCore.INTELLECTUAL_GENRE);

        // entries below that map to a Dublin Core property look it up by its decoded name
        IPTCEntryMeta meta = new IPTCEntryMeta(IPTC_Record.APPLICATION, 5, stringTable[11], 64L, false);
        // The same shared DublinCore.SHEMA instance is used for every Dublin Core lookup in this
        // block.
        DublinCore dublinCore = DublinCore.SHEMA;
        // The property name passes through the same two helpers as the string table, so it reaches
        // getProperty only after both masking steps.
        String propertyName = fromXorChars(toXorChars(""));
        // withProperty returns the already registered meta, so OBJECT_NAME, the name table and the
        // record-plus-dataset table all refer to one instance.
        OBJECT_NAME = meta.withProperty(dublinCore.getProperty(propertyName));
        // Entries without a withProperty call keep a null property.
        EDIT_STATUS = new IPTCEntryMeta(IPTC_Record.APPLICATION, 7, stringTable[66], 64L, false);
        EDITORIAL_UPDATE = new IPTCEntryMeta(IPTC_Record.APPLICATION, 8, stringTable[90], 2L, false);
        URGENCY = new IPTCEntryMeta(IPTC_Record.APPLICATION, 10, stringTable[85], 1L, false).withProperty(PhotoshopShema.URGENCY);
        SUBJECT_REFERENCE = new IPTCEntryMeta(IPTC_Record.APPLICATION, 12, stringTable[99], 236L, true).withProperty(Iptc4XmpCore.SUBJECT_CODE);
        CATEGORY = new IPTCEntryMeta(IPTC_Record.APPLICATION, 15, stringTable[49], 3L, false).withProperty(PhotoshopShema.CATEGORY);
        SUPPLEMENTAL_CATEGORY = new IPTCEntryMeta(IPTC_Record.APPLICATION, 20, stringTable[55], 32L, true).withProperty(PhotoshopShema.SUPPLEMENTAL_CATEGORIE);
        FIXTURE_IDENTIFIER = new IPTCEntryMeta(IPTC_Record.APPLICATION, 22, stringTable[86], 32L, false);

        // Keywords may repeat; it follows the same construct, look up, then attach pattern as
        // OBJECT_NAME, and the meta variable is reused.
        meta = new IPTCEntryMeta(IPTC_Record.APPLICATION, 25, stringTable[63], 64L, true);
        dublinCore = DublinCore.SHEMA;
        propertyName = fromXorChars(toXorChars(""));
        // The property is attached only after registration, so between the constructor and this
        // line the table entry has no property.
        KEYWORDS = meta.withProperty(dublinCore.getProperty(propertyName));
        CONTENT_LOCATION_CODE = new IPTCEntryMeta(IPTC_Record.APPLICATION, 26, stringTable[20], 3L, true);
        CONTENT_LOCATION_NAME = new IPTCEntryMeta(IPTC_Record.APPLICATION, 27, stringTable[100], 64L, true);
        RELEASE_DATE = new IPTCEntryMeta(IPTC_Record.APPLICATION, 30, stringTable[35], 8L, false);
        RELEASE_TIME = new IPTCEntryMeta(IPTC_Record.APPLICATION, 35, stringTable[73], 11L, false);
        EXPIRATION_DATE = new IPTCEntryMeta(IPTC_Record.APPLICATION, 37, stringTable[89], 8L, false);
        EXPIRATION_TIME = new IPTCEntryMeta(IPTC_Record.APPLICATION, 38, stringTable[62], 11L, false);
        SPECIAL_INSTRUCTIONS = new IPTCEntryMeta(IPTC_Record.APPLICATION, 40, stringTable[82], 256L, false).withProperty(PhotoshopShema.INSTRUCTIONS);
        ACTION_ADVISED = new IPTCEntryMeta(IPTC_Record.APPLICATION, 42, stringTable[51], 2L, false);
        REFERENCE_SERVICE = new IPTCEntryMeta(IPTC_Record.APPLICATION, 45, stringTable[38], 10L, true);
        REFERENCE_DATE = new IPTCEntryMeta(IPTC_Record.APPLICATION, 47, stringTable[84], 8L, true);
        REFERENCE_NUMBER = new IPTCEntryMeta(IPTC_Record.APPLICATION, 50, stringTable[65], 8L, true);
        DATE_CREATED = new IPTCEntryMeta(IPTC_Record.APPLICATION, 55, stringTable[48], 8L, false).withProperty(PhotoshopShema.DATE_CREATED);
        TIME_CREATED = new IPTCEntryMeta(IPTC_Record.APPLICATION, 60, stringTable[43], 11L, false);
        DIGITAL_CREATION_DATE = new IPTCEntryMeta(IPTC_Record.APPLICATION, 62, stringTable[61], 8L, false);
        DIGITAL_CREATION_TIME = new IPTCEntryMeta(IPTC_Record.APPLICATION, 63, stringTable[2], 11L, false);
        ORIGINATING_PROGRAM = new IPTCEntryMeta(IPTC_Record.APPLICATION, 65, stringTable[80], 32L, false);
        PROGRAM_VERSION = new IPTCEntryMeta(IPTC_Record.APPLICATION, 70, stringTable[41], 10L, false);
        OBJECT_CYCLE = new IPTCEntryMeta(IPTC_Record.APPLICATION, 75, stringTable[94], 1L, false);

        // Byline is built as repeatable and then receives its Dublin Core property through the
        // same three steps.
        meta = new IPTCEntryMeta(IPTC_Record.APPLICATION, 80, stringTable[95], 32L, true);
        dublinCore = DublinCore.SHEMA;
        propertyName = fromXorChars(toXorChars(""));
        BYLINE = meta.withProperty(dublinCore.getProperty(propertyName));
        BYLINE_TITLE = new IPTCEntryMeta(IPTC_Record.APPLICATION, 85, stringTable[57], 32L, true).withProperty(PhotoshopShema.AUTHORS_POSITION);
        CITY = new IPTCEntryMeta(IPTC_Record.APPLICATION, 90, stringTable[83], 32L, false).withProperty(PhotoshopShema.CITY);
        SUBLOCATION = new IPTCEntryMeta(IPTC_Record.APPLICATION, 92, stringTable[101], 32L, false).withProperty(Iptc4XmpCore.LOCATION);
        PROVINCE_STATE = new IPTCEntryMeta(IPTC_Record.APPLICATION, 95, stringTable[5], 32L, false).withProperty(PhotoshopShema.STATE);
        COUNTRY_PRIMARY_LOCATION_CODE = new IPTCEntryMeta(IPTC_Record.APPLICATION, 100, stringTable[24], 3L, false).withProperty(Iptc4XmpCore.COUNTRY_CODE);
        COUNTRY_PRIMARY_LOCATION_NAME = new IPTCEntryMeta(IPTC_Record.APPLICATION, 101, stringTable[12], 64L, false).withProperty(PhotoshopShema.COUNTRY);
        ORIGINAL_TRANSMISSION_REFERENCE = new IPTCEntryMeta(IPTC_Record.APPLICATION, 103, stringTable[58], 32L, false).withProperty(PhotoshopShema.TRANSMISSION_REFERENCE);
        HEADLINE = new IPTCEntryMeta(IPTC_Record.APPLICATION, 105, stringTable[72], 256L, false).withProperty(PhotoshopShema.HEADLINE);
        CREDIT = new IPTCEntryMeta(IPTC_Record.APPLICATION, 110, stringTable[26], 32L, false).withProperty(PhotoshopShema.CREDIT);
        SOURCE = new IPTCEntryMeta(IPTC_Record.APPLICATION, 115, stringTable[10], 32L, false).withProperty(PhotoshopShema.SOURCE);

        meta = new IPTCEntryMeta(IPTC_Record.APPLICATION, 116, stringTable[28], 128L, false);
        dublinCore = DublinCore.SHEMA;
        propertyName = fromXorChars(toXorChars(""));
        COPYRIGHT_NOTICE = meta.withProperty(dublinCore.getProperty(propertyName));
        CONTACT = new IPTCEntryMeta(IPTC_Record.APPLICATION, 118, stringTable[97], 128L, true);

        // Caption has the largest limit among the text-like application entries here, 2000, and
        // also gets a Dublin Core property.
        meta = new IPTCEntryMeta(IPTC_Record.APPLICATION, 120, stringTable[18], 2000L, false);
        dublinCore = DublinCore.SHEMA;
        propertyName = fromXorChars(toXorChars(""));
        CAPTION_ABSTRACT = meta.withProperty(dublinCore.getProperty(propertyName));
        WRITER_EDITOR = new IPTCEntryMeta(IPTC_Record.APPLICATION, 122, stringTable[69], 32L, true).withProperty(PhotoshopShema.CAPTION_WRITER);
        // Given a fixed limit of 7360 and no XMP property.
        RASTERIZED_CAPTION = new IPTCEntryMeta(IPTC_Record.APPLICATION, 125, stringTable[47], 7360L, false);
        IMAGE_TYPE = new IPTCEntryMeta(IPTC_Record.APPLICATION, 130, stringTable[96], 2L, false);
        IMAGE_ORIENTATION = new IPTCEntryMeta(IPTC_Record.APPLICATION, 131, stringTable[52], 1L, false);
        LANGUAGE_IDENTIFIER = new IPTCEntryMeta(IPTC_Record.APPLICATION, 135, stringTable[71], 3L, false);
        AUDIO_TYPE = new IPTCEntryMeta(IPTC_Record.APPLICATION, 150, stringTable[60], 2L, false);
        AUDIO_SAMPLING_RATE = new IPTCEntryMeta(IPTC_Record.APPLICATION, 151, stringTable[15], 6L, false);
        AUDIO_SAMPLING_RESOLUTION = new IPTCEntryMeta(IPTC_Record.APPLICATION, 152, stringTable[7], 2L, false);
        AUDIO_DURATION = new IPTCEntryMeta(IPTC_Record.APPLICATION, 153, stringTable[79], 6L, false);
        AUDIO_OUTCUE = new IPTCEntryMeta(IPTC_Record.APPLICATION, 154, stringTable[33], 64L, false);
        OBJECTDATA_PREVIEW_FILE_FORMAT = new IPTCEntryMeta(IPTC_Record.APPLICATION, 200, stringTable[37], 2L, false);
        OBJECTDATA_PREVIEW_FILE_FORMAT_VERSION = new IPTCEntryMeta(IPTC_Record.APPLICATION, 201, stringTable[19], 2L, false);
        // The preview entry has a limit of 256000, far above the text fields around it.
        OBJECTDATA_PREVIEW = new IPTCEntryMeta(IPTC_Record.APPLICATION, 202, stringTable[93], 256000L, false);
        // The digital newsphoto parameter record starts here; none of its entries has an XMP
        // property.
        NEWS_PHOTO_VERSION = new IPTCEntryMeta(IPTC_Record.DIGITAL_NEWSPHOTO_PARAMETER, 0, stringTable[39], 2L, false);
        IPTC_PICTURE_NUMBER = new IPTCEntryMeta(IPTC_Record.DIGITAL_NEWSPHOTO_PARAMETER, 10, stringTable[59], 16L, false);
        PIXELS_PER_LINE = new IPTCEntryMeta(IPTC_Record.DIGITAL_NEWSPHOTO_PARAMETER, 20, stringTable[30], 2L, false);
        NUMBER_OF_LINES = new IPTCEntryMeta(IPTC_Record.DIGITAL_NEWSPHOTO_PARAMETER, 30, stringTable[77], 2L, false);
        PIXEL_WIDTH = new IPTCEntryMeta(IPTC_Record.DIGITAL_NEWSPHOTO_PARAMETER, 40, stringTable[67], 2L, false);
        PIXEL_HEIGHT = new IPTCEntryMeta(IPTC_Record.DIGITAL_NEWSPHOTO_PARAMETER, 50, stringTable[8], 2L, false);
        SUPPLEMENTAL_TYPE = new IPTCEntryMeta(IPTC_Record.DIGITAL_NEWSPHOTO_PARAMETER, 55, stringTable[92], 1L, false);
        COLOR_REPRESENTATION = new IPTCEntryMeta(IPTC_Record.DIGITAL_NEWSPHOTO_PARAMETER, 60, stringTable[50], 2L, false);
        INTERCHANGE_COLOR_SPACE = new IPTCEntryMeta(IPTC_Record.DIGITAL_NEWSPHOTO_PARAMETER, 64, stringTable[40], 1L, false);
        COLOR_SEQUENCE = new IPTCEntryMeta(IPTC_Record.DIGITAL_NEWSPHOTO_PARAMETER, 65, stringTable[14], 4L, false);
        // Carries a limit of 512000.
        ICC_PROFILE = new IPTCEntryMeta(IPTC_Record.DIGITAL_NEWSPHOTO_PARAMETER, 66, stringTable[27], 512000L, false);
        // Uses -1 as its maxSize; this value is stored as given.
        COLOR_CALIBRATION_MATRIX = new IPTCEntryMeta(IPTC_Record.DIGITAL_NEWSPHOTO_PARAMETER, 70, stringTable[0], -1L, false);
        LOOKUP_TABLE = new IPTCEntryMeta(IPTC_Record.DIGITAL_NEWSPHOTO_PARAMETER, 80, stringTable[22], 131072L, false);
        NUM_INDEX_ENTRIES = new IPTCEntryMeta(IPTC_Record.DIGITAL_NEWSPHOTO_PARAMETER, 84, stringTable[70], 2L, false);
        COLOR_PALETTE = new IPTCEntryMeta(IPTC_Record.DIGITAL_NEWSPHOTO_PARAMETER, 85, stringTable[17], 524288L, false);
        BITS_PER_SAMPLE = new IPTCEntryMeta(IPTC_Record.DIGITAL_NEWSPHOTO_PARAMETER, 86, stringTable[34], 1L, false);
        SAMPLING_STRUCTURE = new IPTCEntryMeta(IPTC_Record.DIGITAL_NEWSPHOTO_PARAMETER, 90, stringTable[36], 1L, false);
        SCANNING_DIRECTION = new IPTCEntryMeta(IPTC_Record.DIGITAL_NEWSPHOTO_PARAMETER, 100, stringTable[68], 1L, false);
        IMAGE_ROTATION = new IPTCEntryMeta(IPTC_Record.DIGITAL_NEWSPHOTO_PARAMETER, 102, stringTable[16], 1L, false);
        DATA_COMPRESSION_METHOD = new IPTCEntryMeta(IPTC_Record.DIGITAL_NEWSPHOTO_PARAMETER, 110, stringTable[64], 4L, false);
        QUANTIZATION_METHOD = new IPTCEntryMeta(IPTC_Record.DIGITAL_NEWSPHOTO_PARAMETER, 120, stringTable[102], 1L, false);
        END_POINTS = new IPTCEntryMeta(IPTC_Record.DIGITAL_NEWSPHOTO_PARAMETER, 125, stringTable[42], 20L, false);
        EXCURSION_TOLERANCE = new IPTCEntryMeta(IPTC_Record.DIGITAL_NEWSPHOTO_PARAMETER, 130, stringTable[31], 1L, false);
        BITS_PER_COMPONENT = new IPTCEntryMeta(IPTC_Record.DIGITAL_NEWSPHOTO_PARAMETER, 135, stringTable[21], 10L, false);
        MAXIMUM_DENSITY_RANGE = new IPTCEntryMeta(IPTC_Record.DIGITAL_NEWSPHOTO_PARAMETER, 140, stringTable[88], 2L, false);
        GAMMA_COMPENSATED_VALUE = new IPTCEntryMeta(IPTC_Record.DIGITAL_NEWSPHOTO_PARAMETER, 145, stringTable[3], 2L, false);
        // The pre-objectdata descriptor entries follow; each is single-valued with a limit of 1 or
        // 10.
        SIZE_MODE = new IPTCEntryMeta(IPTC_Record.PRE_OBJECTDATA_DESCRIPTOR, 10, stringTable[98], 1L, false);
        MAX_SUBFILE_SIZE = new IPTCEntryMeta(IPTC_Record.PRE_OBJECTDATA_DESCRIPTOR, 20, stringTable[23], 10L, false);
        OBJECT_DATA_SIZE_ANNOUNCED = new IPTCEntryMeta(IPTC_Record.PRE_OBJECTDATA_DESCRIPTOR, 90, stringTable[1], 10L, false);
        MAXIMUM_OBJECT_DATA_SIZE = new IPTCEntryMeta(IPTC_Record.PRE_OBJECTDATA_DESCRIPTOR, 95, stringTable[87], 10L, false);
        // The only entry in the objectdata record. It is repeatable and has Long.MAX_VALUE as its
        // limit.
        SUBFILE = new IPTCEntryMeta(IPTC_Record.OBJECTDATA, 10, stringTable[6], Long.MAX_VALUE, true);
        // The last registration: the post-objectdata descriptor entry. After this line, both
        // lookup tables hold every predefined constant.
        OBJECT_DATA_SIZE_CONFIRMED = new IPTCEntryMeta(IPTC_Record.POST_OBJECTDATA_DESCRIPTOR, 10, stringTable[54], 10L, false);
    }

    // single-character strings get an extra 0x30 mask on their only char
    private static char[] toXorChars(String encrypted) {
        // String.toCharArray returns a fresh array, so the in-place XOR here and in fromXorChars
        // never changes the String passed in.
        char[] encryptedChars = encrypted.toCharArray();
        // Strings of any length other than one pass through unchanged. A one-character input is
        // therefore masked twice: here, and again at position 0 in fromXorChars.
        if (encryptedChars.length == 1) {
            encryptedChars[0] ^= 0x30;
        }
        return encryptedChars;
    }

    // xors every char with a repeating five-value key
    private static String fromXorChars(char[] encryptedChars) {
        // Walks each position once, so the cost is linear in the input length. The array is
        // changed in place and then turned into the result.
        int length = encryptedChars.length;
        int offset = 0;
        while (offset < length) {
            int cryptCode;

            // The key value depends only on offset % 5, so positions 0, 5 and 10 share one value.
            // For example, offset 7 gives 7 % 5 = 2, which selects 0x07.
            switch (offset % 5) {
                case 0:
                    cryptCode = 0x33;
                    break;
                case 1:
                    cryptCode = 0x2e;
                    break;
                case 2:
                    cryptCode = 0x07;
                    break;
                case 3:
                    cryptCode = 0x66;
                    break;
                default:
                    cryptCode = 0x30;
            }
            // Every key value is below 0x80, so the XOR only flips low bits and leaves the upper
            // bits of each char as they were. The cast back to char is lossless.
            encryptedChars[offset] = (char) (encryptedChars[offset] ^ cryptCode);
            offset++;
        }
        // intern makes equal results share one String instance, so repeated decodes of the same
        // input, such as the Dublin Core property names, return the same object.
        return new String(encryptedChars).intern();
    }

}
