/*
 * Holds a catalog of IPTC datasets, each described by its record number, field number, caption,
 * maximum size, repeatability and an optional linked XMP property, and answers lookups by caption
 * or by record and field. The static initializer builds every constant. Each constructor call with
 * data set to true files the new instance in two shared tables, one keyed by caption and one by
 * the record and field numbers joined into a string. Lookups consult those tables first, then walk
 * the registered custom entry metas in registration order. A record/field lookup that still finds
 * nothing returns a fresh UnknownEntryMeta. A separate table maps captions to information-provider
 * strings and is filled from two parallel arrays before any constant is built.
 */
package com.cytania.reader.iptc;

import com.cytania.reader.xmp.DublinCore;
import com.cytania.reader.xmp.Iptc4XmpCore;
import com.cytania.reader.xmp.PhotoshopShema;
import com.cytania.reader.xmp.XMPShema;
import com.cytania.util.Vector;

import java.util.Hashtable;

/**
 * Represents IPTC entry meta data.
 */
public class IPTCEntryMeta {

	/**
	 * Keys for the information-provider table; position i pairs with position i of
	 * infoProviderValues. Each element is produced by running both decoding helpers during class
	 * initialization, before the static block reads the array.
	 */
	private static final String[] keysByIndex = {
			xorCharsToString(xorStringToChars("")),
			xorCharsToString(xorStringToChars("")), xorCharsToString(xorStringToChars("")), xorCharsToString(xorStringToChars("")),
			xorCharsToString(xorStringToChars("")), xorCharsToString(xorStringToChars("")), xorCharsToString(xorStringToChars("")), xorCharsToString(xorStringToChars("")),
			xorCharsToString(xorStringToChars("")), xorCharsToString(xorStringToChars("")), xorCharsToString(xorStringToChars("")), xorCharsToString(xorStringToChars("")),
			xorCharsToString(xorStringToChars("")), xorCharsToString(xorStringToChars("")), xorCharsToString(xorStringToChars("")), xorCharsToString(xorStringToChars("")),
			xorCharsToString(xorStringToChars("")), xorCharsToString(xorStringToChars("")), xorCharsToString(xorStringToChars(""))};

	/**
	 * Values for the information-provider table, matched to keysByIndex by position. Both arrays
	 * hold 19 elements, and the filling loop indexes this one with bounds taken from keysByIndex's
	 * length, so it must never be shorter.
	 */
	private static final String[] infoProviderValues = {
			xorCharsToString(xorStringToChars("")),
			xorCharsToString(xorStringToChars("")),
			xorCharsToString(xorStringToChars("")), xorCharsToString(xorStringToChars("")), xorCharsToString(xorStringToChars("")), xorCharsToString(xorStringToChars("")),
			xorCharsToString(xorStringToChars("")), xorCharsToString(xorStringToChars("")), xorCharsToString(xorStringToChars("")),
			xorCharsToString(xorStringToChars("")), xorCharsToString(xorStringToChars("")),
			xorCharsToString(xorStringToChars("")),
			xorCharsToString(xorStringToChars("")),
			xorCharsToString(xorStringToChars("")), xorCharsToString(xorStringToChars("")), xorCharsToString(xorStringToChars("")),
			xorCharsToString(xorStringToChars("")), xorCharsToString(xorStringToChars("")),
			xorCharsToString(xorStringToChars(""))};

	/**
	 * Maps a caption to a provider string. It is created at its declaration, which precedes the
	 * static block, so it already exists when the loop there fills it.
	 */
	static final Hashtable informationProviders = new Hashtable();

	/**
	 * Maps a caption to a built-in entry meta and is filled by the constructors; a later instance
	 * with the same caption replaces the earlier mapping.
	 */
	static final Hashtable entriesByName;

	/**
	 * The key is record and field concatenated as decimal strings with nothing between them, so
	 * record 2 and field 105 give "2105".
	 */
	static final Hashtable entriesByRecordField;

	/**
	 * Custom sources queried in insertion order after the built-in tables miss; registration skips
	 * objects the list already contains.
	 */
	private static final Vector customEntryMetas;

	/**
	 * IPTC record number and dataset number within that record; together they form the key in
	 * entriesByRecordField.
	 */
	int record, field;

	/**
	 * Caption used as the key in entriesByName and returned by getName.
	 */
	String name;

