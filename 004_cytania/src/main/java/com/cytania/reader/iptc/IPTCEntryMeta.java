/*
 * Holds the table of known IPTC datasets and resolves a dataset name or a record/field pair to its
 * entry. Each entry is an IPTCEntryMeta with a record number, field number, name, size limit,
 * repeat rule and an optional XMP property. Each constant registers itself through its constructor
 * into entriesByName and entriesByTag during class initialization, so those two tables must be
 * created before the constants in textual order. Lookups consult customEntries first, then the
 * registered tables, and fall back to a GenericEntryMeta for unknown tags. A separate table pairs
 * provider keys with provider names, and every name or key string is produced at class load by
 * passing a literal through unscrambleChars and then unscrambleString.
 */
package com.cytania.reader.iptc;

import com.cytania.reader.xmp.DublinCore;
import com.cytania.reader.xmp.Iptc4XmpCore;
import com.cytania.reader.xmp.PhotoshopShema;
import com.cytania.reader.xmp.XMPShema;
import com.cytania.util.Vector;

import java.util.Hashtable;

/**
 * Each instance describes one dataset, and instances of this class report type 0. Every
 * constructor is package-private, so new entries can only be created inside this package.
 */
public class IPTCEntryMeta {

	/**
	 * Parallel to providerNames: the static block pairs the key at index i with the name at the
	 * same index, so both arrays must keep the same order, and each holds 19 entries.
	 */
	private static final String[] providerKeys = 
	    { unscrambleString(unscrambleChars("")),  unscrambleString(unscrambleChars("")),  unscrambleString(unscrambleChars("")),  unscrambleString(unscrambleChars("")),  unscrambleString(unscrambleChars("")),  unscrambleString(unscrambleChars("")),  
	      unscrambleString(unscrambleChars("")),  unscrambleString(unscrambleChars("")),  unscrambleString(unscrambleChars("")),  unscrambleString(unscrambleChars("")),  unscrambleString(unscrambleChars("")),  
	      unscrambleString(unscrambleChars("")),  unscrambleString(unscrambleChars("")),  unscrambleString(unscrambleChars("")),  unscrambleString(unscrambleChars("")),  
	      unscrambleString(unscrambleChars("")),  unscrambleString(unscrambleChars("")),  unscrambleString(unscrambleChars("")),  unscrambleString(unscrambleChars(""))
	    };
	private static final String[] providerNames = 
	    { unscrambleString(unscrambleChars("")),  unscrambleString(unscrambleChars("")),  unscrambleString(unscrambleChars("")),  unscrambleString(unscrambleChars("")),  
	      unscrambleString(unscrambleChars("")),  unscrambleString(unscrambleChars("")),  unscrambleString(unscrambleChars("")),  unscrambleString(unscrambleChars("")),  
	      unscrambleString(unscrambleChars("")),  unscrambleString(unscrambleChars("")),  unscrambleString(unscrambleChars("")),  unscrambleString(unscrambleChars("")),  
	      unscrambleString(unscrambleChars("")),  unscrambleString(unscrambleChars("")),  unscrambleString(unscrambleChars("")),  unscrambleString(unscrambleChars("")),  
	      unscrambleString(unscrambleChars("")),  unscrambleString(unscrambleChars("")),  unscrambleString(unscrambleChars(""))   
	    };
	
	/**
	 * Filled once during class initialization and only read by getInformationProvider in this
	 * file; if a key appears twice, only the last paired name remains.
	 */
	static final Hashtable informationProviders = new Hashtable();
	static {
		// The loop bound comes from providerKeys, so providerNames must be at least as long or an
		// ArrayIndexOutOfBoundsException aborts class initialization.
		for (int i = 0; i < providerKeys.length; i++) {
			informationProviders.put(providerKeys[i], providerNames[i]);
		}
	}
	
	/**
	 * Keyed by entry name; constructors called with register true write here, replacing any
	 * earlier entry with the same name.
	 */
	static final Hashtable entriesByName = new Hashtable();
	/**
	 * Keyed by the decimal record number followed directly by the decimal field number with no
	 * separator, so record 2 field 25 becomes "225".
	 */
	static final Hashtable entriesByTag = new Hashtable();
	
	/**
	 * Returns null when the key is unknown; a null key makes Hashtable throw NullPointerException.
	 */
	public static String getInformationProvider(String key) {
		return (String)informationProviders.get(key);
	}
	
