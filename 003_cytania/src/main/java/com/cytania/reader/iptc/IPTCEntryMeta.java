/*
 * Builds a fixed catalogue of IPTC entry descriptors, one per record and field number, each with a
 * name, a maximum size, a repeatable flag and an optional linked XMP property. The static
 * initializer fills three lookup tables: provider names by key, descriptors by name, and
 * descriptors by a record-and-field string key. Callers read descriptors through the public
 * constants or the two getEntryMeta lookups, and the unknown-location lookup never returns null.
 * Every name and provider string is produced at class load by running a literal through
 * decodeChars and then decodeString.
 */
package com.cytania.reader.iptc;

import com.cytania.reader.xmp.DublinCore;
import com.cytania.reader.xmp.Iptc4XmpCore;
import com.cytania.reader.xmp.PhotoshopShema;
import com.cytania.reader.xmp.XMPShema;

import java.util.Hashtable;

/**
 * Instances are created only from this package. The static block creates the public constants,
 * which then stay as they are except that setProperty may change their property.
 */
public class IPTCEntryMeta {
    /**
     * Paired by index with providerNames, so both arrays must keep the same length and order. The
     * static block loops over this array's length and reads providerNames at the same index.
     */
    private static final String[] providerKeys = {
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
    };

    /**
     * Entry i is stored as the value for providerKeys[i]. A key that appears twice keeps only the
     * later name.
     */
    private static final String[] providerNames = {

            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
    };

    /**
     * Maps a provider key to its provider name. It is filled once in the static block and read
     * only through getInformationProvider.
     */
    static final Hashtable informationProviders;

    /**
     * Filled by each registering constructor call. A later entry with the same name replaces the
     * earlier one, so getEntryMeta(String) returns the last one registered.
     */
    static final Hashtable entriesByName;
    /**
     * Keys are the record number and the field number written one after the other as decimal text.
     * For example, record 2, field 25 gives "225". A later entry with the same key replaces the
     * earlier one.
     */
    static final Hashtable entriesByLocation;

    /**
     * The IPTC record number, 1 to 9 in the catalogue built here. It forms the location key
     * together with field.
     */
    int record;
    int field;
    String name;
    /**
     * Stored as given and returned by getMaxSize. Nothing in this class checks values against it.
     * The catalogue uses -1L for one entry and for unknown fallbacks, and Long.MAX_VALUE for
     * SUBFILE.
     */
    long maxSize;

    /**
     * Set only by the constructor that takes an int type. That constructor is used only for the
     * unregistered fallback, which receives 1; every catalogue entry keeps 0.
     */
    int valueType;
    /**
     * Set only by the repeatable-taking constructors. The fallback built by getEntryMeta(int, int)
     * leaves it false.
     */
    boolean repeatable;
    /**
     * Linked XMP schema property. It stays null unless setProperty is chained on the constructor,
     * so getProperty returns null for entries such as ENVELOPE_NUMBER.
     */
    XMPShema.Property property;

    /**
     * Declared blank final and assigned once in the static block. Like all constants below, it is
     * non-null only after class initialization finishes.
     */
    public final static IPTCEntryMeta MODEL_VERSION;
    public final static IPTCEntryMeta DESTINATON;

    public final static IPTCEntryMeta FILE_FORMAT;
    public final static IPTCEntryMeta FILE_FORMAT_VERSION;

    public final static IPTCEntryMeta SERVICE_IDENTIFIER;
    public final static IPTCEntryMeta ENVELOPE_NUMBER;
    public final static IPTCEntryMeta PRODUCT_ID;
    public final static IPTCEntryMeta ENVELOPE_PRIORITY;
    public final static IPTCEntryMeta DATE_SENT;
    public final static IPTCEntryMeta TIME_SENT;
    public final static IPTCEntryMeta CODED_CHARACTER_SET;
    public final static IPTCEntryMeta UNO;

    public final static IPTCEntryMeta ARM_IDENTIFIER;
    public final static IPTCEntryMeta ARM_VERSION;

    public final static IPTCEntryMeta RECORD_VERSION;