	/**
	 * Largest data size as given to the constructor. The constants range from 1 up to
	 * Long.MAX_VALUE, and COLOR_CALIBRATION_MATRIX is the only one given -1.
	 */
	long maxSize;

	/**
	 * Set only by the repeat-count constructor; every constant here uses the other constructor, so
	 * for them it stays 0.
	 */
	int repeatCount;

	/**
	 * Set only by the boolean-repeatable constructor; it stays false for instances made with a
	 * repeat count.
	 */
	boolean repeatable;

	/**
	 * Linked XMP property, assigned through setProperty; it stays null for constants built without
	 * that call, such as MODEL_VERSION.
	 */
	XMPShema.Property property;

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

	/**
	 * When set, the custom entry meta lookups query the first registered
	 * entry, if any, before checking the number of registered entries.
	 */
	public static boolean skipFirstSizeCheck;

	static {
		// Copies the parallel arrays into informationProviders; a key that appears twice keeps the
		// value from its later position.
		int i = 0;
		while (i < keysByIndex.length) {
			informationProviders.put(keysByIndex[i], infoProviderValues[i]);
			i += 1;
		}

		// Both tables must exist before the first constant is constructed, because each
		// constructor call stores into them. Moving these assignments below MODEL_VERSION would
		// make that constructor hit a null table.
		entriesByName = new Hashtable();
		entriesByRecordField = new Hashtable();

		// Starts empty; in this class only registerCustomEntryMeta adds to it.
		customEntryMetas = new Vector();

		// Record 1 constants. Each one uses the boolean-repeatable constructor, which registers it
		// under both its caption and its record/field key.
		MODEL_VERSION = new IPTCEntryMeta(1, 0,
				xorCharsToString(xorStringToChars("")), 2, false);

		DESTINATON = new IPTCEntryMeta(1, 5, xorCharsToString(xorStringToChars("")), 1024,
				true);

		FILE_FORMAT = new IPTCEntryMeta(1, 20,
				xorCharsToString(xorStringToChars("")), 2, false);

		FILE_FORMAT_VERSION = new IPTCEntryMeta(1, 22,
				xorCharsToString(xorStringToChars("")), 2, false);

		SERVICE_IDENTIFIER = new IPTCEntryMeta(1, 30,
				xorCharsToString(xorStringToChars("")), 10, false);

		ENVELOPE_NUMBER = new IPTCEntryMeta(1, 40,
				xorCharsToString(xorStringToChars("")), 8, false);

		PRODUCT_ID = new IPTCEntryMeta(1, 50, xorCharsToString(xorStringToChars("")), 32,
				true);

		ENVELOPE_PRIORITY = new IPTCEntryMeta(1, 60, xorCharsToString(xorStringToChars("")), 1,
				false);

		DATE_SENT = new IPTCEntryMeta(1, 70,
				xorCharsToString(xorStringToChars("")), 8, false);

		TIME_SENT = new IPTCEntryMeta(1, 80,
				xorCharsToString(xorStringToChars("")), 11, false);

		CODED_CHARACTER_SET = new IPTCEntryMeta(1, 90,
				xorCharsToString(xorStringToChars("")), 32, false);

		UNO = new IPTCEntryMeta(1, 100, xorCharsToString(xorStringToChars("")), 80,
				false);

		ARM_IDENTIFIER = new IPTCEntryMeta(1, 120, xorCharsToString(xorStringToChars("")),
				2, false);

		ARM_VERSION = new IPTCEntryMeta(1, 122,
				xorCharsToString(xorStringToChars("")), 2, false);

		// Record 2 constants. Chained setProperty calls attach an XMP property and return the same
		// instance, so the constant assigned is the one already registered in the tables.
		RECORD_VERSION = new IPTCEntryMeta(2, 0,
				xorCharsToString(xorStringToChars("")), 2, false);

		OBJECT_REFERENCE = new IPTCEntryMeta(2, 3,
				xorCharsToString(xorStringToChars("")), 67, false);

		// OBJECT_ATTRIBUTE_REFERENCE is the first entry linked to an XMP property. The record 2
		// links that follow draw on Iptc4XmpCore, DublinCore and PhotoshopShema.
		OBJECT_ATTRIBUTE_REFERENCE = new IPTCEntryMeta(2,
				4, xorCharsToString(xorStringToChars("")), 68, true)
				.setProperty(Iptc4XmpCore.INTELLECTUAL_GENRE);

		OBJECT_NAME = new IPTCEntryMeta(2, 5,
				xorCharsToString(xorStringToChars("")), 64, false)
				.setProperty(DublinCore.TITLE);

		EDIT_STATUS = new IPTCEntryMeta(2, 7, xorCharsToString(xorStringToChars("")),
				64, false);

		EDITORIAL_UPDATE = new IPTCEntryMeta(2, 8,
				xorCharsToString(xorStringToChars("")), 2,
				false);

		URGENCY = new IPTCEntryMeta(2, 10, xorCharsToString(xorStringToChars("")), 1,
				false).setProperty(PhotoshopShema.URGENCY);

		SUBJECT_REFERENCE = new IPTCEntryMeta(2, 12,
				xorCharsToString(xorStringToChars("")), 236, true)
				.setProperty(Iptc4XmpCore.SUBJECT_CODE);

		CATEGORY = new IPTCEntryMeta(2, 15, xorCharsToString(xorStringToChars("")), 3,
				false).setProperty(PhotoshopShema.CATEGORY);

		SUPPLEMENTAL_CATEGORY = new IPTCEntryMeta(2,
				20, xorCharsToString(xorStringToChars("")), 32, true)
				.setProperty(PhotoshopShema.SUPPLEMENTAL_CATEGORIE);

		FIXTURE_IDENTIFIER = new IPTCEntryMeta(2, 22,
				xorCharsToString(xorStringToChars("")), 32, false);

		KEYWORDS = new IPTCEntryMeta(2, 25,
				xorCharsToString(xorStringToChars("")), 64, true).setProperty(
				DublinCore.SUBJECT);

		CONTENT_LOCATION_CODE = new IPTCEntryMeta(2, 26, xorCharsToString(xorStringToChars("")), 3,
				true);

		CONTENT_LOCATION_NAME = new IPTCEntryMeta(2, 27, xorCharsToString(xorStringToChars("")),
				64, true);

		RELEASE_DATE = new IPTCEntryMeta(2, 30,
				xorCharsToString(xorStringToChars("")), 8, false);

		RELEASE_TIME = new IPTCEntryMeta(2, 35,
				xorCharsToString(xorStringToChars("")), 11, false);

		EXPIRATION_DATE = new IPTCEntryMeta(2, 37, xorCharsToString(xorStringToChars("")), 8,
				false);

		EXPIRATION_TIME = new IPTCEntryMeta(2, 38, xorCharsToString(xorStringToChars("")), 11,
				false);

		SPECIAL_INSTRUCTIONS = new IPTCEntryMeta(2, 40,
				xorCharsToString(xorStringToChars("")), 256, false)
				.setProperty(PhotoshopShema.INSTRUCTIONS);

		ACTION_ADVISED = new IPTCEntryMeta(2, 42,
				xorCharsToString(xorStringToChars("")), 2, false);

		REFERENCE_SERVICE = new IPTCEntryMeta(2, 45,
				xorCharsToString(xorStringToChars("")), 10, true);

		REFERENCE_DATE = new IPTCEntryMeta(2, 47,
				xorCharsToString(xorStringToChars("")), 8, true);

		REFERENCE_NUMBER = new IPTCEntryMeta(2, 50,
				xorCharsToString(xorStringToChars("")), 8, true);

		DATE_CREATED = new IPTCEntryMeta(2, 55,
				xorCharsToString(xorStringToChars("")), 8, false).setProperty(
				PhotoshopShema.DATE_CREATED);

		TIME_CREATED = new IPTCEntryMeta(2, 60,
				xorCharsToString(xorStringToChars("")), 11, false);

		DIGITAL_CREATION_DATE = new IPTCEntryMeta(2, 62,
				xorCharsToString(xorStringToChars("")), 8, false);

		DIGITAL_CREATION_TIME = new IPTCEntryMeta(2, 63,
				xorCharsToString(xorStringToChars("")), 11, false);

		ORIGINATING_PROGRAM = new IPTCEntryMeta(2, 65,
				xorCharsToString(xorStringToChars("")), 32, false);

		PROGRAM_VERSION = new IPTCEntryMeta(2, 70,
				xorCharsToString(xorStringToChars("")), 10, false);

		OBJECT_CYCLE = new IPTCEntryMeta(2, 75,
				xorCharsToString(xorStringToChars("")), 1, false);

		BYLINE = new IPTCEntryMeta(2, 80,
				xorCharsToString(xorStringToChars("")), 32, true).setProperty(
				DublinCore.CREATOR);

		BYLINE_TITLE = new IPTCEntryMeta(2, 85,
				xorCharsToString(xorStringToChars("")), 32, true).setProperty(
				PhotoshopShema.AUTHORS_POSITION);

		CITY = new IPTCEntryMeta(2, 90,
				xorCharsToString(xorStringToChars("")), 32, false).setProperty(PhotoshopShema.CITY);

		SUBLOCATION = new IPTCEntryMeta(2, 92, xorCharsToString(xorStringToChars("")), 32,
				false)
				.setProperty(Iptc4XmpCore.LOCATION);

		PROVINCE_STATE = new IPTCEntryMeta(2, 95, xorCharsToString(xorStringToChars("")), 32,
				false).setProperty(PhotoshopShema.STATE);

		COUNTRY_PRIMARY_LOCATION_CODE = new IPTCEntryMeta(2, 100, xorCharsToString(xorStringToChars("")), 3,
				false).setProperty(Iptc4XmpCore.COUNTRY_CODE);

		COUNTRY_PRIMARY_LOCATION_NAME = new IPTCEntryMeta(2, 101, xorCharsToString(xorStringToChars("")), 64,
				false).setProperty(PhotoshopShema.COUNTRY);

		ORIGINAL_TRANSMISSION_REFERENCE = new IPTCEntryMeta(2, 103,
				xorCharsToString(xorStringToChars("")), 32, false)
				.setProperty(PhotoshopShema.TRANSMISSION_REFERENCE);

		HEADLINE = new IPTCEntryMeta(2, 105,
				xorCharsToString(xorStringToChars("")), 256, false).setProperty(
				PhotoshopShema.HEADLINE);

		CREDIT = new IPTCEntryMeta(2, 110,
				xorCharsToString(xorStringToChars("")), 32, false).setProperty(
				PhotoshopShema.CREDIT);

		SOURCE = new IPTCEntryMeta(2, 115,
				xorCharsToString(xorStringToChars("")), 32, false).setProperty(
				PhotoshopShema.SOURCE);

		COPYRIGHT_NOTICE = new IPTCEntryMeta(2, 116, xorCharsToString(xorStringToChars("")), 128,
				false).setProperty(DublinCore.RIGHTS);

		CONTACT = new IPTCEntryMeta(2, 118,
				xorCharsToString(xorStringToChars("")), 128, true);

		CAPTION_ABSTRACT = new IPTCEntryMeta(2, 120,
				xorCharsToString(xorStringToChars("")), 2000, false).setProperty(
				DublinCore.DESCRIPTION);

		WRITER_EDITOR = new IPTCEntryMeta(2, 122,
				xorCharsToString(xorStringToChars("")), 32, true).setProperty(
				PhotoshopShema.CAPTION_WRITER);

		RASTERIZED_CAPTION = new IPTCEntryMeta(2, 125,
				xorCharsToString(xorStringToChars("")), 7360, false);

		IMAGE_TYPE = new IPTCEntryMeta(2, 130,
				xorCharsToString(xorStringToChars("")), 2, false);

		IMAGE_ORIENTATION = new IPTCEntryMeta(2, 131, xorCharsToString(xorStringToChars("")), 1,
				false);

		LANGUAGE_IDENTIFIER = new IPTCEntryMeta(2, 135,
				xorCharsToString(xorStringToChars("")), 3, false);

		AUDIO_TYPE = new IPTCEntryMeta(2, 150,
				xorCharsToString(xorStringToChars("")), 2, false);

		AUDIO_SAMPLING_RATE = new IPTCEntryMeta(2, 151, xorCharsToString(xorStringToChars("")),
				6, false);

		AUDIO_SAMPLING_RESOLUTION = new IPTCEntryMeta(2, 152, xorCharsToString(xorStringToChars("")), 2,
				false);

		AUDIO_DURATION = new IPTCEntryMeta(2, 153,
				xorCharsToString(xorStringToChars("")), 6, false);

		AUDIO_OUTCUE = new IPTCEntryMeta(2, 154,
				xorCharsToString(xorStringToChars("")), 64, false);

		OBJECTDATA_PREVIEW_FILE_FORMAT = new IPTCEntryMeta(2, 200, xorCharsToString(xorStringToChars("")),
				2, false);

		OBJECTDATA_PREVIEW_FILE_FORMAT_VERSION = new IPTCEntryMeta(2, 201,
				xorCharsToString(xorStringToChars("")), 2, false);

		// At 256000, OBJECTDATA_PREVIEW carries the largest limit in record 2.
		OBJECTDATA_PREVIEW = new IPTCEntryMeta(2, 202,
				xorCharsToString(xorStringToChars("")), 256000, false);

		// Record 3 constants; none of them is given an XMP property, so getProperty returns null
		// for all of them.
		NEWS_PHOTO_VERSION = new IPTCEntryMeta(3, 0,
				xorCharsToString(xorStringToChars("")), 2, false);

		IPTC_PICTURE_NUMBER = new IPTCEntryMeta(3, 10,
				xorCharsToString(xorStringToChars("")), 16, false);

		PIXELS_PER_LINE = new IPTCEntryMeta(3, 20,
				xorCharsToString(xorStringToChars("")), 2, false);

		NUMBER_OF_LINES = new IPTCEntryMeta(3, 30,
				xorCharsToString(xorStringToChars("")), 2, false);

		PIXEL_WIDTH = new IPTCEntryMeta(3, 40,
				xorCharsToString(xorStringToChars("")), 2, false);

		PIXEL_HEIGHT = new IPTCEntryMeta(3, 50, xorCharsToString(xorStringToChars("")), 2,
				false);

		SUPPLEMENTAL_TYPE = new IPTCEntryMeta(3, 55, xorCharsToString(xorStringToChars("")),
				1, false);

		COLOR_REPRESENTATION = new IPTCEntryMeta(3, 60, xorCharsToString(xorStringToChars("")), 2,
				false);

		INTERCHANGE_COLOR_SPACE = new IPTCEntryMeta(3, 64, xorCharsToString(xorStringToChars("")), 1, false);

		COLOR_SEQUENCE = new IPTCEntryMeta(3, 65,
				xorCharsToString(xorStringToChars("")), 4, false);

		// ICC_PROFILE, LOOKUP_TABLE and COLOR_PALETTE carry the largest limits in record 3, the
		// biggest being 524288.
		ICC_PROFILE = new IPTCEntryMeta(3, 66,
				xorCharsToString(xorStringToChars("")), 512000, false);

		// This -1 is the only negative maxSize in the table and is stored unchanged.
		COLOR_CALIBRATION_MATRIX = new IPTCEntryMeta(3, 70, xorCharsToString(xorStringToChars("")),
				-1, false);

		LOOKUP_TABLE = new IPTCEntryMeta(3, 80,
				xorCharsToString(xorStringToChars("")), 131072, false);

		NUM_INDEX_ENTRIES = new IPTCEntryMeta(3, 84, xorCharsToString(xorStringToChars("")),
				2, false);

		COLOR_PALETTE = new IPTCEntryMeta(3, 85,
				xorCharsToString(xorStringToChars("")), 524288, false);

		BITS_PER_SAMPLE = new IPTCEntryMeta(3, 86,
				xorCharsToString(xorStringToChars("")), 1, false);

		SAMPLING_STRUCTURE = new IPTCEntryMeta(3, 90, xorCharsToString(xorStringToChars("")),
				1, false);

		SCANNING_DIRECTION = new IPTCEntryMeta(3, 100, xorCharsToString(xorStringToChars("")), 1,
				false);

		IMAGE_ROTATION = new IPTCEntryMeta(3, 102,
				xorCharsToString(xorStringToChars("")), 1, false);

		DATA_COMPRESSION_METHOD = new IPTCEntryMeta(3, 110, xorCharsToString(xorStringToChars("")), 4,
				false);

		QUANTIZATION_METHOD = new IPTCEntryMeta(3, 120,
				xorCharsToString(xorStringToChars("")), 1, false);

		END_POINTS = new IPTCEntryMeta(3, 125,
				xorCharsToString(xorStringToChars("")), 20, false);

		EXCURSION_TOLERANCE = new IPTCEntryMeta(3, 130, xorCharsToString(xorStringToChars("")),
				1, false);

		BITS_PER_COMPONENT = new IPTCEntryMeta(3, 135,
				xorCharsToString(xorStringToChars("")), 10, false);

		MAXIMUM_DENSITY_RANGE = new IPTCEntryMeta(3, 140,
				xorCharsToString(xorStringToChars("")), 2, false);

		GAMMA_COMPENSATED_VALUE = new IPTCEntryMeta(3, 145,
				xorCharsToString(xorStringToChars("")), 2, false);

		// Record 7, 8 and 9 constants close the table.
		SIZE_MODE = new IPTCEntryMeta(7, 10,
				xorCharsToString(xorStringToChars("")), 1, false);

		MAX_SUBFILE_SIZE = new IPTCEntryMeta(7, 20,
				xorCharsToString(xorStringToChars("")), 10, false);

		OBJECT_DATA_SIZE_ANNOUNCED = new IPTCEntryMeta(7,
				90, xorCharsToString(xorStringToChars("")), 10, false);

		MAXIMUM_OBJECT_DATA_SIZE = new IPTCEntryMeta(7,
				95, xorCharsToString(xorStringToChars("")), 10, false);

		// SUBFILE uses Long.MAX_VALUE as its limit and is the only repeatable entry outside
		// records 1 and 2.
		SUBFILE = new IPTCEntryMeta(8, 10,
				xorCharsToString(xorStringToChars("")), Long.MAX_VALUE, true);

		OBJECT_DATA_SIZE_CONFIRMED = new IPTCEntryMeta(9, 10,
				xorCharsToString(xorStringToChars("")), 10, false);

	}