	/**
	 * Resolves a name in this order: custom entries, the name table, then, only for names with a
	 * colon after the first character, the tag table under the full name and finally a
	 * GenericEntryMeta built from the numbers around the colon. An unknown name without such a
	 * colon yields null.
	 */
	public static IPTCEntryMeta getEntryMeta(String name) {
		
		IPTCEntryMeta res;

		res = findCustomByName(name);
		if (res == null) {
			res = (IPTCEntryMeta)entriesByName.get(name);
		}
		// With no colon, or a colon at position 0, index is -1 or 0, so the record:field fallback
		// is skipped.
		int index = name.indexOf(':');
		if (res == null && index > 0) {
			// The tag table is searched with the name exactly as given, colon included.
			res = (IPTCEntryMeta)entriesByTag.get(name);
			if (res == null) {
				// For "2:25" index is 1, so record parses to 2 and field to 25; a part that is not
				// a decimal int, including the empty field in "2:", makes Integer.parseInt throw
				// NumberFormatException.
				int record = Integer.parseInt(name.substring(0, index));
				int field = Integer.parseInt(name.substring(index + 1));
				// A new GenericEntryMeta is returned on each miss and is not stored in either
				// table.
				return new GenericEntryMeta(record, field);
			}
		}
		
		return res;
	}
	
	/**
	 * Unlike the name lookup, this never returns null: a custom entry wins, then the registered
	 * tag table, then a new GenericEntryMeta.
	 */
	public static IPTCEntryMeta getEntryMeta(int record, int field) {
		
		IPTCEntryMeta res;

		res = findCustomByTag(record, field);
		if (res == null) {
			// Builds the same concatenated key as the constructors, so record 1 field 90 looks up
			// "190".
			res = (IPTCEntryMeta)entriesByTag.get("" + record + "" + field);
		}
		if (res == null) {
			res = new GenericEntryMeta(record, field);
		}
		
		return res;
	}

	/**
	 * Ordered list of registered custom resolvers; the first one whose lookup returns non-null
	 * wins, so insertion order decides between overlapping custom entries.
	 */
	private static final Vector customEntries = new Vector();
	/**
	 * looks for a custom entry providing given name
	 */
	static IPTCEntryMeta findCustomByName(String name) {
		// Linear scan over every registered custom entry on each name lookup that reaches this
		// method.
		for (int i = 0; i < customEntries.size(); i++) {
			CustomEntryMeta em = (CustomEntryMeta)customEntries.elementAt(i);
			IPTCEntryMeta res = em.findByName(name);
			if (res != null) return res;
		}
		return null;
	}
	
	/**
	 * looks for a custom entry with given record and field
	 */
	static  IPTCEntryMeta findCustomByTag(int record, int field) {
		// Same first-match scan as findCustomByName, asking each custom entry by record and field
		// instead of by name.
		for (int i = 0; i < customEntries.size(); i++) {
			CustomEntryMeta em = (CustomEntryMeta)customEntries.elementAt(i);
			IPTCEntryMeta res = em.findByTag(record, field);
			if (res != null) return res;
		}
		return null;
	}
	
	/**
	 * adds a CustomEntryMeta instance to internal list used to resolve custom (unknown) IPTC tags
	 */
	static void addCustomEntry(CustomEntryMeta custom) {
		// Adding an instance the list already reports as contained does nothing, so each instance
		// is consulted at most once per lookup.
		if (customEntries.contains(custom)) return;
		customEntries.add(custom);
	}
	
	/**
	 * Lookups made after this call no longer consult the removed instance.
	 */
	static void removeCustomEntry(CustomEntryMeta custom) {
		customEntries.remove(custom);
	}
	
	int record;
	int field;
	String name;
	/**
	 * Maximum data length as given by each constant, ranging in this file from -1 to
	 * Long.MAX_VALUE; nothing in this class checks data against it.
	 */
	long maxSize;
	/**
	 * Set only by the repeatCount constructor and left at 0 by the boolean constructors.
	 */
	int repeatCount;
	/**
	 * Set only by the boolean constructors and left false for entries built with a repeat count.
	 */
	boolean repeatable;

	/**
	 * Optional XMP counterpart attached through setProperty; it stays null for constants that
	 * never call it.
	 */
	XMPShema.Property property;
	public XMPShema.Property getProperty() {return property;}
	