    public final static IPTCEntryMeta OBJECT_REFERENCE;
    public final static IPTCEntryMeta OBJECT_ATTRIBUTE_REFERENCE;
    public final static IPTCEntryMeta OBJECT_NAME;
    public final static IPTCEntryMeta EDIT_STATUS;
    public final static IPTCEntryMeta EDITORIAL_UPDATE;
    public final static IPTCEntryMeta URGENCY;

    public final static IPTCEntryMeta SUBJECT_REFERENCE;
    public final static IPTCEntryMeta CATEGORY;
    public final static IPTCEntryMeta SUPPLEMENTAL_CATEGORY;
    public final static IPTCEntryMeta FIXTURE_IDENTIFIER;
    public final static IPTCEntryMeta KEYWORDS;

    public final static IPTCEntryMeta CONTENT_LOCATION_CODE;
    public final static IPTCEntryMeta CONTENT_LOCATION_NAME;

    public final static IPTCEntryMeta RELEASE_DATE;
    public final static IPTCEntryMeta RELEASE_TIME;
    public final static IPTCEntryMeta EXPIRATION_DATE;
    public final static IPTCEntryMeta EXPIRATION_TIME;
    public final static IPTCEntryMeta SPECIAL_INSTRUCTIONS;
    public final static IPTCEntryMeta ACTION_ADVISED;

    public final static IPTCEntryMeta REFERENCE_SERVICE;
    public final static IPTCEntryMeta REFERENCE_DATE;
    public final static IPTCEntryMeta REFERENCE_NUMBER;

    public final static IPTCEntryMeta DATE_CREATED;
    public final static IPTCEntryMeta TIME_CREATED;
    public final static IPTCEntryMeta DIGITAL_CREATION_DATE;
    public final static IPTCEntryMeta DIGITAL_CREATION_TIME;

    public final static IPTCEntryMeta ORIGINATING_PROGRAM;
    public final static IPTCEntryMeta PROGRAM_VERSION;
    public final static IPTCEntryMeta OBJECT_CYCLE;
    public final static IPTCEntryMeta BYLINE;
    public final static IPTCEntryMeta BYLINE_TITLE;

    public final static IPTCEntryMeta CITY;
    public final static IPTCEntryMeta SUBLOCATION;
    public final static IPTCEntryMeta PROVINCE_STATE;

    public final static IPTCEntryMeta COUNTRY_PRIMARY_LOCATION_CODE;
    public final static IPTCEntryMeta COUNTRY_PRIMARY_LOCATION_NAME;

    public final static IPTCEntryMeta ORIGINAL_TRANSMISSION_REFERENCE;

    public final static IPTCEntryMeta HEADLINE;
    public final static IPTCEntryMeta CREDIT;
    public final static IPTCEntryMeta SOURCE;
    public final static IPTCEntryMeta COPYRIGHT_NOTICE;
    public final static IPTCEntryMeta CONTACT;
    public final static IPTCEntryMeta CAPTION_ABSTRACT;
    public final static IPTCEntryMeta WRITER_EDITOR;
    public final static IPTCEntryMeta RASTERIZED_CAPTION;

    public final static IPTCEntryMeta IMAGE_TYPE;
    public final static IPTCEntryMeta IMAGE_ORIENTATION;
    public final static IPTCEntryMeta LANGUAGE_IDENTIFIER;

    public final static IPTCEntryMeta AUDIO_TYPE;
    public final static IPTCEntryMeta AUDIO_SAMPLING_RATE;
    public final static IPTCEntryMeta AUDIO_SAMPLING_RESOLUTION;
    public final static IPTCEntryMeta AUDIO_DURATION;
    public final static IPTCEntryMeta AUDIO_OUTCUE;

    public final static IPTCEntryMeta OBJECTDATA_PREVIEW_FILE_FORMAT;
    public final static IPTCEntryMeta OBJECTDATA_PREVIEW_FILE_FORMAT_VERSION;
    public final static IPTCEntryMeta OBJECTDATA_PREVIEW;