	/**
	 * get source of information
	 */
	public static String getInformationProvider(String caption) {
		// Returns null for a caption not in the table; Hashtable throws NullPointerException for a
		// null caption.
		return (String) informationProviders.get(caption);
	}

	/**
	 * get entry meta for specified caption.
	 */
	public static IPTCEntryMeta getEntryMeta(String caption) {
		// Built-in captions win: custom sources are asked only when this table has no match, and
		// the result may still be null.
		IPTCEntryMeta meta = (IPTCEntryMeta) entriesByName.get(caption);

		if (meta == null) {
			meta = findCustomEntryMeta(caption);
		}

		return meta;
	}

	/**
	 * get entry meta for specified record/field combination.
	 */
	public static IPTCEntryMeta getEntryMeta(int record, int field) {

		// Builds the same concatenated key the constructors store, so record 2 and field 25 give
		// "225".
		IPTCEntryMeta meta = (IPTCEntryMeta) entriesByRecordField.get(record + ""
				+ field);

		if (meta == null) {
			// Custom sources are consulted only after the built-in table misses, so they cannot
			// override a built-in record/field pair.
			meta = findCustomEntryMetaByField(record, field);
		}

		// Unlike the caption overload, this one never returns null. A miss yields a freshly
		// constructed UnknownEntryMeta for the pair, so callers always receive an object.
		if (meta == null) {
			meta = new UnknownEntryMeta(record, field);
		}

		return meta;
	}