	// 0 = standard entry
	public int getType() {return 0;}
	
	/**
	 * Returns this so a constant can be created and linked to its XMP property in a single
	 * initializer expression.
	 */
	IPTCEntryMeta setProperty(XMPShema.Property property) {
		this.property = property;
		return this;
	}
	
	/**
	 * Delegates with register true, so every constant declared below lands in both lookup tables
	 * as it is created.
	 */
	IPTCEntryMeta(int record, int field, String name, long maxSize, boolean repeatable) {
		this(record, field, name, maxSize, repeatable, true);
	}

	/**
	 * With register true, the entry is stored under its name and under the concatenated
	 * record-field key. With register false, it stays out of both tables, and getEntryMeta cannot
	 * find it there.
	 */
	IPTCEntryMeta(int record, int field, String name, long maxSize, int repeatCount, boolean register) {
		this.record = record;
		this.field = field;
		this.name = name;
		this.maxSize = maxSize;
		this.repeatCount = repeatCount;
		
		// Publishing this from the constructor puts the object into the tables before any subclass
		// constructor body has run.
		if (register) {
			entriesByName.put(name, this);
			entriesByTag.put(record + "" + field, this);
		}
	}

	IPTCEntryMeta(int record, int field, String name, long maxSize, boolean repeatable, boolean register) {
		this.record = record;
		this.field = field;
		this.name = name;
		this.maxSize = maxSize;
		this.repeatable = repeatable;
		
		if (register) {
			entriesByName.put(name, this);
			entriesByTag.put(record + "" + field, this);
		}
	}
	
	// 2 = custom entry
	public boolean isCustom() {
		// Goes through getType, so a subclass that overrides it to return 2 is reported as custom,
		// while plain instances of this class always report false.
		return getType() == 2;
	}
	
	public boolean isRepeatable() {
		return repeatable;
	}
	
