package com.cytania.reader.iptc;

import com.cytania.reader.xmp.DublinCore;
import com.cytania.reader.xmp.Iptc4XmpCore;
import com.cytania.reader.xmp.PhotoshopShema;
import com.cytania.reader.xmp.XMPShema;

import java.util.Hashtable;
import java.util.Vector;

public class IPTCEntryMeta {
	private static final String[] infoKeys = { decodeString(xorToChars("")),
			decodeString(xorToChars("")),
			decodeString(xorToChars("")),
			decodeString(xorToChars("")),
			decodeString(xorToChars("")),
			decodeString(xorToChars("")),
			decodeString(xorToChars("")),
			decodeString(xorToChars("")),
			decodeString(xorToChars("")),
			decodeString(xorToChars("")),
			decodeString(xorToChars("")),
			decodeString(xorToChars("")),
			decodeString(xorToChars("")),
			decodeString(xorToChars("")),
			decodeString(xorToChars("")),
			decodeString(xorToChars("")),
			decodeString(xorToChars("")),
			decodeString(xorToChars("")),
			decodeString(xorToChars("")) };
	private static final String[] infoValues = { decodeString(xorToChars("")),
			decodeString(xorToChars("")),
			decodeString(xorToChars("")),
			decodeString(xorToChars("")),
			decodeString(xorToChars("")),
			decodeString(xorToChars("")),
			decodeString(xorToChars("")),
			decodeString(xorToChars("")),
			decodeString(xorToChars("")),
			decodeString(xorToChars("")),
			decodeString(xorToChars("")),
			decodeString(xorToChars("")),
			decodeString(xorToChars("")),
			decodeString(xorToChars("")),
			decodeString(xorToChars("")),
			decodeString(xorToChars("")),
			decodeString(xorToChars("")),
			decodeString(xorToChars("")),
			decodeString(xorToChars("")) };
	static final Hashtable informationProviders = new Hashtable();
	static {
		for(int j = 0; j < infoKeys.length; j++) {
			informationProviders.put(infoKeys[j], infoValues[j]);
		}
	}
	static final Hashtable entriesByName = new Hashtable();
	static final Hashtable entriesByRecordField = new Hashtable();
	private static final Vector customMetas = new Vector();
	int record;
	int field;
	String name;
	long maxSize;
	int repeatCount;
	boolean repeatable;
	XMPShema.Property property;
	public static final IPTCEntryMeta MODEL_VERSION = new IPTCEntryMeta(1, 0,
			decodeString(xorToChars("")), 2, false);
	/**
	 * up to 1024 characters
	 */
	public static final IPTCEntryMeta DESTINATON = new IPTCEntryMeta(1, 5, decodeString(xorToChars("")), 1024,
			true);
	public static final IPTCEntryMeta FILE_FORMAT = new IPTCEntryMeta(1, 20, decodeString(xorToChars("")), 2,
			false);
	public static final IPTCEntryMeta FILE_FORMAT_VERSION = new IPTCEntryMeta(1, 22, decodeString(xorToChars("")), 2,
			false);
	/**
	 * up to 10 characters
	 */
	public static final IPTCEntryMeta SERVICE_IDENTIFIER = new IPTCEntryMeta(1, 30, decodeString(xorToChars("")), 10,
			false);
	/**
	 * 8 characters 00000000 - 99999999
	 */
	public static final IPTCEntryMeta ENVELOPE_NUMBER = new IPTCEntryMeta(1, 40, decodeString(xorToChars("")), 8,
			false);
	/**
	 * up to 32 characters per issue
	 */
	public static final IPTCEntryMeta PRODUCT_ID = new IPTCEntryMeta(1, 50, decodeString(xorToChars("")), 32,
			true);
	/**
	 * 1 character 1 - 8
	 */
	public static final IPTCEntryMeta ENVELOPE_PRIORITY = new IPTCEntryMeta(1, 60, decodeString(xorToChars("")), 1,
			false);
	/**
	 * 8 characters CCYYMMDD
	 */
	public static final IPTCEntryMeta DATE_SENT = new IPTCEntryMeta(1, 70, decodeString(xorToChars("")), 8,
			false);
	/**
	 * 11 characters HHMMSS+HHMM
	 */
	public static final IPTCEntryMeta TIME_SENT = new IPTCEntryMeta(1, 80, decodeString(xorToChars("")), 11,
			false);
	/**
	 * up to 32 characters
	 */
	public static final IPTCEntryMeta CODED_CHARACTER_SET = new IPTCEntryMeta(1, 90, decodeString(xorToChars("")), 32,
			false);
	/**
	 * 14 - 80 bytes
	 */
	public static final IPTCEntryMeta UNO = new IPTCEntryMeta(1, 100, decodeString(xorToChars("")), 80,
			false);
	/**
	 * 2 bytes unsigned binary number
	 */
	public static final IPTCEntryMeta ARM_IDENTIFIER = new IPTCEntryMeta(1, 120, decodeString(xorToChars("")), 2,
			false);
	/**
	 * 2 bytes unsigned binary number
	 */
	public static final IPTCEntryMeta ARM_VERSION = new IPTCEntryMeta(1, 122, decodeString(xorToChars("")), 2,
			false);
	/**
	 * 2 bytes unsigned binary number
	 */
	public static final IPTCEntryMeta RECORD_VERSION = new IPTCEntryMeta(2, 0, decodeString(xorToChars("")), 2,
			false);
	public static final IPTCEntryMeta OBJECT_REFERENCE = new IPTCEntryMeta(2, 3, decodeString(xorToChars("")), 67,
			false);
	/**
	 * The structured Object Attribute Reference identifies a genre term from a
	 * publishing industry controlled vocabulary.
	 */
	public static final IPTCEntryMeta OBJECT_ATTRIBUTE_REFERENCE = new IPTCEntryMeta(2, 4,
			decodeString(xorToChars("")), 68, true).setProperty(Iptc4XmpCore.INTELLECTUAL_GENRE);
	/**
	 * Used as a shorthand reference for the object.
	 */
	public static final IPTCEntryMeta OBJECT_NAME = new IPTCEntryMeta(2, 5, decodeString(xorToChars("")), 64,
			false).setProperty(DublinCore.TITLE);
	/**
	 * Status of the object, according to the practice of the provider
	 */
	public static final IPTCEntryMeta EDIT_STATUS = new IPTCEntryMeta(2, 7, decodeString(xorToChars("")), 64,
			false);
	/**
	 * Indicates the type of update that this object provides to a previous object.
	 */
	public static final IPTCEntryMeta EDITORIAL_UPDATE = new IPTCEntryMeta(2, 8, decodeString(xorToChars("")), 2,
			false);
	/**
	 * Specifies the editorial urgency of content. 1 is most urgent,
	 * 5 normal and 8 denotes the least-urgent copy
	 */
	public static final IPTCEntryMeta URGENCY = new IPTCEntryMeta(2, 10, decodeString(xorToChars("")), 1,
			false).setProperty(PhotoshopShema.URGENCY);
	/**
	 * The Subject Reference is a structured definition of the subject matter.
	 */
	public static final IPTCEntryMeta SUBJECT_REFERENCE = new IPTCEntryMeta(2, 12, decodeString(xorToChars("")), 236,
			true).setProperty(Iptc4XmpCore.SUBJECT_CODE);
	public static final IPTCEntryMeta CATEGORY = new IPTCEntryMeta(2, 15, decodeString(xorToChars("")), 3,
			false).setProperty(PhotoshopShema.CATEGORY);
	/**
	 * Supplemental Categories further refine the subject of an objectdata.
	 * This is a repeatable field.
	 */
	public static final IPTCEntryMeta SUPPLEMENTAL_CATEGORY = new IPTCEntryMeta(2, 20, decodeString(xorToChars("")), 32,
			true).setProperty(PhotoshopShema.SUPPLEMENTAL_CATEGORIE);
	/**
	 * Identifies objectdata that recurs often and predictably. Enables users to
	 * immediately find or recall such objectdata
	 */
	public static final IPTCEntryMeta FIXTURE_IDENTIFIER = new IPTCEntryMeta(2, 22, decodeString(xorToChars("")), 32,
			false);
	/**
	 * Used to indicate specific information retrieval words
	 */
	public static final IPTCEntryMeta KEYWORDS = new IPTCEntryMeta(2, 25, decodeString(xorToChars("")), 64,
			true).setProperty(DublinCore.SUBJECT);
	/**
	 * Indicates the code of a country/geographical location referenced by the
	 * content of the object.
	 * Repeat this field if more than one location is needed
	 */
	public static final IPTCEntryMeta CONTENT_LOCATION_CODE = new IPTCEntryMeta(2, 26, decodeString(xorToChars("")), 3,
			true);
	/**
	 * Provides a full, publishable name of a country/geographical location
	 * referenced by the content of the object
	 */
	public static final IPTCEntryMeta CONTENT_LOCATION_NAME = new IPTCEntryMeta(2, 27, decodeString(xorToChars("")), 64,
			true);
	/**
	 * The date the service intends the object to be used. If not defined, it
	 * implies
	 * immediate release
	 */
	public static final IPTCEntryMeta RELEASE_DATE = new IPTCEntryMeta(2, 30, decodeString(xorToChars("")), 8,
			false);
	/**
	 * The local time that the ObjectData service intends the object to be
	 * used. If not defined, it implies immediate release
	 */
	public static final IPTCEntryMeta RELEASE_TIME = new IPTCEntryMeta(2, 35, decodeString(xorToChars("")), 11,
			false);
	/**
	 * The date after which the provider advises not to use the object. If not
	 * defined,
	 * it implies that the object has no obsolescence date
	 */
	public static final IPTCEntryMeta EXPIRATION_DATE = new IPTCEntryMeta(2, 37, decodeString(xorToChars("")), 8,
			false);
	/**
	 * The local time after which the provider advises not to use
	 * the object.
	 * If not defined, it implies no obsolescence time
	 */
	public static final IPTCEntryMeta EXPIRATION_TIME = new IPTCEntryMeta(2, 38, decodeString(xorToChars("")), 11,
			false);
	/**
	 * Identifies general instructions from the provider
	 */
	public static final IPTCEntryMeta SPECIAL_INSTRUCTIONS = new IPTCEntryMeta(2, 40, decodeString(xorToChars("")), 256,
			false).setProperty(PhotoshopShema.INSTRUCTIONS);
	/**
	 * Indicates the future action expected by the provider of this record <br>
	 * 01 = Delete <br>
	 * 02 = Correct <br>
	 * 03 = Replace <br>
	 */
	public static final IPTCEntryMeta ACTION_ADVISED = new IPTCEntryMeta(2, 42, decodeString(xorToChars("")), 2,
			false);
	/**
	 * Identifies the service identifier of prior ARF(s) for objectdata being
	 * transmitted again.
	 * This is a repeatable field.
	 */
	public static final IPTCEntryMeta REFERENCE_SERVICE = new IPTCEntryMeta(2, 45, decodeString(xorToChars("")), 10,
			true);
	/**
	 * Identifies the date identifier of prior Application Record(s) for objectdata
	 * being transmitted again.
	 */
	public static final IPTCEntryMeta REFERENCE_DATE = new IPTCEntryMeta(2, 47, decodeString(xorToChars("")), 8,
			true);
	public static final IPTCEntryMeta REFERENCE_NUMBER = new IPTCEntryMeta(2, 50, decodeString(xorToChars("")), 8,
			true);
	/**
	 * Intended creation date of the objectdata (not the date of the
	 * creation of the digital representation). The format preferred
	 * is [CCYYMMDD].
	 */
	public static final IPTCEntryMeta DATE_CREATED = new IPTCEntryMeta(2, 55, decodeString(xorToChars("")), 8,
			false).setProperty(PhotoshopShema.DATE_CREATED);
	/**
	 * Intended creation time of the objectdata (not the time of the
	 * creation of the digital representation)
	 * <pre>
	 * Format requires [HHMMSS+HHMM] where HHMMSS represents local time
	 * with coordinated universal Time (UTC) +HHMM or -HHMM giving time zone
	 * </pre>
	 */
	public static final IPTCEntryMeta TIME_CREATED = new IPTCEntryMeta(2, 60, decodeString(xorToChars("")), 11,
			false);
	/**
	 * The digital Creation Date is the date the representation of the
	 * objectdata
	 * was created using a device.
	 * <pre>
	 * Format preferred is [CCYYMMDD]
	 * </pre>
	 */
	public static final IPTCEntryMeta DIGITAL_CREATION_DATE = new IPTCEntryMeta(2, 62, decodeString(xorToChars("")), 8,
			false);
	/**
	 * The digital Creation Time is the Time the representation
	 * of the objectdata was created by a device
	 * <pre>
	 * Format requires [HHMMSS+HHMM]
	 * </pre>
	 */
	public static final IPTCEntryMeta DIGITAL_CREATION_TIME = new IPTCEntryMeta(2, 63, decodeString(xorToChars("")), 11,
			false);
	/**
	 * Identifies the software used to create the file
	 * containing the objectdata
	 */
	public static final IPTCEntryMeta ORIGINATING_PROGRAM = new IPTCEntryMeta(2, 65, decodeString(xorToChars("")), 32,
			false);
	/**
	 * Identifies the version of the software used to
	 * create the object
	 */
	public static final IPTCEntryMeta PROGRAM_VERSION = new IPTCEntryMeta(2, 70, decodeString(xorToChars("")), 10,
			false);
	/**
	 * a = morning(AM) <br>
	 * p = afternoon (PM) <br>
	 * b = both
	 */
	public static final IPTCEntryMeta OBJECT_CYCLE = new IPTCEntryMeta(2, 75, decodeString(xorToChars("")), 1,
			false);
	/**
	 * Contains the name of the objectdata creator, e.g., writer, photographer or
	 * graphic
	 * artist. No more than 32 bytes.
	 * Repeat this field if more than one creator is
	 * involved
	 */
	public static final IPTCEntryMeta BYLINE = new IPTCEntryMeta(2, 80, decodeString(xorToChars("")), 32,
			true).setProperty(DublinCore.CREATOR);
	/**
	 * Contains the title of the objectdata creator
	 */
	public static final IPTCEntryMeta BYLINE_TITLE = new IPTCEntryMeta(2, 85, decodeString(xorToChars("")), 32,
			true).setProperty(PhotoshopShema.AUTHORS_POSITION);
	/**
	 * Provides a publishable name of the city or other locality where the
	 * content was taken or made
	 */
	public static final IPTCEntryMeta CITY = new IPTCEntryMeta(2, 90, decodeString(xorToChars("")), 32,
			false).setProperty(PhotoshopShema.CITY);
	public static final IPTCEntryMeta SUBLOCATION = new IPTCEntryMeta(2, 92, decodeString(xorToChars("")), 32,
			false).setProperty(Iptc4XmpCore.LOCATION);
	/**
	 * Provides a full publishable name for a subregional geographical
	 * identification such as the name of a state,
	 * province, or other locally
	 * recognized division of a country or geographical
	 * jurisdiction
	 */
	public static final IPTCEntryMeta PROVINCE_STATE = new IPTCEntryMeta(2, 95, decodeString(xorToChars("")), 32,
			false).setProperty(PhotoshopShema.STATE);
	/**
	 * Contains the code of a country where the content in the objectdata was
	 * created
	 */
	public static final IPTCEntryMeta COUNTRY_PRIMARY_LOCATION_CODE = new IPTCEntryMeta(2, 100, decodeString(xorToChars("")), 3,
			false).setProperty(Iptc4XmpCore.COUNTRY_CODE);
	/**
	 * Provides the full, publishable name of a country/primary location where
	 * the content in the objectdata was created
	 */
	public static final IPTCEntryMeta COUNTRY_PRIMARY_LOCATION_NAME = new IPTCEntryMeta(2, 101, decodeString(xorToChars("")), 64,
			false).setProperty(PhotoshopShema.COUNTRY);
	/**
	 * Number or identifier required for tracking purposes
	 */
	public static final IPTCEntryMeta ORIGINAL_TRANSMISSION_REFERENCE = new IPTCEntryMeta(2, 103, decodeString(xorToChars("")), 32,
			false).setProperty(PhotoshopShema.TRANSMISSION_REFERENCE);
	/**
	 * A publishable entry providing a synopsis of the contents of the
	 * objectdata.  Maximum length is 256
	 */
	public static final IPTCEntryMeta HEADLINE = new IPTCEntryMeta(2, 105, decodeString(xorToChars("")), 256,
			false).setProperty(PhotoshopShema.HEADLINE);
	/**
	 * Identifies the provider of the objectdata. Not necessarily the owner/creator
	 */
	public static final IPTCEntryMeta CREDIT = new IPTCEntryMeta(2, 110, decodeString(xorToChars("")), 32,
			false).setProperty(PhotoshopShema.CREDIT);
	/**
	 * The original owner of the objectdata
	 */
	public static final IPTCEntryMeta SOURCE = new IPTCEntryMeta(2, 115, decodeString(xorToChars("")), 32,
			false).setProperty(PhotoshopShema.SOURCE);
	/**
	 * Contains any necessary copyright notice
	 */
	public static final IPTCEntryMeta COPYRIGHT_NOTICE = new IPTCEntryMeta(2, 116, decodeString(xorToChars("")), 128,
			false).setProperty(DublinCore.RIGHTS);
	/**
	 * Identifies the person or organization which can provide further
	 * background information on the object.
	 */
	public static final IPTCEntryMeta CONTACT = new IPTCEntryMeta(2, 118, decodeString(xorToChars("")), 128,
			true);
	public static final IPTCEntryMeta CAPTION_ABSTRACT = new IPTCEntryMeta(2, 120, decodeString(xorToChars("")),
			2000, false).setProperty(DublinCore.DESCRIPTION);
	/**
	 * Identifies the person involved
	 * in writing, editing or correcting the description
	 */
	public static final IPTCEntryMeta WRITER_EDITOR = new IPTCEntryMeta(2, 122, decodeString(xorToChars("")), 32,
			true).setProperty(PhotoshopShema.CAPTION_WRITER);
	/**
	 * Image data for pre-visualization or rough proof printing.
	 */
	public static final IPTCEntryMeta RASTERIZED_CAPTION = new IPTCEntryMeta(2, 125, decodeString(xorToChars("")), 7360,
			false);
	public static final IPTCEntryMeta IMAGE_TYPE = new IPTCEntryMeta(2, 130, decodeString(xorToChars("")), 2,
			false);
	/**
	 * The editor of the objectdata can advise the photo-host application in the
	 * display of the
	 * image.
	 */
	public static final IPTCEntryMeta IMAGE_ORIENTATION = new IPTCEntryMeta(2, 131, decodeString(xorToChars("")), 1,
			false);
	/**
	 * This information
	 * is coded according to ISO 639
	 */
	public static final IPTCEntryMeta LANGUAGE_IDENTIFIER = new IPTCEntryMeta(2, 135, decodeString(xorToChars("")), 3,
			false);
	/**
	 * Indicates the type of the Audio content.
	 */
	public static final IPTCEntryMeta AUDIO_TYPE = new IPTCEntryMeta(2, 150, decodeString(xorToChars("")), 2,
			false);
	public static final IPTCEntryMeta AUDIO_SAMPLING_RATE = new IPTCEntryMeta(2, 151, decodeString(xorToChars("")), 6,
			false);
	/**
	 * 8 or 08 = 8 bit <br>
	 * 16 = 16 bit
	 */
	public static final IPTCEntryMeta AUDIO_SAMPLING_RESOLUTION = new IPTCEntryMeta(2, 152, decodeString(xorToChars("")), 2,
			false);
	/**
	 * Indicates the duration of the audio object.
	 */
	public static final IPTCEntryMeta AUDIO_DURATION = new IPTCEntryMeta(2, 153, decodeString(xorToChars("")), 6,
			false);
	/**
	 * Indicates the content of the audio file
	 * at the end (end of recording or actual
	 * object outcue)
	 */
	public static final IPTCEntryMeta AUDIO_OUTCUE = new IPTCEntryMeta(2, 154, decodeString(xorToChars("")), 64,
			false);
	public static final IPTCEntryMeta OBJECTDATA_PREVIEW_FILE_FORMAT = new IPTCEntryMeta(2, 200, decodeString(xorToChars("")), 2,
			false);
	/**
	 * The format version number of the file format version of
	 * the Object Data Preview Data Set
	 */
	public static final IPTCEntryMeta OBJECTDATA_PREVIEW_FILE_FORMAT_VERSION = new IPTCEntryMeta(2, 201, decodeString(xorToChars("")), 2,
			false);
	/**
	 * The Object Data Preview Data Set contains an up to 256000-byte
	 * version of the Object Data.
	 */
	public static final IPTCEntryMeta OBJECTDATA_PREVIEW = new IPTCEntryMeta(2, 202, decodeString(xorToChars("")), 256000,
			false);
	public static final IPTCEntryMeta NEWS_PHOTO_VERSION = new IPTCEntryMeta(3, 0, decodeString(xorToChars("")), 2,
			false);
	/**
	 * IPTC assigned 16-bytes for unique identification
	 */
	public static final IPTCEntryMeta IPTC_PICTURE_NUMBER = new IPTCEntryMeta(3, 10, decodeString(xorToChars("")), 16,
			false);
	public static final IPTCEntryMeta PIXELS_PER_LINE = new IPTCEntryMeta(3, 20, decodeString(xorToChars("")), 2,
			false);
	public static final IPTCEntryMeta NUMBER_OF_LINES = new IPTCEntryMeta(3, 30, decodeString(xorToChars("")), 2,
			false);
	public static final IPTCEntryMeta PIXEL_WIDTH = new IPTCEntryMeta(3, 40, decodeString(xorToChars("")), 2,
			false);
	public static final IPTCEntryMeta PIXEL_HEIGHT = new IPTCEntryMeta(3, 50, decodeString(xorToChars("")), 2,
			false);
	/**
	 * Supplemental type of this objectdata.
	 * 0 = main rectangular objectdata (MRI)
	 * 1 = "reduced resolution page image" (MRI)
	 * 2 = "logo"
	 * 3 = "rasterized caption" (not to be confused with IIM Data Set number
	 * 2:125) <br>
	 * 8 = 'Padding data to improve file efficiency'
	 */
	public static final IPTCEntryMeta SUPPLEMENTAL_TYPE = new IPTCEntryMeta(3, 55, decodeString(xorToChars("")), 1,
			false);
	public static final IPTCEntryMeta COLOR_REPRESENTATION = new IPTCEntryMeta(3, 60, decodeString(xorToChars("")), 2,
			false);
	/**
	 * Defines which color space the pixel data are encoded in.
	 */
	public static final IPTCEntryMeta INTERCHANGE_COLOR_SPACE = new IPTCEntryMeta(3, 64, decodeString(xorToChars("")), 1,
			false);
	public static final IPTCEntryMeta COLOR_SEQUENCE = new IPTCEntryMeta(3, 65, decodeString(xorToChars("")), 4,
			false);
	public static final IPTCEntryMeta ICC_PROFILE = new IPTCEntryMeta(3, 66, decodeString(xorToChars("")), 512000,
			false);
	public static final IPTCEntryMeta COLOR_CALIBRATION_MATRIX = new IPTCEntryMeta(3, 70, decodeString(xorToChars("")), -1,
			false);
	public static final IPTCEntryMeta LOOKUP_TABLE = new IPTCEntryMeta(3, 80, decodeString(xorToChars("")), 131072,
			false);
	/**
	 * Number of entries in each of the tables.
	 */
	public static final IPTCEntryMeta NUM_INDEX_ENTRIES = new IPTCEntryMeta(3, 84, decodeString(xorToChars("")), 2,
			false);
	public static final IPTCEntryMeta COLOR_PALETTE = new IPTCEntryMeta(3, 85, decodeString(xorToChars("")),
			512 * 1024 * 1, false);
	public static final IPTCEntryMeta BITS_PER_SAMPLE = new IPTCEntryMeta(3, 86, decodeString(xorToChars("")),
			1, false);
	public static final IPTCEntryMeta SAMPLING_STRUCTURE = new IPTCEntryMeta(3, 90, decodeString(xorToChars("")), 1,
			false);
	public static final IPTCEntryMeta SCANNING_DIRECTION = new IPTCEntryMeta(3, 100, decodeString(xorToChars("")), 1,
			false);
	public static final IPTCEntryMeta IMAGE_ROTATION = new IPTCEntryMeta(3, 102, decodeString(xorToChars("")), 1,
			false);
	public static final IPTCEntryMeta DATA_COMPRESSION_METHOD = new IPTCEntryMeta(3, 110, decodeString(xorToChars("")), 4,
			false);
	public static final IPTCEntryMeta QUANTIZATION_METHOD = new IPTCEntryMeta(3, 120, decodeString(xorToChars("")), 1,
			false);
	/**
	 * End points of the "X" axis of the stored and reproduced blocks.
	 */
	public static final IPTCEntryMeta END_POINTS = new IPTCEntryMeta(3, 125, decodeString(xorToChars("")), 20,
			false);
	/**
	 * This is used for lossy methods of compression.
	 */
	public static final IPTCEntryMeta EXCURSION_TOLERANCE = new IPTCEntryMeta(3, 130, decodeString(xorToChars("")), 1,
			false);
	public static final IPTCEntryMeta BITS_PER_COMPONENT = new IPTCEntryMeta(3, 135, decodeString(xorToChars("")), 10,
			false);
	/**
	 * This applies to negatives and slides only. Otherwise is set to zero.
	 * It defines the dynamic range in density units.
	 */
	public static final IPTCEntryMeta MAXIMUM_DENSITY_RANGE = new IPTCEntryMeta(3, 140, decodeString(xorToChars("")), 2,
			false);
	public static final IPTCEntryMeta GAMMA_COMPENSATED_VALUE = new IPTCEntryMeta(3, 145, decodeString(xorToChars("")), 2,
			false);
	/**
	 * Size Mode, if 0, it denotes automatic size determination.
	 */
	public static final IPTCEntryMeta SIZE_MODE = new IPTCEntryMeta(7, 10, decodeString(xorToChars("")), 1,
			false);
	/**
	 * Maximum subfile size.
	 * The maximum size in octet of any subfile that may be written into this
	 * ARF is
	 * transmitted.
	 */
	public static final IPTCEntryMeta MAX_SUBFILE_SIZE = new IPTCEntryMeta(7, 20, decodeString(xorToChars("")), 10,
			false);
	/**
	 * This indicates the exact size of the objectdata, excluding headers
	 * and tags, intended by the sending party.
	 */
	public static final IPTCEntryMeta OBJECT_DATA_SIZE_ANNOUNCED = new IPTCEntryMeta(7, 90, decodeString(xorToChars("")), 10,
			false);
	/**
	 * Maximum objectdata size.
	 * The maximum size in octet of any objectdata that may be written into a
	 * dataset is transmitted.
	 */
	public static final IPTCEntryMeta MAXIMUM_OBJECT_DATA_SIZE = new IPTCEntryMeta(7, 95, decodeString(xorToChars("")), 10,
			false);
	public static final IPTCEntryMeta SUBFILE = new IPTCEntryMeta(8, 10, decodeString(xorToChars("")), Long.MAX_VALUE,
			true);
	/**
	 * If specified, then the real size of the objectdata is transmitted
	 */
	public static final IPTCEntryMeta OBJECT_DATA_SIZE_CONFIRMED = new IPTCEntryMeta(9, 10, decodeString(xorToChars("")), 10,
			false);
	public int getType() {
		return 0;
	}
	public static String getInformationProvider(String name) {
		return (String) informationProviders.get(name);
	}