    public final static IPTCEntryMeta NEWS_PHOTO_VERSION;
    public final static IPTCEntryMeta IPTC_PICTURE_NUMBER;
    public final static IPTCEntryMeta PIXELS_PER_LINE;
    public final static IPTCEntryMeta NUMBER_OF_LINES;
    public final static IPTCEntryMeta PIXEL_WIDTH;
    public final static IPTCEntryMeta PIXEL_HEIGHT;
    public final static IPTCEntryMeta SUPPLEMENTAL_TYPE;
    public final static IPTCEntryMeta COLOR_REPRESENTATION;
    public final static IPTCEntryMeta INTERCHANGE_COLOR_SPACE;
    public final static IPTCEntryMeta COLOR_SEQUENCE;
    public final static IPTCEntryMeta ICC_PROFILE;
    public final static IPTCEntryMeta COLOR_CALIBRATION_MATRIX;
    public final static IPTCEntryMeta LOOKUP_TABLE;
    public final static IPTCEntryMeta NUM_INDEX_ENTRIES;
    public final static IPTCEntryMeta COLOR_PALETTE;
    public final static IPTCEntryMeta BITS_PER_SAMPLE;
    public final static IPTCEntryMeta SAMPLING_STRUCTURE;
    public final static IPTCEntryMeta SCANNING_DIRECTION;
    public final static IPTCEntryMeta IMAGE_ROTATION;
    public final static IPTCEntryMeta DATA_COMPRESSION_METHOD;
    public final static IPTCEntryMeta QUANTIZATION_METHOD;
    public final static IPTCEntryMeta END_POINTS;
    public final static IPTCEntryMeta EXCURSION_TOLERANCE;
    public final static IPTCEntryMeta BITS_PER_COMPONENT;
    public final static IPTCEntryMeta MAXIMUM_DENSITY_RANGE;
    public final static IPTCEntryMeta GAMMA_COMPENSATED_VALUE;

    public final static IPTCEntryMeta SIZE_MODE;
    public final static IPTCEntryMeta MAX_SUBFILE_SIZE;
    public final static IPTCEntryMeta OBJECT_DATA_SIZE_ANNOUNCED;
    public final static IPTCEntryMeta MAXIMUM_OBJECT_DATA_SIZE;

    public final static IPTCEntryMeta SUBFILE;

    public final static IPTCEntryMeta OBJECT_DATA_SIZE_CONFIRMED;

    /**
     * Name given to fallback descriptors for locations that are not in the catalogue. It is
     * initialized before the static block runs because it appears earlier in the class text.
     */
    private static String defaultName = decodeString(decodeChars(""));

    /**
     * Returns null when the key has no entry. A null key makes Hashtable throw
     * NullPointerException.
     */
    public static String getInformationProvider(String key) {
        return (String) informationProviders.get(key);
    }

    /**
     * Returns the registered descriptor or null. Unlike the location overload, it does not make a
     * fallback.
     */
    public static IPTCEntryMeta getEntryMeta(String name) {
        return (IPTCEntryMeta) entriesByName.get(name);
    }

    /**
     * Never returns null. A known location yields the shared catalogue constant, and any other
     * location yields a new descriptor.
     */
    public static IPTCEntryMeta getEntryMeta(int rec, int field) {
        // Builds the same decimal-concatenation key that the registering constructors store, for
        // example rec 7, field 90 gives "790".
        String code = rec + "" + field;
        IPTCEntryMeta em = (IPTCEntryMeta) entriesByLocation.get(code);
        if (em != null) return em;

        // Makes a new, unregistered descriptor on every miss with maxSize -1L and valueType 1, so
        // the lookup tables never grow from lookups. Two misses for the same location give two
        // distinct objects.
        return new IPTCEntryMeta(rec, field, defaultName, -1L, 1, false);
    }

    /**
     * May be null; see the property field.
     */
    public XMPShema.Property getProperty() {
        return property;
    }

    /**
     * Returns this so the static block can chain it onto a constructor call and still assign the
     * constant. It changes only this descriptor; the table entries point at the same object, so
     * they see the change.
     */
    IPTCEntryMeta setProperty(XMPShema.Property property) {
        this.property = property;
        return this;
    }