	/**
	 * Returns the first non-null answer from the custom sources in registration order, or null
	 * once the index passes the end. With skipFirstSizeCheck set, the bound test is skipped only
	 * on the first pass of a non-empty list, where index 0 is in range anyway. An empty list still
	 * reaches the test because isEmpty is true. Trace with two sources that both miss: indices 0
	 * and 1 are queried, then at i = 2 the test returns null.
	 */
	static IPTCEntryMeta findCustomEntryMeta(String caption) {
		int i = 0;
		boolean checkSize = !skipFirstSizeCheck;
		while (true) {
			if ((checkSize || customEntryMetas.isEmpty()) && i >= customEntryMetas.size()) {
				return null;
			}

			IPTCEntryMeta entryMeta = ((CustomEntryMeta) customEntryMetas
					.elementAt(i)).findEntryMeta(caption);

			if (entryMeta != null) {
				return entryMeta;
			}

			i++;
			// From the second pass on, the bound is tested on every iteration.
			checkSize = true;
		}
	}

	/**
	 * Performs the same walk as findCustomEntryMeta, but asks each source by record and field
	 * numbers instead of by caption; the first non-null result wins.
	 */
	static IPTCEntryMeta findCustomEntryMetaByField(int record, int field) {
		int i = 0;
		boolean checkSize = !skipFirstSizeCheck;
		while (true) {
			if ((checkSize || customEntryMetas.isEmpty()) && i >= customEntryMetas.size()) {
				return null;
			}

			IPTCEntryMeta entryMeta = ((CustomEntryMeta) customEntryMetas
					.elementAt(i)).findEntryMeta(record, field);

			if (entryMeta != null) {
				return entryMeta;
			}

			i++;
			checkSize = true;
		}
	}