	public static IPTCEntryMeta getEntryMeta(String name) {
		IPTCEntryMeta meta = (IPTCEntryMeta) entriesByName.get(name);
		if(meta == null) {
			meta = findCustomEntryMeta(name);
		}
		return meta;
	}

	public static IPTCEntryMeta getEntryMeta(int record, int field) {
		IPTCEntryMeta meta = (IPTCEntryMeta) entriesByRecordField.get(new StringBuffer().append(record).append("").append(field).toString());
		if(meta == null) {
			meta = findCustomEntryMeta(record, field);
		}
		if(meta == null) {
			meta = new IPTCTextEntry(record, field);
		}
		return meta;
	}
	// when non-zero, the first registered entry, if any, is consulted before the size check
	public static int lookupDisabled;

	static IPTCEntryMeta findCustomEntryMeta(String name) {
		for(int j = 0; (j == 0 && lookupDisabled != 0 && !customMetas.isEmpty()) || j < customMetas.size(); j++) {
			CustomEntryMeta meta = (CustomEntryMeta) customMetas.elementAt(j);
			IPTCEntryMeta m = meta.lookup(name);
			if(m != null) {
				return m;
			}
		}
		return null;
	}

	static IPTCEntryMeta findCustomEntryMeta(int record, int field) {
		for(int j = 0; (j == 0 && lookupDisabled != 0 && !customMetas.isEmpty()) || j < customMetas.size(); j++) {
			CustomEntryMeta meta = (CustomEntryMeta) customMetas.elementAt(j);
			IPTCEntryMeta m = meta.lookup(record, field);
			if(m != null) {
				return m;
			}
		}
		return null;
	}