    /**
     * Used for every catalogue entry. It delegates with register set to true, so each constant is
     * added to both lookup tables while it is being built.
     */
    IPTCEntryMeta(int record, int field, String name, long maxSize, boolean repeatable) {
        this(record, field, name, maxSize, repeatable, true);
    }

    /**
     * Sets valueType but not repeatable. When register is true it adds the descriptor to both
     * tables, which therefore must already exist.
     */
    IPTCEntryMeta(int record, int field, String name, long maxSize, int valueType, boolean register) {
        this.record = record;
        this.field = field;
        this.name = name;
        this.maxSize = maxSize;
        this.valueType = valueType;
        // Registration happens inside the constructor, so the static block must create
        // entriesByName and entriesByLocation before the first descriptor is built. Otherwise put
        // would throw NullPointerException.
        if (register) {
            entriesByName.put(name, this);
            entriesByLocation.put(record + "" + field, this);
        }
    }

    /**
     * Mirror of the valueType constructor that records repeatable instead. It leaves valueType at
     * 0 and property at null.
     */
    IPTCEntryMeta(int record, int field, String name, long maxSize, boolean repeatable, boolean register) {
        this.record = record;
        this.field = field;
        this.name = name;
        this.maxSize = maxSize;
        this.repeatable = repeatable;
        // A put with an existing name or location key overwrites the previous mapping. The
        // descriptor objects that already exist stay valid.
        if (register) {
            entriesByName.put(name, this);
            entriesByLocation.put(record + "" + field, this);
        }
    }

    public int getField() {
        return field;
    }

    public int getRecord() {
        return record;
    }

    public String getName() {
        return name;
    }

    /**
     * Returns the stored limit unchanged, including -1L or Long.MAX_VALUE where the catalogue or
     * fallback set them.
     */
    public long getMaxSize() {
        return maxSize;
    }