	/**
	 * Appends a source to the end of the lookup order unless the list already contains it.
	 * Registering the same object twice therefore leaves one entry in its original position.
	 */
	static void registerCustomEntryMeta(CustomEntryMeta undefinedEntryMeta) {
		if (customEntryMetas.contains(undefinedEntryMeta)) {
			return;
		}

		customEntryMetas.add(undefinedEntryMeta);
	}

	/**
	 * Removes the source from the lookup order, so later lookups no longer consult it.
	 */
	static void unregisterCustomEntryMeta(CustomEntryMeta undefinedEntryMeta) {
		customEntryMetas.remove(undefinedEntryMeta);
	}

	/**
	 * Get associated with this entry meta XMP Property. a Property can be not
	 * set.
	 */
	public XMPShema.Property getProperty() {
		return property;
	}

	/**
	 * The base class reports 0 for every entry.
	 */
	public int getType() {
		return 0;
	}

	/**
	 * Package-private and returns this, so the static block can chain it onto a constructor call
	 * and assign the result to the constant.
	 */
	IPTCEntryMeta setProperty(XMPShema.Property property) {
		this.property = property;
		return this;
	}

	/**
	 * Delegates with data set to true, so every instance built this way is entered in both lookup
	 * tables.
	 */
	IPTCEntryMeta(int record, int field, String caption,
			long maxSize, boolean repeatable) {
		this(record, field, caption, maxSize, repeatable, true);
	}