	public int getRepeatCount() {
		return repeatCount;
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
	
	public long getMaxSize() {
		return maxSize;
	}
	
	/**
	 * Record 1 constants. Each registers itself when created, so declaration order only matters
	 * when two entries share a name or key; in that case the later one replaces the earlier in
	 * that table.
	 */
	public static final IPTCEntryMeta MODEL_VERSION = new IPTCEntryMeta(
			1, 
			0,
			unscrambleString(unscrambleChars("")),
			2,
			false
			);

	public static final IPTCEntryMeta DESTINATON = new IPTCEntryMeta(
			1, 
			5,
			unscrambleString(unscrambleChars("")),
			1024,
			true
			);
	
	public static final IPTCEntryMeta FILE_FORMAT = new IPTCEntryMeta(
			1, 
			20,
			unscrambleString(unscrambleChars("")),
			2,
			false
			);
	
	public static final IPTCEntryMeta FILE_FORMAT_VERSION = new IPTCEntryMeta(
			1, 
			22,
			unscrambleString(unscrambleChars("")),
			2,
			false
			);
	
	public static final IPTCEntryMeta SERVICE_IDENTIFIER = new IPTCEntryMeta(
			1, 
			30,
			unscrambleString(unscrambleChars("")),
			10,
			false
			);

	public static final IPTCEntryMeta ENVELOPE_NUMBER = new IPTCEntryMeta(
			1, 
			40,
			unscrambleString(unscrambleChars("")),
			8,
			false
			);

	public static final IPTCEntryMeta PRODUCT_ID = new IPTCEntryMeta(
			1, 
			50,
			unscrambleString(unscrambleChars("")),
			32,
			true
			);
	
	public static final IPTCEntryMeta ENVELOPE_PRIORITY = new IPTCEntryMeta(
			1, 
			60,
			unscrambleString(unscrambleChars("")),
			1,
			false
			);

	public static final IPTCEntryMeta DATE_SENT = new IPTCEntryMeta(
			1, 
			70,
			unscrambleString(unscrambleChars("")),
			8,
			false
			);

	public static final IPTCEntryMeta TIME_SENT = new IPTCEntryMeta(
			1, 
			80,
			unscrambleString(unscrambleChars("")),
			11,
			false
			);

	public static final IPTCEntryMeta CODED_CHARACTER_SET = new IPTCEntryMeta(
			1, 
			90,
			unscrambleString(unscrambleChars("")),
			32,
			false
			);

	public static final IPTCEntryMeta UNO = new IPTCEntryMeta(
			1, 
			100,
			unscrambleString(unscrambleChars("")),
			80,
			false
			);

	public static final IPTCEntryMeta ARM_IDENTIFIER = new IPTCEntryMeta(
			1, 
			120,
			unscrambleString(unscrambleChars("")),
			2,
			false
			);

	public static final IPTCEntryMeta ARM_VERSION = new IPTCEntryMeta(
			1, 
			122,
			unscrambleString(unscrambleChars("")),
			2,
			false
			);


	/**
	 * Record 2 constants start here; several of them chain setProperty to link an XMP property.
	 */
	public static final IPTCEntryMeta RECORD_VERSION = new IPTCEntryMeta(
			2, 
			0,
			unscrambleString(unscrambleChars("")),
			2,
			false
			);

	public static final IPTCEntryMeta OBJECT_REFERENCE = new IPTCEntryMeta(
			2, 
			3,
			unscrambleString(unscrambleChars("")),
			67,
			false
			);


	public static final IPTCEntryMeta OBJECT_ATTRIBUTE_REFERENCE = new IPTCEntryMeta(
			2, 
			4,
			unscrambleString(unscrambleChars("")),
			68,
			true
			).setProperty(Iptc4XmpCore.INTELLECTUAL_GENRE);


	/**
	 * The linked property is looked up by name in DublinCore.SHEMA while this class initializes,
	 * so DublinCore must be usable at that point.
	 */
	public static final IPTCEntryMeta OBJECT_NAME = new IPTCEntryMeta(
			2, 
			5,
			unscrambleString(unscrambleChars("")),
			64,
			false
			).setProperty(DublinCore.SHEMA.getProperty(unscrambleString(unscrambleChars(""))));


	public static final IPTCEntryMeta EDIT_STATUS = new IPTCEntryMeta(
			2, 
			7,
			unscrambleString(unscrambleChars("")),
			64,
			false
			);

	public static final IPTCEntryMeta EDITORIAL_UPDATE = new IPTCEntryMeta(
			2, 
			8,
			unscrambleString(unscrambleChars("")),
			2,
			false
			);

	public static final IPTCEntryMeta URGENCY = new IPTCEntryMeta(
			2, 
			10,
			unscrambleString(unscrambleChars("")),
			1,
			false
			).setProperty(PhotoshopShema.URGENCY);

	public static final IPTCEntryMeta SUBJECT_REFERENCE = new IPTCEntryMeta(
			2, 
			12,
			unscrambleString(unscrambleChars("")),
			236,
			true
			).setProperty(Iptc4XmpCore.SUBJECT_CODE);


	public static final IPTCEntryMeta CATEGORY = new IPTCEntryMeta(
			2, 
			15,
			unscrambleString(unscrambleChars("")),
			3,
			false
			).setProperty(PhotoshopShema.CATEGORY);


	public static final IPTCEntryMeta SUPPLEMENTAL_CATEGORY = new IPTCEntryMeta(
			2, 
			20,
			unscrambleString(unscrambleChars("")),
			32,
			true
			).setProperty(PhotoshopShema.SUPPLEMENTAL_CATEGORIE);


	public static final IPTCEntryMeta FIXTURE_IDENTIFIER = new IPTCEntryMeta(
			2, 
			22,
			unscrambleString(unscrambleChars("")),
			32,
			false
			);

	public static final IPTCEntryMeta KEYWORDS = new IPTCEntryMeta(
			2, 
			25,
			unscrambleString(unscrambleChars("")),
			64,
			true
			).setProperty(DublinCore.SHEMA.getProperty(unscrambleString(unscrambleChars(""))));

	public static final IPTCEntryMeta CONTENT_LOCATION_CODE = new IPTCEntryMeta(
			2, 
			26,
			unscrambleString(unscrambleChars("")),
			3,
			true
			);

	public static final IPTCEntryMeta CONTENT_LOCATION_NAME = new IPTCEntryMeta(
			2, 
			27,
			unscrambleString(unscrambleChars("")),
			64,
			true
			);

	public static final IPTCEntryMeta RELEASE_DATE = new IPTCEntryMeta(
			2, 
			30,
			unscrambleString(unscrambleChars("")),
			8,
			false
			);

	public static final IPTCEntryMeta RELEASE_TIME = new IPTCEntryMeta(
			2, 
			35,
			unscrambleString(unscrambleChars("")),
			11,
			false
			);

	public static final IPTCEntryMeta EXPIRATION_DATE = new IPTCEntryMeta(
			2, 
			37,
			unscrambleString(unscrambleChars("")),
			8,
			false
			);

	public static final IPTCEntryMeta EXPIRATION_TIME = new IPTCEntryMeta(
			2, 
			38,
			unscrambleString(unscrambleChars("")),
			11,
			false
			);

	public static final IPTCEntryMeta SPECIAL_INSTRUCTIONS = new IPTCEntryMeta(
			2, 
			40,
			unscrambleString(unscrambleChars("")),
			256,
			false
			).setProperty(PhotoshopShema.INSTRUCTIONS);


	public static final IPTCEntryMeta ACTION_ADVISED = new IPTCEntryMeta(
			2, 
			42,
			unscrambleString(unscrambleChars("")),
			2,
			false
			);

	public static final IPTCEntryMeta REFERENCE_SERVICE = new IPTCEntryMeta(
			2, 
			45,
			unscrambleString(unscrambleChars("")),
			10,
			true
			);

	public static final IPTCEntryMeta REFERENCE_DATE = new IPTCEntryMeta(
			2, 
			47,
			unscrambleString(unscrambleChars("")),
			8,
			true
			);

	public static final IPTCEntryMeta REFERENCE_NUMBER = new IPTCEntryMeta(
			2, 
			50,
			unscrambleString(unscrambleChars("")),
			8,
			true
			);

	public static final IPTCEntryMeta DATE_CREATED = new IPTCEntryMeta(
			2, 
			55,
			unscrambleString(unscrambleChars("")),
			8,
			false
			).setProperty(PhotoshopShema.DATE_CREATED);


	public static final IPTCEntryMeta TIME_CREATED = new IPTCEntryMeta(
			2, 
			60,
			unscrambleString(unscrambleChars("")),
			11,
			false
			);

	public static final IPTCEntryMeta DIGITAL_CREATION_DATE = new IPTCEntryMeta(
			2, 
			62,
			unscrambleString(unscrambleChars("")),
			8,
			false
			);

	public static final IPTCEntryMeta DIGITAL_CREATION_TIME = new IPTCEntryMeta(
			2, 
			63,
			unscrambleString(unscrambleChars("")),
			11,
			false
			);

	public static final IPTCEntryMeta ORIGINATING_PROGRAM = new IPTCEntryMeta(
			2, 
			65,
			unscrambleString(unscrambleChars("")),
			32,
			false
			);

	public static final IPTCEntryMeta PROGRAM_VERSION = new IPTCEntryMeta(
			2, 
			70,
			unscrambleString(unscrambleChars("")),
			10,
			false
			);

	public static final IPTCEntryMeta OBJECT_CYCLE = new IPTCEntryMeta(
			2, 
			75,
			unscrambleString(unscrambleChars("")),
			1,
			false
			);

	public static final IPTCEntryMeta BYLINE = new IPTCEntryMeta(
			2, 
			80,
			unscrambleString(unscrambleChars("")),
			32,
			true
			).setProperty(DublinCore.SHEMA.getProperty(unscrambleString(unscrambleChars(""))));


	public static final IPTCEntryMeta BYLINE_TITLE = new IPTCEntryMeta(
			2, 
			85,
			unscrambleString(unscrambleChars("")),
			32,
			true
			).setProperty(PhotoshopShema.AUTHORS_POSITION);


	public static final IPTCEntryMeta CITY = new IPTCEntryMeta(
			2, 
			90,
			unscrambleString(unscrambleChars("")),
			32,
			false
			).setProperty(PhotoshopShema.CITY);


	public static final IPTCEntryMeta SUBLOCATION = new IPTCEntryMeta(
			2, 
			92,
			unscrambleString(unscrambleChars("")),
			32,
			false
			).setProperty(Iptc4XmpCore.LOCATION);


	public static final IPTCEntryMeta PROVINCE_STATE = new IPTCEntryMeta(
			2, 
			95,
			unscrambleString(unscrambleChars("")),
			32,
			false
			).setProperty(PhotoshopShema.STATE);


	public static final IPTCEntryMeta COUNTRY_PRIMARY_LOCATION_CODE = new IPTCEntryMeta(
			2, 
			100,
			unscrambleString(unscrambleChars("")),
			3,
			false
			).setProperty(Iptc4XmpCore.COUNTRY_CODE);


	public static final IPTCEntryMeta COUNTRY_PRIMARY_LOCATION_NAME = new IPTCEntryMeta(
			2, 
			101,
			unscrambleString(unscrambleChars("")),
			64,
			false
			).setProperty(PhotoshopShema.COUNTRY);


	public static final IPTCEntryMeta ORIGINAL_TRANSMISSION_REFERENCE = new IPTCEntryMeta(
			2, 
			103,
			unscrambleString(unscrambleChars("")),
			32,
			false
			).setProperty(PhotoshopShema.TRANSMISSION_REFERENCE);


	public static final IPTCEntryMeta HEADLINE = new IPTCEntryMeta(
			2, 
			105,
			unscrambleString(unscrambleChars("")),
			256,
			false
			).setProperty(PhotoshopShema.HEADLINE);


	public static final IPTCEntryMeta CREDIT = new IPTCEntryMeta(
			2, 
			110,
			unscrambleString(unscrambleChars("")),
			32,
			false
			).setProperty(PhotoshopShema.CREDIT);


	public static final IPTCEntryMeta SOURCE = new IPTCEntryMeta(
			2, 
			115,
			unscrambleString(unscrambleChars("")),
			32,
			false
			).setProperty(PhotoshopShema.SOURCE);


	public static final IPTCEntryMeta COPYRIGHT_NOTICE = new IPTCEntryMeta(
			2, 
			116,
			unscrambleString(unscrambleChars("")),
			128,
			false
			).setProperty(DublinCore.SHEMA.getProperty(unscrambleString(unscrambleChars(""))));


	public static final IPTCEntryMeta CONTACT = new IPTCEntryMeta(
			2, 
			118,
			unscrambleString(unscrambleChars("")),
			128,
			true
			);

	public static final IPTCEntryMeta CAPTION_ABSTRACT = new IPTCEntryMeta(
			2, 
			120,
			unscrambleString(unscrambleChars("")),
			2000,
			false
			).setProperty(DublinCore.SHEMA.getProperty(unscrambleString(unscrambleChars(""))));


	public static final IPTCEntryMeta WRITER_EDITOR = new IPTCEntryMeta(
			2, 
			122,
			unscrambleString(unscrambleChars("")),
			32,
			true
			).setProperty(PhotoshopShema.CAPTION_WRITER);


	public static final IPTCEntryMeta RASTERIZED_CAPTION = new IPTCEntryMeta(
			2, 
			125,
			unscrambleString(unscrambleChars("")),
			7360,
			false
			);

	public static final IPTCEntryMeta IMAGE_TYPE = new IPTCEntryMeta(
			2, 
			130,
			unscrambleString(unscrambleChars("")),
			2,
			false
			);

	public static final IPTCEntryMeta IMAGE_ORIENTATION = new IPTCEntryMeta(
			2, 
			131,
			unscrambleString(unscrambleChars("")),
			1,
			false
			);

	public static final IPTCEntryMeta LANGUAGE_IDENTIFIER = new IPTCEntryMeta(
			2, 
			135,
			unscrambleString(unscrambleChars("")),
			3,
			false
			);

	public static final IPTCEntryMeta AUDIO_TYPE = new IPTCEntryMeta(
			2, 
			150,
			unscrambleString(unscrambleChars("")),
			2,
			false
			);

	public static final IPTCEntryMeta AUDIO_SAMPLING_RATE = new IPTCEntryMeta(
			2, 
			151,
			unscrambleString(unscrambleChars("")),
			6,
			false
			);

	public static final IPTCEntryMeta AUDIO_SAMPLING_RESOLUTION = new IPTCEntryMeta(
			2, 
			152,
			unscrambleString(unscrambleChars("")),
			2,
			false
			);

	public static final IPTCEntryMeta AUDIO_DURATION = new IPTCEntryMeta(
			2, 
			153,
			unscrambleString(unscrambleChars("")),
			6,
			false
			);

	public static final IPTCEntryMeta AUDIO_OUTCUE = new IPTCEntryMeta(
			2, 
			154,
			unscrambleString(unscrambleChars("")),
			64,
			false
			);

	public static final IPTCEntryMeta OBJECTDATA_PREVIEW_FILE_FORMAT = new IPTCEntryMeta(
			2, 
			200,
			unscrambleString(unscrambleChars("")),
			2,
			false
			);

	public static final IPTCEntryMeta OBJECTDATA_PREVIEW_FILE_FORMAT_VERSION = new IPTCEntryMeta(
			2, 
			201,
			unscrambleString(unscrambleChars("")),
			2,
			false
			);

	public static final IPTCEntryMeta OBJECTDATA_PREVIEW = new IPTCEntryMeta(
			2, 
			202,
			unscrambleString(unscrambleChars("")),
			256000,
			false
			);

	/**
	 * Record 3 constants follow, and none of them link an XMP property.
	 */
	public static final IPTCEntryMeta NEWS_PHOTO_VERSION = new IPTCEntryMeta(
			3, 
			0,
			unscrambleString(unscrambleChars("")),
			2,
			false
			);


	public static final IPTCEntryMeta IPTC_PICTURE_NUMBER = new IPTCEntryMeta(
			3, 
			10,
			unscrambleString(unscrambleChars("")),
			16,
			false
			);


	public static final IPTCEntryMeta PIXELS_PER_LINE = new IPTCEntryMeta(
			3, 
			20,
			unscrambleString(unscrambleChars("")),
			2,
			false
			);

	public static final IPTCEntryMeta NUMBER_OF_LINES = new IPTCEntryMeta(
			3, 
			30,
			unscrambleString(unscrambleChars("")),
			2,
			false
			);

	public static final IPTCEntryMeta PIXEL_WIDTH = new IPTCEntryMeta(
			3, 
			40,
			unscrambleString(unscrambleChars("")),
			2,
			false
			);

	public static final IPTCEntryMeta PIXEL_HEIGHT = new IPTCEntryMeta(
			3, 
			50,
			unscrambleString(unscrambleChars("")),
			2,
			false
			);

	public static final IPTCEntryMeta SUPPLEMENTAL_TYPE = new IPTCEntryMeta(
			3, 
			55,
			unscrambleString(unscrambleChars("")),
			1,
			false
			);

	public static final IPTCEntryMeta COLOR_REPRESENTATION = new IPTCEntryMeta(
			3, 
			60,
			unscrambleString(unscrambleChars("")),
			2,
			false
			);

	public static final IPTCEntryMeta INTERCHANGE_COLOR_SPACE = new IPTCEntryMeta(
			3, 
			64,
			unscrambleString(unscrambleChars("")),
			1,
			false
			);


	public static final IPTCEntryMeta COLOR_SEQUENCE = new IPTCEntryMeta(
			3, 
			65,
			unscrambleString(unscrambleChars("")),
			4,
			false
			);

	public static final IPTCEntryMeta ICC_PROFILE = new IPTCEntryMeta(
			3, 
			66,
			unscrambleString(unscrambleChars("")),
			512000,
			false
			);

	/**
	 * The only constant with a negative limit; getMaxSize returns this -1 exactly as stored.
	 */
	public static final IPTCEntryMeta COLOR_CALIBRATION_MATRIX = new IPTCEntryMeta(
			3, 
			70,
			unscrambleString(unscrambleChars("")),
			-1,
			false
			);

	public static final IPTCEntryMeta LOOKUP_TABLE = new IPTCEntryMeta(
			3, 
			80,
			unscrambleString(unscrambleChars("")),
			131072,
			false
			);

	public static final IPTCEntryMeta NUM_INDEX_ENTRIES = new IPTCEntryMeta(
			3, 
			84,
			unscrambleString(unscrambleChars("")),
			2,
			false
			);


	public static final IPTCEntryMeta COLOR_PALETTE = new IPTCEntryMeta(
			3, 
			85,
			unscrambleString(unscrambleChars("")),
			524288,
			false
			);

	public static final IPTCEntryMeta BITS_PER_SAMPLE = new IPTCEntryMeta(
			3, 
			86,
			unscrambleString(unscrambleChars("")),
			1,
			false
			);

	public static final IPTCEntryMeta SAMPLING_STRUCTURE = new IPTCEntryMeta(
			3, 
			90,
			unscrambleString(unscrambleChars("")),
			1,
			false
			);

	public static final IPTCEntryMeta SCANNING_DIRECTION = new IPTCEntryMeta(
			3, 
			100,
			unscrambleString(unscrambleChars("")),
			1,
			false
			);

	public static final IPTCEntryMeta IMAGE_ROTATION = new IPTCEntryMeta(
			3, 
			102,
			unscrambleString(unscrambleChars("")),
			1,
			false
			);

	public static final IPTCEntryMeta DATA_COMPRESSION_METHOD = new IPTCEntryMeta(
			3, 
			110,
			unscrambleString(unscrambleChars("")),
			4,
			false
			);

	public static final IPTCEntryMeta QUANTIZATION_METHOD = new IPTCEntryMeta(
			3, 
			120,
			unscrambleString(unscrambleChars("")),
			1,
			false
			);

	public static final IPTCEntryMeta END_POINTS = new IPTCEntryMeta(
			3, 
			125,
			unscrambleString(unscrambleChars("")),
			20,
			false
			);

	public static final IPTCEntryMeta EXCURSION_TOLERANCE = new IPTCEntryMeta(
			3, 
			130,
			unscrambleString(unscrambleChars("")),
			1,
			false
			);

	public static final IPTCEntryMeta BITS_PER_COMPONENT = new IPTCEntryMeta(
			3, 
			135,
			unscrambleString(unscrambleChars("")),
			10,
			false
			);

	public static final IPTCEntryMeta MAXIMUM_DENSITY_RANGE = new IPTCEntryMeta(
			3, 
			140,
			unscrambleString(unscrambleChars("")),
			2,
			false
			);

	public static final IPTCEntryMeta GAMMA_COMPENSATED_VALUE = new IPTCEntryMeta(
			3, 
			145,
			unscrambleString(unscrambleChars("")),
			2,
			false
			);

	/**
	 * Record 7 constants, all non-repeatable and without XMP links.
	 */
	public static final IPTCEntryMeta SIZE_MODE = new IPTCEntryMeta(
			7, 
			10,
			unscrambleString(unscrambleChars("")),
			1,
			false
			);

	public static final IPTCEntryMeta MAX_SUBFILE_SIZE = new IPTCEntryMeta(
			7, 
			20,
			unscrambleString(unscrambleChars("")),
			10,
			false
			);

	public static final IPTCEntryMeta OBJECT_DATA_SIZE_ANNOUNCED = new IPTCEntryMeta(
			7, 
			90,
			unscrambleString(unscrambleChars("")),
			10,
			false
			);

	public static final IPTCEntryMeta MAXIMUM_OBJECT_DATA_SIZE = new IPTCEntryMeta(
			7, 
			95,
			unscrambleString(unscrambleChars("")),
			10,
			false
			);

	/**
	 * The single record 8 entry is repeatable and has a limit of Long.MAX_VALUE, which fits only
	 * because maxSize is a long.
	 */
	public static final IPTCEntryMeta SUBFILE = new IPTCEntryMeta(
			8, 
			10,
			unscrambleString(unscrambleChars("")),
			Long.MAX_VALUE,
			true
			);


	/**
	 * Record 9 entry, the last constant; like every constant here, it registers itself through the
	 * five-argument constructor.
	 */
	public static final IPTCEntryMeta OBJECT_DATA_SIZE_CONFIRMED = new IPTCEntryMeta(
			9, 
			10,
			unscrambleString(unscrambleChars("")),
			10,
			false
			);

	// strings shorter than two characters get an extra mask on their first character
	private static char[] unscrambleChars(String val) {
		// toCharArray returns a new array, so the literal itself is left unchanged, and this array
		// is passed to unscrambleString, which changes it in place.
		char[] chars = val.toCharArray();
		if (chars.length < 2) {
			// This runs before the positional pass, so a one-character value gets two masks
			// applied at index 0.
			chars[0] ^= 0x52;
		}
		return chars;
	}

	// xors every character with a five-value key cycling by position
	private static String unscrambleString(char[] unscramble) {
		int i = unscramble.length;
		// Walks from the last index down to 0; the direction does not affect the result because
		// each character depends only on its own index.
		while (i-- > 0) {
			// The index modulo 5 picks the key value. For index 7, 7 % 5 is 2, so that character
			// is XORed with 28, and indices 0, 5 and 10 all use 114.
			unscramble[i] ^= i % 5 == 0 ? 114 : (i % 5 == 1 ? 26 : (i %

					5 == 2 ? 28 : (i % 5 == 3 ? 51 : 82)));
		}
		// intern returns the pooled canonical String, so equal names produced here share one
		// instance in the tables and in the XMP property lookups.
		return new String(unscramble).intern();
	}
}