    static {
        // providerKeys and providerNames are already filled at this point, because static field
        // initializers that come earlier in the text run before this block.
        informationProviders = new Hashtable();
        // Assumes providerNames is at least as long as providerKeys. Otherwise indexing
        // providerNames throws ArrayIndexOutOfBoundsException during class initialization.
        for (int i = 0; i < providerKeys.length; i++) {
            informationProviders.put(providerKeys[i], providerNames[i]);
        }

        // Both descriptor tables must be created here, before the first constructor call below,
        // because each constructor registers itself in them.
        entriesByName = new Hashtable();
        entriesByLocation = new Hashtable();
        
	/* record 1 - envelope records */
        MODEL_VERSION = new IPTCEntryMeta(1, 0, decodeString(decodeChars("")), 2, false);
        // Created with repeatable set to true, unlike the model version entry above it. Record 1
        // entries use location keys such as "15" and "120".
        DESTINATON = new IPTCEntryMeta(1, 5, decodeString(decodeChars("")), 1024, true);
        FILE_FORMAT = new IPTCEntryMeta(1, 20, decodeString(decodeChars("")), 2, false);
        FILE_FORMAT_VERSION = new IPTCEntryMeta(1, 22, decodeString(decodeChars("")), 2, false);

        // Each line constructs, registers and assigns one constant. The sizes are stored as given
        // and are not checked here.
        SERVICE_IDENTIFIER = new IPTCEntryMeta(1, 30, decodeString(decodeChars("")), 10, false);
        ENVELOPE_NUMBER = new IPTCEntryMeta(1, 40, decodeString(decodeChars("")), 8, false);
        PRODUCT_ID = new IPTCEntryMeta(1, 50, decodeString(decodeChars("")), 32, true);
        ENVELOPE_PRIORITY = new IPTCEntryMeta(1, 60, decodeString(decodeChars("")), 1, false);
        DATE_SENT = new IPTCEntryMeta(1, 70, decodeString(decodeChars("")), 8, false);
        TIME_SENT = new IPTCEntryMeta(1, 80, decodeString(decodeChars("")), 11, false);
        CODED_CHARACTER_SET = new IPTCEntryMeta(1, 90, decodeString(decodeChars("")), 32, false);
        UNO = new IPTCEntryMeta(1, 100, decodeString(decodeChars("")), 80, false);

        ARM_IDENTIFIER = new IPTCEntryMeta(1, 120, decodeString(decodeChars("")), 2, false);
        ARM_VERSION = new IPTCEntryMeta(1, 122, decodeString(decodeChars("")), 2, false);

	    /*record 2 - Application Records*/
        RECORD_VERSION = new IPTCEntryMeta(2, 0, decodeString(decodeChars("")), 2, false);

        OBJECT_REFERENCE = new IPTCEntryMeta(2, 3, decodeString(decodeChars("")), 67, false);
        // The chained setProperty runs after the constructor has registered the descriptor. Table
        // lookups therefore return the object with the property already attached.
        OBJECT_ATTRIBUTE_REFERENCE = new IPTCEntryMeta(2, 4, decodeString(decodeChars("")), 68, true).setProperty(Iptc4XmpCore.INTELLECTUAL_GENRE);
        OBJECT_NAME = new IPTCEntryMeta(2, 5, decodeString(decodeChars("")), 64, false).setProperty(DublinCore.TITLE);
        EDIT_STATUS = new IPTCEntryMeta(2, 7, decodeString(decodeChars("")), 64, false);
        EDITORIAL_UPDATE = new IPTCEntryMeta(2, 8, decodeString(decodeChars("")), 2, false);
        URGENCY = new IPTCEntryMeta(2, 10, decodeString(decodeChars("")), 1, false).setProperty(PhotoshopShema.URGENCY);

        SUBJECT_REFERENCE = new IPTCEntryMeta(2, 12, decodeString(decodeChars("")), 236, true).setProperty(Iptc4XmpCore.SUBJECT_CODE);
        CATEGORY = new IPTCEntryMeta(2, 15, decodeString(decodeChars("")), 3, false).setProperty(PhotoshopShema.CATEGORY);
        SUPPLEMENTAL_CATEGORY = new IPTCEntryMeta(2, 20, decodeString(decodeChars("")), 32, true).setProperty(PhotoshopShema.SUPPLEMENTAL_CATEGORIE);
        FIXTURE_IDENTIFIER = new IPTCEntryMeta(2, 22, decodeString(decodeChars("")), 32, false);
        // Repeatable and linked to a DublinCore property. Callers that map many keyword values can
        // read both facts from this single descriptor.
        KEYWORDS = new IPTCEntryMeta(2, 25, decodeString(decodeChars("")), 64, true).setProperty(DublinCore.SUBJECT);

        CONTENT_LOCATION_CODE = new IPTCEntryMeta(2, 26, decodeString(decodeChars("")), 3, true);
        CONTENT_LOCATION_NAME = new IPTCEntryMeta(2, 27, decodeString(decodeChars("")), 64, true);

        RELEASE_DATE = new IPTCEntryMeta(2, 30, decodeString(decodeChars("")), 8, false);
        RELEASE_TIME = new IPTCEntryMeta(2, 35, decodeString(decodeChars("")), 11, false);
        EXPIRATION_DATE = new IPTCEntryMeta(2, 37, decodeString(decodeChars("")), 8, false);
        EXPIRATION_TIME = new IPTCEntryMeta(2, 38, decodeString(decodeChars("")), 11, false);
        SPECIAL_INSTRUCTIONS = new IPTCEntryMeta(2, 40, decodeString(decodeChars("")), 256, false).setProperty(PhotoshopShema.INSTRUCTIONS);
        ACTION_ADVISED = new IPTCEntryMeta(2, 42, decodeString(decodeChars("")), 2, false);

        REFERENCE_SERVICE = new IPTCEntryMeta(2, 45, decodeString(decodeChars("")), 10, true);
        REFERENCE_DATE = new IPTCEntryMeta(2, 47, decodeString(decodeChars("")), 8, true);
        REFERENCE_NUMBER = new IPTCEntryMeta(2, 50, decodeString(decodeChars("")), 8, true);

        DATE_CREATED = new IPTCEntryMeta(2, 55, decodeString(decodeChars("")), 8, false).setProperty(PhotoshopShema.DATE_CREATED);
        TIME_CREATED = new IPTCEntryMeta(2, 60, decodeString(decodeChars("")), 11, false);
        DIGITAL_CREATION_DATE = new IPTCEntryMeta(2, 62, decodeString(decodeChars("")), 8, false);
        DIGITAL_CREATION_TIME = new IPTCEntryMeta(2, 63, decodeString(decodeChars("")), 11, false);

        ORIGINATING_PROGRAM = new IPTCEntryMeta(2, 65, decodeString(decodeChars("")), 32, false);
        PROGRAM_VERSION = new IPTCEntryMeta(2, 70, decodeString(decodeChars("")), 10, false);
        OBJECT_CYCLE = new IPTCEntryMeta(2, 75, decodeString(decodeChars("")), 1, false);

        BYLINE = new IPTCEntryMeta(2, 80, decodeString(decodeChars("")), 32, true).setProperty(DublinCore.CREATOR);
        BYLINE_TITLE = new IPTCEntryMeta(2, 85, decodeString(decodeChars("")), 32, true).setProperty(PhotoshopShema.AUTHORS_POSITION);

        CITY = new IPTCEntryMeta(2, 90, decodeString(decodeChars("")), 32, false).setProperty(PhotoshopShema.CITY);
        SUBLOCATION = new IPTCEntryMeta(2, 92, decodeString(decodeChars("")), 32, false).setProperty(Iptc4XmpCore.LOCATION);
        PROVINCE_STATE = new IPTCEntryMeta(2, 95, decodeString(decodeChars("")), 32, false).setProperty(PhotoshopShema.STATE);

        COUNTRY_PRIMARY_LOCATION_CODE = new IPTCEntryMeta(2, 100, decodeString(decodeChars("")), 3, false).setProperty(Iptc4XmpCore.COUNTRY_CODE);
        COUNTRY_PRIMARY_LOCATION_NAME = new IPTCEntryMeta(2, 101, decodeString(decodeChars("")), 64, false).setProperty(PhotoshopShema.COUNTRY);

        ORIGINAL_TRANSMISSION_REFERENCE = new IPTCEntryMeta(2, 103, decodeString(decodeChars("")), 32, false).setProperty(PhotoshopShema.TRANSMISSION_REFERENCE);
        HEADLINE = new IPTCEntryMeta(2, 105, decodeString(decodeChars("")), 256, false).setProperty(PhotoshopShema.HEADLINE);
        CREDIT = new IPTCEntryMeta(2, 110, decodeString(decodeChars("")), 32, false).setProperty(PhotoshopShema.CREDIT);
        SOURCE = new IPTCEntryMeta(2, 115, decodeString(decodeChars("")), 32, false).setProperty(PhotoshopShema.SOURCE);
        COPYRIGHT_NOTICE = new IPTCEntryMeta(2, 116, decodeString(decodeChars("")), 128, false).setProperty(DublinCore.RIGHTS);
        CONTACT = new IPTCEntryMeta(2, 118, decodeString(decodeChars("")), 128, true);
        // The limit of 2000 is only stored. Enforcing it is left to whatever code reads
        // getMaxSize.
        CAPTION_ABSTRACT = new IPTCEntryMeta(2, 120, decodeString(decodeChars("")), 2000, false).setProperty(DublinCore.DESCRIPTION);
        WRITER_EDITOR = new IPTCEntryMeta(2, 122, decodeString(decodeChars("")), 32, true).setProperty(PhotoshopShema.CAPTION_WRITER);
        RASTERIZED_CAPTION = new IPTCEntryMeta(2, 125, decodeString(decodeChars("")), 7360, false);

        IMAGE_TYPE = new IPTCEntryMeta(2, 130, decodeString(decodeChars("")), 2, false);
        IMAGE_ORIENTATION = new IPTCEntryMeta(2, 131, decodeString(decodeChars("")), 1, false);

        LANGUAGE_IDENTIFIER = new IPTCEntryMeta(2, 135, decodeString(decodeChars("")), 3, false);

        AUDIO_TYPE = new IPTCEntryMeta(2, 150, decodeString(decodeChars("")), 2, false);
        AUDIO_SAMPLING_RATE = new IPTCEntryMeta(2, 151, decodeString(decodeChars("")), 6, false);
        AUDIO_SAMPLING_RESOLUTION = new IPTCEntryMeta(2, 152, decodeString(decodeChars("")), 2, false);
        AUDIO_DURATION = new IPTCEntryMeta(2, 153, decodeString(decodeChars("")), 6, false);
        AUDIO_OUTCUE = new IPTCEntryMeta(2, 154, decodeString(decodeChars("")), 64, false);

        OBJECTDATA_PREVIEW_FILE_FORMAT = new IPTCEntryMeta(2, 200, decodeString(decodeChars("")), 2, false);
        OBJECTDATA_PREVIEW_FILE_FORMAT_VERSION = new IPTCEntryMeta(2, 201, decodeString(decodeChars("")), 2, false);
        // The largest limit in record 2; the value is stored as a long literal widened from int.
        OBJECTDATA_PREVIEW = new IPTCEntryMeta(2, 202, decodeString(decodeChars("")), 256000, false);

	    /*record 3 - Pre-object data descriptor records*/
        NEWS_PHOTO_VERSION = new IPTCEntryMeta(3, 0, decodeString(decodeChars("")), 2, false);
        // Record 3 keys join a three-digit field after "3", for example field 10 gives "310".
        IPTC_PICTURE_NUMBER = new IPTCEntryMeta(3, 10, decodeString(decodeChars("")), 16, false);
        PIXELS_PER_LINE = new IPTCEntryMeta(3, 20, decodeString(decodeChars("")), 2, false);
        NUMBER_OF_LINES = new IPTCEntryMeta(3, 30, decodeString(decodeChars("")), 2, false);
        PIXEL_WIDTH = new IPTCEntryMeta(3, 40, decodeString(decodeChars("")), 2, false);
        PIXEL_HEIGHT = new IPTCEntryMeta(3, 50, decodeString(decodeChars("")), 2, false);
        SUPPLEMENTAL_TYPE = new IPTCEntryMeta(3, 55, decodeString(decodeChars("")), 1, false);
        COLOR_REPRESENTATION = new IPTCEntryMeta(3, 60, decodeString(decodeChars("")), 2, false);
        INTERCHANGE_COLOR_SPACE = new IPTCEntryMeta(3, 64, decodeString(decodeChars("")), 1, false);
        COLOR_SEQUENCE = new IPTCEntryMeta(3, 65, decodeString(decodeChars("")), 4, false);
        ICC_PROFILE = new IPTCEntryMeta(3, 66, decodeString(decodeChars("")), 512000, false);
        // The only catalogue entry given -1L as its size, the same value the unknown-location
        // fallback uses. Callers comparing against getMaxSize have to allow for it.
        COLOR_CALIBRATION_MATRIX = new IPTCEntryMeta(3, 70, decodeString(decodeChars("")), -1L, false);
        LOOKUP_TABLE = new IPTCEntryMeta(3, 80, decodeString(decodeChars("")), 131072, false);
        NUM_INDEX_ENTRIES = new IPTCEntryMeta(3, 84, decodeString(decodeChars("")), 2, false);
        // The literal 524288 fits in an int and is widened to long for maxSize.
        COLOR_PALETTE = new IPTCEntryMeta(3, 85, decodeString(decodeChars("")), 524288, false);
        BITS_PER_SAMPLE = new IPTCEntryMeta(3, 86, decodeString(decodeChars("")), 1, false);
        SAMPLING_STRUCTURE = new IPTCEntryMeta(3, 90, decodeString(decodeChars("")), 1, false);
        SCANNING_DIRECTION = new IPTCEntryMeta(3, 100, decodeString(decodeChars("")), 1, false);
        IMAGE_ROTATION = new IPTCEntryMeta(3, 102, decodeString(decodeChars("")), 1, false);
        DATA_COMPRESSION_METHOD = new IPTCEntryMeta(3, 110, decodeString(decodeChars("")), 4, false);
        QUANTIZATION_METHOD = new IPTCEntryMeta(3, 120, decodeString(decodeChars("")), 1, false);
        END_POINTS = new IPTCEntryMeta(3, 125, decodeString(decodeChars("")), 20, false);
        EXCURSION_TOLERANCE = new IPTCEntryMeta(3, 130, decodeString(decodeChars("")), 1, false);
        BITS_PER_COMPONENT = new IPTCEntryMeta(3, 135, decodeString(decodeChars("")), 10, false);
        MAXIMUM_DENSITY_RANGE = new IPTCEntryMeta(3, 140, decodeString(decodeChars("")), 2, false);
        GAMMA_COMPENSATED_VALUE = new IPTCEntryMeta(3, 145, decodeString(decodeChars("")), 2, false);

	    /*record 7 - Object size announcement records*/
        SIZE_MODE = new IPTCEntryMeta(7, 10, decodeString(decodeChars("")), 1, false);
        // Record 7 keys are "710", "720", "790" and "795" for the four entries in this group.
        MAX_SUBFILE_SIZE = new IPTCEntryMeta(7, 20, decodeString(decodeChars("")), 10, false);
        OBJECT_DATA_SIZE_ANNOUNCED = new IPTCEntryMeta(7, 90, decodeString(decodeChars("")), 10, false);
        MAXIMUM_OBJECT_DATA_SIZE = new IPTCEntryMeta(7, 95, decodeString(decodeChars("")), 10, false);

	    /*record 8 - Object data records*/
        SUBFILE = new IPTCEntryMeta(8, 10, decodeString(decodeChars("")), Long.MAX_VALUE, true);

	    /*record 9 - Confirmed object size records*/
        OBJECT_DATA_SIZE_CONFIRMED = new IPTCEntryMeta(9, 10, decodeString(decodeChars("")), 10, false);
    }