	/**
	 * Records a repeat count and leaves repeatable false. With data true, the instance is stored
	 * under its caption and its record/field key, replacing any earlier instance with the same
	 * caption or key.
	 */
	IPTCEntryMeta(int record, int field, String caption,
			long maxSize, int repeatCount, boolean data) {
		this.record = record;
		this.field = field;
		this.name = caption;
		this.maxSize = maxSize;
		this.repeatCount = repeatCount;

		// With data false the instance is built but left out of both tables, so neither
		// getEntryMeta overload finds it through them.
		if (data) {
			entriesByName.put(caption, this);
			entriesByRecordField.put(record + "" + field, this);
		}
	}

	/**
	 * Mirrors the repeat-count constructor but stores the repeatable flag instead, leaving
	 * repeatCount at 0.
	 */
	IPTCEntryMeta(int record, int field, String caption,
			long maxSize, boolean repeatable, boolean data) {
		this.record = record;
		this.field = field;
		this.name = caption;
		this.maxSize = maxSize;
		this.repeatable = repeatable;

		if (data) {
			entriesByName.put(caption, this);
			entriesByRecordField.put(record + "" + field, this);
		}
	}

	public boolean isRepeatable() {
		return repeatable;
	}

	/**
	 * Nonzero only for instances from the repeat-count constructor.
	 */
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

	// first decoding step: only a single-character string has its character changed
	private static char[] xorStringToChars(String entryMeta) {
		// toCharArray returns a new array, so the xor edits below leave the argument string
		// unchanged.
		char[] chars = entryMeta.toCharArray();
		if (chars.length < 2) {
			// Uses 91, the same value the second step applies at every position whose index leaves
			// remainder 4 when divided by 5.
			chars[0] ^= 91;
		}
		return chars;
	}

	// second decoding step: each character is xored with a key cycling over five values
	private static String xorCharsToString(char[] chars) {
		// The character at index 7 has 7 % 5 = 2 and is xored with 57, while index 10 wraps to
		// case 0 and is xored with 3.
		for (int i = 0; i < chars.length; i++) {
			switch (i % 5) {
				case 0:
					chars[i] ^= 3;
					break;
				case 1:
					chars[i] ^= 42;
					break;
				case 2:
					chars[i] ^= 57;
					break;
				case 3:
					chars[i] ^= 12;
					break;
				default:
					chars[i] ^= 91;
			}
		}
		String caption = new String(chars);
		// Interning returns the pooled instance, so captions with equal content produced here are
		// the same String object.
		return caption.intern();
	}
}