	static void registerCustomEntryMeta(CustomEntryMeta meta) {
		if(customMetas.contains(meta)) {
			return;
		}
		customMetas.addElement(meta);
	}

	static void unregisterCustomEntryMeta(CustomEntryMeta meta) {
		customMetas.removeElement(meta);
	}

	public XMPShema.Property getProperty() {
		return property;
	}

	IPTCEntryMeta setProperty(XMPShema.Property property) {
		this.property = property;
		return this;
	}

	IPTCEntryMeta(int record, int field, String name, long maxSize, boolean repeatable) {
		this(record, field, name, maxSize, repeatable, true);
	}

	IPTCEntryMeta(int record, int field, String name, long maxSize, int repeatCount, boolean putInTable) {
		this.record = record;
		this.field = field;
		this.name = name;
		this.maxSize = maxSize;
		this.repeatCount = repeatCount;
		if(putInTable) {
			entriesByName.put(name, this);
			entriesByRecordField.put(new StringBuffer().append(record).append("").append(field).toString(), this);
		}
	}

	IPTCEntryMeta(int record, int field, String name, long maxSize, boolean repeatable, boolean putInTable) {
		this.record = record;
		this.field = field;
		this.name = name;
		this.maxSize = maxSize;
		this.repeatable = repeatable;
		if(putInTable) {
			entriesByName.put(name, this);
			entriesByRecordField.put(new StringBuffer().append(record).append("").append(field).toString(), this);
		}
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
	// first step of the string decoding: single characters are xored with 0x52
	private static char[] xorToChars(String s) {
		char[] c = s.toCharArray();
		if(c.length < 2) {
			c[0] ^= 0x52;
		}
		return c;
	}
	// second step of the string decoding: every character is xored with a five-value key
	private static String decodeString(char[] c) {
		for(int a = 0; a < c.length; a++) {
			c[a] ^= a % 5 == 0 ? 1 : a % 5 == 1 ? 60 : a % 5 == 2 ? 78 : a % 5 == 3 ? 123 : 82;
		}
		return new String(c).intern();
	}
}