    // first decoding step for obfuscated constants: only single-char input is altered
    private static char[] decodeChars(String input) {
        // toCharArray returns a new array, so changing chars below does not touch the input
        // string.
        char[] chars = input.toCharArray();
        // The loop length is the input length only when the input has fewer than two characters;
        // longer input gets 0 and passes through unchanged. For example, a single char with code
        // 65 becomes 65 ^ 46 = 111, while any two-character input is returned as is.
        int l = chars.length < 2 ? chars.length : 0;
        for (int i = 0; i < l; i++) {
            // The index l - i - 1 walks from the last position to the first. With l at most 1, it
            // only ever touches index 0.
            chars[l - i - 1] = (char) (chars[l - i - 1] ^ 46);
        }
        // Returns the same array it changed, so decodeString can keep working on it in place.
        return chars;
    }

    // second decoding step: XOR every char with a 5-byte repeating key
    private static String decodeString(char[] chars) {
        // An empty array skips the loop and gives an empty string.
        int l = chars.length;
        for (int i = 0; i < l; i++) {
            // The key repeats every five positions: 115, 126, 111, 93, 46. For example, index 7
            // has 7 % 5 = 2, so that char is XORed with 111. Because XOR undoes itself, running
            // the same pass twice gives back the input.
            switch (i % 5) {
                case 0:
                    chars[i] = (char) (chars[i] ^ 115);
                    break;
                case 1:
                    chars[i] = (char) (chars[i] ^ 126);
                    break;
                case 2:
                    chars[i] = (char) (chars[i] ^ 111);
                    break;
                case 3:
                    chars[i] = (char) (chars[i] ^ 93);
                    break;
                // Index 4, 9, 14 and so on land here, since i % 5 is never negative for these
                // indices.
                default:
                    chars[i] = (char) (chars[i] ^ 46);
                    break;
            }
        }
        // Interning returns the canonical String for these contents, so equal results share one
        // object. Hashtable lookups use equals and do not depend on this.
        return new String(chars).intern();
    }
}
