/*
 * Builds a fixed table of XMP EXIF and GPS properties and registers it on one shared schema
 * instance, SHEMA. Class initialization runs in textual order: first schemaStrings is filled, then
 * the static block assigns every S_ name string, then it creates SHEMA, and finally it builds one
 * Property per name and registers it with addProperty. The name strings and other literals are not
 * stored as plain text; each passes through stringToChars and then xorDecode before use. Callers
 * reach the properties through the public constants or through getShemaProperty, which looks names
 * up in SHEMA.
 */
package com.cytania.reader.xmp;

/**
 * EXIF shema.
 * It implements adobe specification for XMP's EXIF shema
 */
public class EXIFShema extends XMPShema {

	/**
	 * The single instance that holds every property built in the static block; getShemaProperty
	 * reads from it, and it is assigned only after all S_ names are ready and before any
	 * addProperty call.
	 */
	public static final EXIFShema SHEMA;

	/**
	 * Property name strings, one for each Property constant below; each is produced by xorDecode
	 * during class initialization, so equal names resolve to the same interned String instance.
	 */
	public static final String S_EXIF_VERSION;
	public static final String S_FLASHPIX_VERSION;
	public static final String S_COLOR_SPACE;

	public static final String S_COMPONENTS_CONFIGURATION;
	public static final String S_COMPRESSED_BITS_PER_PIXEL;
	public static final String S_PIXEL_X_DIMENSION;
	public static final String S_PIXEL_Y_DIMENSION;
	public static final String S_MAKER_NOTE;
	public static final String S_USER_COMMENT;
	public static final String S_RELATED_SOUND_FILE;
	public static final String S_DATE_TIME_ORIGINAL;
	public static final String S_DATE_TIME_DIGITIZED;
	public static final String S_EXPOSURE_TIME;
	public static final String S_F_NUMBER;
	public static final String S_EXPOSURE_PROGRAM;
	public static final String S_SPECTRAL_SENSITIVITY;
	public static final String S_ISO_SPEED_RATINGS;
	public static final String S_OECF;
	public static final String S_SHUTTER_SPEED_VALUE;
	public static final String S_APERTURE_VALUE;
	public static final String S_BRIGHTNESS_VALUE;
	public static final String S_EXPOSURE_BIAS_VALUE;
	public static final String S_MAX_APERTURE_VALUE;
	public static final String S_SUBJECT_DISTANCE;
	public static final String S_METERING_MODE;
	public static final String S_LIGHT_SOURCE;
	public static final String S_FLASH;
	public static final String S_FOCAL_LENGTH;
	public static final String S_SUBJECT_AREA;
	public static final String S_FLASH_ENERGY;
	public static final String S_SPATIAL_FREQUENCY_RESPONSE;
	public static final String S_FOCAL_PLANE_X_RESOLUTION;
	public static final String S_FOCAL_PLANE_y_RESOLUTION;
	public static final String S_FOCAL_PLANE_RESOLUTION_UNIT;
	public static final String S_SUBJECT_LOCATION;
	public static final String S_EXPOSURE_INDEX;
	public static final String S_SENSING_METHOD;
	public static final String S_FILE_SOURCE;
	public static final String S_SCENE_TYPE;
	public static final String S_CFA_PATTERN;
	public static final String S_CUSTOM_RENDERED;
	public static final String S_EXPOSURE_MODE;
	public static final String S_WHITE_BALANCE;
	public static final String S_DIGITAL_ZOOM_RATIO;
	public static final String S_FOCAL_LENGTH_IN_35_MM_FILM;
	public static final String S_SCENE_CAPTURE_TYPE;
	public static final String S_GAIN_CONTROL;
	public static final String S_CONTRAST;
	public static final String S_SATURATION;
	public static final String S_SHARPNESS;
	public static final String S_DEVICE_SETTING_DESCRIPTION;
	public static final String S_SUBJECT_DISTANCE_RANGE;
	public static final String S_IMAGE_UNIQUE_ID;
	/**
	 * GPS property names; they share the schema instance and the registration path of the EXIF
	 * names above rather than having a separate schema.
	 */
	public static final String S_GPS_VERSION_ID;
	public static final String S_GPS_LATITUDE;
	public static final String S_GPS_LONGITUDE;
	public static final String S_GPS_ALTITUDE_REF;
	public static final String S_GPS_ALTITUDE;
	public static final String S_GPS_TIME_STAMP;
	public static final String S_GPS_SATELLITES;
	public static final String S_GPS_STATUS;
	public static final String S_GPS_MEASURE_MODE;
	public static final String S_GPS_DOP;
	public static final String S_GPS_SPEED_REF;
	public static final String S_GPS_SPEED;
	public static final String S_GPS_TRACK_REF;
	public static final String S_GPS_TRACK;
	public static final String S_GPS_IMG_DIRECTION_REF;
	public static final String S_GPS_IMG_DIRECTION;
	public static final String S_GPS_MAP_DATUM;
	public static final String S_GPS_DEST_LATITUDE;
	public static final String S_GPS_DEST_LONGITUDE;
	public static final String S_GPS_DEST_BEARING_REF;
	public static final String S_GPS_DEST_BEARING;
	public static final String S_GPS_DEST_DISTANCE_REF;
	public static final String S_GPS_DEST_DISTANCE;
	public static final String S_GPS_PROCESSING_METHOD;
	public static final String S_GPS_AREA_INFORMATION;
	public static final String S_GPS_DIFFERENTIAL;

	/**
	 * Each constant holds whatever SHEMA.addProperty returned for its definition, so it refers to
	 * the same registration that getShemaProperty finds by name.
	 */
	public static final Property EXIF_VERSION;
	public static final Property FLASHPIX_VERSION;
	public static final Property COLOR_SPACE;

	public static final Property COMPONENTS_CONFIGURATION;
	public static final Property COMPRESSED_BITS_PER_PIXEL;
	public static final Property PIXEL_X_DIMENSION;
	public static final Property PIXEL_Y_DIMENSION;
	public static final Property MAKER_NOTE;
	public static final Property USER_COMMENT;
	public static final Property RELATED_SOUND_FILE;
	public static final Property DATE_TIME_ORIGINAL;
	public static final Property DATE_TIME_DIGITIZED;
	public static final Property EXPOSURE_TIME;
	public static final Property F_NUMBER;
	public static final Property EXPOSURE_PROGRAM;
	public static final Property SPECTRAL_SENSITIVITY;
	public static final Property ISO_SPEED_RATINGS;
	public static final Property OECF;
	public static final Property SHUTTER_SPEED_VALUE;
	public static final Property APERTURE_VALUE;
	public static final Property BRIGHTNESS_VALUE;
	public static final Property EXPOSURE_BIAS_VALUE;
	public static final Property MAX_APERTURE_VALUE;
	public static final Property SUBJECT_DISTANCE;
	public static final Property METERING_MODE;
	public static final Property LIGHT_SOURCE;
	public static final Property FLASH;
	public static final Property FOCAL_LENGTH;
	public static final Property SUBJECT_AREA;
	public static final Property FLASH_ENERGY;
	public static final Property SPATIAL_FREQUENCY_RESPONSE;
	public static final Property FOCAL_PLANE_X_RESOLUTION;
	public static final Property FOCAL_PLANE_y_RESOLUTION;
	public static final Property FOCAL_PLANE_RESOLUTION_UNIT;
	public static final Property SUBJECT_LOCATION;
	public static final Property EXPOSURE_INDEX;
	public static final Property SENSING_METHOD;
	public static final Property FILE_SOURCE;
	public static final Property SCENE_TYPE;
	public static final Property CFA_PATTERN;
	public static final Property CUSTOM_RENDERED;
	public static final Property EXPOSURE_MODE;
	public static final Property WHITE_BALANCE;
	public static final Property DIGITAL_ZOOM_RATIO;
	public static final Property FOCAL_LENGTH_IN_35_MM_FILM;
	public static final Property SCENE_CAPTURE_TYPE;
	public static final Property GAIN_CONTROL;
	public static final Property CONTRAST;
	public static final Property SATURATION;
	public static final Property SHARPNESS;
	public static final Property DEVICE_SETTING_DESCRIPTION;
	public static final Property SUBJECT_DISTANCE_RANGE;
	public static final Property IMAGE_UNIQUE_ID;
	/**
	 * GPS properties, registered on SHEMA after all EXIF properties; coordinates use
	 * ValueType.GPS_COORDINATE and most reference fields use text-based closed choices.
	 */
	public static final Property GPS_VERSION_ID;
	public static final Property GPS_LATITUDE;
	public static final Property GPS_LONGITUDE;
	public static final Property GPS_ALTITUDE_REF;
	public static final Property GPS_ALTITUDE;
	public static final Property GPS_TIME_STAMP;
	public static final Property GPS_SATELLITES;
	public static final Property GPS_STATUS;
	public static final Property GPS_MEASURE_MODE;
	public static final Property GPS_DOP;
	public static final Property GPS_SPEED_REF;
	public static final Property GPS_SPEED;
	public static final Property GPS_TRACK_REF;
	public static final Property GPS_TRACK;
	public static final Property GPS_IMG_DIRECTION_REF;
	public static final Property GPS_IMG_DIRECTION;
	public static final Property GPS_MAP_DATUM;
	public static final Property GPS_DEST_LATITUDE;
	public static final Property GPS_DEST_LONGITUDE;
	public static final Property GPS_DEST_BEARING_REF;
	public static final Property GPS_DEST_BEARING;
	public static final Property GPS_DEST_DISTANCE_REF;
	public static final Property GPS_DEST_DISTANCE;
	public static final Property GPS_PROCESSING_METHOD;
	public static final Property GPS_AREA_INFORMATION;
	public static final Property GPS_DIFFERENTIAL;

	/**
	 * Returns property by it's name
	 *
	 * @param name property name
	 * @return property
	 */
	public static Property getShemaProperty(String name) {
		// Delegates to the shared instance, so the lookup sees only the properties added in the
		// static block; the result for an unknown name depends on XMPShema.getProperty.
		return SHEMA.getProperty(name);
	}

	/**
	 * Prepares a literal for xorDecode: it copies the string into a fresh char array and, for a
	 * single-character input only, flips the first char with a space mask before the main decoding
	 * step.
	 */
	private static char[] stringToChars(String s) {
		// toCharArray returns a new array, so the in-place changes here and in xorDecode never
		// touch the interned source literal.
		char[] chars = s.toCharArray();
		int i = 0;
		// The loop body always ends in a break on its first pass, so it runs exactly once; it acts
		// as a block that can exit early.
		while (true) {
			// Inputs of two or more chars leave this method unchanged; for example, a three-char
			// literal goes to xorDecode as an exact copy.
			if (chars.length >= 2) break;
			// An empty array is returned as is, which also keeps the chars[i] access below from
			// going out of bounds.
			if (chars.length == 0) break;
			// Reached only when the length is exactly 1, so i is 0 here; that char gets the space
			// mask now and the index-0 key of xorDecode afterwards, so both masks apply in turn.
			chars[i] = (char) (chars[i] ^ ' ');
			break;
		}
		// The returned array is the one xorDecode then changes in place.
		return chars;
	}

	/**
	 * Decodes a char array in place by XOR with a key that cycles every five positions, then
	 * returns the result as an interned String.
	 */
	private static String xorDecode(char[] chars) {
		// Each position is handled independently; an empty array skips the loop and yields an
		// empty interned string.
		for (int i = 0; i < chars.length; i++) {
			int key = 0;
			// The key depends only on the index modulo 5: positions 0 to 3 use 127, 12, 73 and
			// 105, and position 4 uses the space char. For example, index 7 gives 7 % 5 = 2, so
			// key 73; index 9 gives 4, so the space key.
			switch (i % 5) {
				case 0:
					key = 127;
					break;
				case 1:
					key = 12;
					break;
				case 2:
					key = 73;
					break;
				case 3:
					key = 105;
					break;
				// Only remainder 4 reaches this branch, since remainders 0 to 3 are matched above.
				default:
					key = ' ';
			}
			// XOR with the same key undoes itself, so running a decoded array through this loop
			// again would restore the input chars.
			chars[i] = (char) (chars[i] ^ key);
		}
		// Interning makes equal decoded strings share one instance across the class and the rest
		// of the program.
		return new String(chars).intern();
	}

	/**
	 * Three decoded strings that the constructor passes to XMPShema; this initializer sits above
	 * the static block, so it runs before SHEMA is created there.
	 */
	private static String[] schemaStrings = new String[]{
			xorDecode(stringToChars("")),
			xorDecode(stringToChars("")),
			xorDecode(stringToChars(""))
	};

	static {
		// Every S_ name must be assigned here before the Property definitions below use it; the
		// order among these assignments has no effect because none reads another.
		S_DATE_TIME_ORIGINAL = xorDecode(stringToChars(""));
		S_GAIN_CONTROL = xorDecode(stringToChars(""));

		S_PIXEL_Y_DIMENSION = xorDecode(stringToChars(""));
		S_FOCAL_PLANE_X_RESOLUTION = xorDecode(stringToChars(""));
		S_SCENE_TYPE = xorDecode(stringToChars(""));
		S_F_NUMBER = xorDecode(stringToChars(""));
		S_COMPONENTS_CONFIGURATION = xorDecode(stringToChars(""));

		S_GPS_ALTITUDE_REF = xorDecode(stringToChars(""));
		S_EXPOSURE_PROGRAM = xorDecode(stringToChars(""));
		S_GPS_ALTITUDE = xorDecode(stringToChars(""));

		S_GPS_MEASURE_MODE = xorDecode(stringToChars(""));
		S_DIGITAL_ZOOM_RATIO = xorDecode(stringToChars(""));
		S_FOCAL_PLANE_RESOLUTION_UNIT = xorDecode(stringToChars(""));
		S_LIGHT_SOURCE = xorDecode(stringToChars(""));

		S_GPS_DOP = xorDecode(stringToChars(""));
		S_SHUTTER_SPEED_VALUE = xorDecode(stringToChars(""));
		S_GPS_SPEED = xorDecode(stringToChars(""));

		S_GPS_LONGITUDE = xorDecode(stringToChars(""));
		S_GPS_SPEED_REF = xorDecode(stringToChars(""));
		S_CONTRAST = xorDecode(stringToChars(""));

		S_RELATED_SOUND_FILE = xorDecode(stringToChars(""));
		S_DEVICE_SETTING_DESCRIPTION = xorDecode(stringToChars(""));
		S_GPS_TRACK = xorDecode(stringToChars(""));
		S_GPS_VERSION_ID = xorDecode(stringToChars(""));

		S_GPS_LATITUDE = xorDecode(stringToChars(""));
		S_SATURATION = xorDecode(stringToChars(""));

		S_EXPOSURE_INDEX = xorDecode(stringToChars(""));
		S_EXPOSURE_BIAS_VALUE = xorDecode(stringToChars(""));
		S_METERING_MODE = xorDecode(stringToChars(""));
		S_FLASH_ENERGY = xorDecode(stringToChars(""));
		S_GPS_DEST_DISTANCE_REF = xorDecode(stringToChars(""));
		S_MAX_APERTURE_VALUE = xorDecode(stringToChars(""));
		S_GPS_DEST_LATITUDE = xorDecode(stringToChars(""));
		S_GPS_IMG_DIRECTION = xorDecode(stringToChars(""));
		S_GPS_DEST_DISTANCE = xorDecode(stringToChars(""));
		S_SPECTRAL_SENSITIVITY = xorDecode(stringToChars(""));
		S_SUBJECT_DISTANCE = xorDecode(stringToChars(""));
		S_DATE_TIME_DIGITIZED = xorDecode(stringToChars(""));
		S_GPS_MAP_DATUM = xorDecode(stringToChars(""));
		S_SENSING_METHOD = xorDecode(stringToChars(""));
		S_FLASH = xorDecode(stringToChars(""));
		S_FOCAL_PLANE_y_RESOLUTION = xorDecode(stringToChars(""));
		S_ISO_SPEED_RATINGS = xorDecode(stringToChars(""));
		S_CUSTOM_RENDERED = xorDecode(stringToChars(""));
		S_EXPOSURE_MODE = xorDecode(stringToChars(""));
		S_SPATIAL_FREQUENCY_RESPONSE = xorDecode(stringToChars(""));
		S_BRIGHTNESS_VALUE = xorDecode(stringToChars(""));
		S_CFA_PATTERN = xorDecode(stringToChars(""));
		S_APERTURE_VALUE = xorDecode(stringToChars(""));
		S_GPS_SATELLITES = xorDecode(stringToChars(""));
		S_GPS_TIME_STAMP = xorDecode(stringToChars(""));
		S_GPS_PROCESSING_METHOD = xorDecode(stringToChars(""));
		S_FOCAL_LENGTH_IN_35_MM_FILM = xorDecode(stringToChars(""));
		S_SUBJECT_AREA = xorDecode(stringToChars(""));
		S_GPS_DIFFERENTIAL = xorDecode(stringToChars(""));
		S_OECF = xorDecode(stringToChars(""));
		S_FOCAL_LENGTH = xorDecode(stringToChars(""));
		S_FLASHPIX_VERSION = xorDecode(stringToChars(""));
		S_GPS_DEST_LONGITUDE = xorDecode(stringToChars(""));
		S_GPS_AREA_INFORMATION = xorDecode(stringToChars(""));
		S_FILE_SOURCE = xorDecode(stringToChars(""));
		S_SUBJECT_DISTANCE_RANGE = xorDecode(stringToChars(""));
		S_SUBJECT_LOCATION = xorDecode(stringToChars(""));
		S_EXIF_VERSION = xorDecode(stringToChars(""));
		S_WHITE_BALANCE = xorDecode(stringToChars(""));
		S_GPS_TRACK_REF = xorDecode(stringToChars(""));
		S_COLOR_SPACE = xorDecode(stringToChars(""));
		S_IMAGE_UNIQUE_ID = xorDecode(stringToChars(""));
		S_EXPOSURE_TIME = xorDecode(stringToChars(""));
		S_GPS_DEST_BEARING_REF = xorDecode(stringToChars(""));
		S_USER_COMMENT = xorDecode(stringToChars(""));
		S_GPS_IMG_DIRECTION_REF = xorDecode(stringToChars(""));
		S_GPS_STATUS = xorDecode(stringToChars(""));
		S_GPS_DEST_BEARING = xorDecode(stringToChars(""));
		S_COMPRESSED_BITS_PER_PIXEL = xorDecode(stringToChars(""));
		S_SCENE_CAPTURE_TYPE = xorDecode(stringToChars(""));
		S_PIXEL_X_DIMENSION = xorDecode(stringToChars(""));
		S_SHARPNESS = xorDecode(stringToChars(""));
		S_MAKER_NOTE = xorDecode(stringToChars(""));


		// Created after all names are assigned and before the first addProperty call, because
		// every registration below goes through this instance.
		SHEMA = new EXIFShema();

		// Each definition follows one pattern: a Property built from the name, a value type, a
		// flag (INTERNAL here) and one more decoded string, added to SHEMA, with the returned
		// value stored in the constant.
		EXIF_VERSION = SHEMA.addProperty(new Property(
				S_EXIF_VERSION, new ValueType.ClosedChoice(ValueType.TEXT)
				.addChoice(xorDecode(stringToChars("")), xorDecode(stringToChars(""))),
				INTERNAL, xorDecode(stringToChars(""))));
		// Like EXIF_VERSION, a closed choice over TEXT with a single choice added, both choice
		// arguments going through xorDecode.
		FLASHPIX_VERSION = SHEMA.addProperty(new Property(
				S_FLASHPIX_VERSION, new ValueType.ClosedChoice(ValueType.TEXT)
				.addChoice(xorDecode(stringToChars("")), xorDecode(stringToChars(""))),
				INTERNAL, xorDecode(stringToChars(""))));
		// The closed choice over INTEGER is created with no addChoice calls, unlike the other
		// closed choices in this block.
		COLOR_SPACE = SHEMA.addProperty(new Property(S_COLOR_SPACE,
				new ValueType.ClosedChoice(ValueType.INTEGER), INTERNAL, xorDecode(stringToChars(""))));

		// The closed choice here wraps a Seq of INTEGER instead of a plain INTEGER, and also gets
		// no addChoice calls.
		COMPONENTS_CONFIGURATION = SHEMA.addProperty(new Property(
				S_COMPONENTS_CONFIGURATION, new ValueType.ClosedChoice(
				new ValueType.Seq(ValueType.INTEGER)), INTERNAL, xorDecode(stringToChars(""))));

		// Numeric camera values such as this one use ValueType.RATIONAL; whole-number counts like
		// the pixel dimensions below use ValueType.INTEGER.
		COMPRESSED_BITS_PER_PIXEL = SHEMA.addProperty(new Property(
				S_COMPRESSED_BITS_PER_PIXEL,
				ValueType.RATIONAL, INTERNAL, xorDecode(stringToChars(""))));
		PIXEL_X_DIMENSION = SHEMA.addProperty(new Property(S_PIXEL_X_DIMENSION,
				ValueType.INTEGER, INTERNAL, xorDecode(stringToChars(""))));
		PIXEL_Y_DIMENSION = SHEMA.addProperty(new Property(S_PIXEL_Y_DIMENSION,
				ValueType.INTEGER, INTERNAL, xorDecode(stringToChars(""))));
		MAKER_NOTE = SHEMA.addProperty(new Property(S_MAKER_NOTE, ValueType.TEXT,
				INTERNAL, xorDecode(stringToChars(""))));
		// The only definition in this block that passes EXTERNAL instead of INTERNAL, and the only
		// one typed as ValueType.LANG_ALT.
		USER_COMMENT = SHEMA.addProperty(new Property(S_USER_COMMENT,
				ValueType.LANG_ALT, EXTERNAL, xorDecode(stringToChars(""))));
		RELATED_SOUND_FILE = SHEMA
				.addProperty(new Property(S_RELATED_SOUND_FILE,
						ValueType.TEXT, INTERNAL, xorDecode(stringToChars(""))));
		// DATE_TIME_ORIGINAL, DATE_TIME_DIGITIZED and GPS_TIME_STAMP are the three properties
		// typed as ValueType.DATE.
		DATE_TIME_ORIGINAL = SHEMA.addProperty(new Property(
				S_DATE_TIME_ORIGINAL, ValueType.DATE, INTERNAL, xorDecode(stringToChars(""))));
		DATE_TIME_DIGITIZED = SHEMA.addProperty(new Property(
				S_DATE_TIME_DIGITIZED,
				ValueType.DATE, INTERNAL, xorDecode(stringToChars(""))));
		EXPOSURE_TIME = SHEMA.addProperty(new Property(
				S_EXPOSURE_TIME,
				ValueType.RATIONAL, INTERNAL, xorDecode(stringToChars(""))));
		F_NUMBER = SHEMA.addProperty(new Property(S_F_NUMBER, ValueType.RATIONAL,
				INTERNAL, xorDecode(stringToChars(""))));
		// addChoice returns the choice object, so calls chain and the finished ClosedChoice is
		// what Property receives; this chain registers nine choices in call order.
		EXPOSURE_PROGRAM = SHEMA.addProperty(new Property(S_EXPOSURE_PROGRAM,
				new ValueType.ClosedChoice(ValueType.INTEGER)
						.addChoice("", xorDecode(stringToChars("")))
						.addChoice("", xorDecode(stringToChars("")))
						.addChoice("", xorDecode(stringToChars("")))
						.addChoice("", xorDecode(stringToChars("")))
						.addChoice(
								"",
								xorDecode(stringToChars("")))
						.addChoice(
								"",
								xorDecode(stringToChars(""))).addChoice(
						"",
						xorDecode(stringToChars("")))
						.addChoice("",
								xorDecode(stringToChars("")))
						.addChoice("",
								xorDecode(stringToChars(""))),
				INTERNAL, xorDecode(stringToChars(""))));
		// Free-form text value with no list of allowed entries, unlike the closed choices.
		SPECTRAL_SENSITIVITY = SHEMA.addProperty(new Property(
				S_SPECTRAL_SENSITIVITY,
				ValueType.TEXT, INTERNAL, xorDecode(stringToChars(""))));
		// ISO_SPEED_RATINGS, SUBJECT_AREA and SUBJECT_LOCATION take a Seq of INTEGER, so they hold
		// an ordered list of numbers rather than a single value.
		ISO_SPEED_RATINGS = SHEMA.addProperty(new Property(
				S_ISO_SPEED_RATINGS, new ValueType.Seq(ValueType.INTEGER), INTERNAL,
				xorDecode(stringToChars(""))));
		// OECF and SPATIAL_FREQUENCY_RESPONSE share the dedicated ValueType.OECF_SFR type instead
		// of TEXT or RATIONAL.
		OECF = SHEMA.addProperty(new Property(
				S_OECF,
				ValueType.OECF_SFR, INTERNAL, xorDecode(stringToChars(""))));
		SHUTTER_SPEED_VALUE = SHEMA.addProperty(new Property(
				S_SHUTTER_SPEED_VALUE, ValueType.RATIONAL, INTERNAL,
				xorDecode(stringToChars(""))));
		APERTURE_VALUE = SHEMA.addProperty(new Property(
				S_APERTURE_VALUE,
				ValueType.RATIONAL, INTERNAL, xorDecode(stringToChars(""))));
		BRIGHTNESS_VALUE = SHEMA.addProperty(new Property(
				S_BRIGHTNESS_VALUE, ValueType.RATIONAL, INTERNAL,
				xorDecode(stringToChars(""))));

		EXPOSURE_BIAS_VALUE = SHEMA.addProperty(new Property(
				S_EXPOSURE_BIAS_VALUE,
				ValueType.RATIONAL,
				INTERNAL, xorDecode(stringToChars(""))));

		MAX_APERTURE_VALUE = SHEMA.addProperty(new Property(
				S_MAX_APERTURE_VALUE, ValueType.RATIONAL, INTERNAL,
				xorDecode(stringToChars(""))));

		SUBJECT_DISTANCE = SHEMA.addProperty(new Property(
				S_SUBJECT_DISTANCE, ValueType.RATIONAL, INTERNAL,
				xorDecode(stringToChars(""))));
		// Eight choices are chained; in the last addChoice call both arguments go through
		// xorDecode, while the earlier calls pass their first argument as a literal.
		METERING_MODE = SHEMA.addProperty(new Property(
				S_METERING_MODE, new ValueType.ClosedChoice(ValueType.INTEGER)
				.addChoice("", xorDecode(stringToChars(""))).addChoice("", xorDecode(stringToChars("")))
				.addChoice("",
						xorDecode(stringToChars(""))).addChoice("", xorDecode(stringToChars("")))
				.addChoice("",
						xorDecode(stringToChars("")))
				.addChoice("", xorDecode(stringToChars(""))).addChoice("", xorDecode(stringToChars("")))
				.addChoice(xorDecode(stringToChars("")), xorDecode(stringToChars(""))),
				INTERNAL, xorDecode(stringToChars(""))));

		// Thirteen choices; from the fifth call onward both arguments of each addChoice are
		// decoded, while the first four pass a literal first argument.
		LIGHT_SOURCE = SHEMA.addProperty(new Property(S_LIGHT_SOURCE,
				new ValueType.ClosedChoice(ValueType.INTEGER)
						.addChoice("", xorDecode(stringToChars("")))
						.addChoice("", xorDecode(stringToChars("")))
						.addChoice("", xorDecode(stringToChars("")))
						.addChoice("", xorDecode(stringToChars(""))).addChoice(
						xorDecode(stringToChars("")),
						xorDecode(stringToChars(""))).addChoice(
						xorDecode(stringToChars("")),
						xorDecode(stringToChars("")))
						.addChoice(xorDecode(stringToChars("")),
								xorDecode(stringToChars(""))).addChoice(
						xorDecode(stringToChars("")),
						xorDecode(stringToChars(""))).addChoice(
						xorDecode(stringToChars("")),
						xorDecode(stringToChars("")))
						.addChoice(xorDecode(stringToChars("")),
								xorDecode(stringToChars(""))).addChoice(xorDecode(stringToChars("")),
				xorDecode(stringToChars(""))).addChoice(xorDecode(stringToChars("")),
				xorDecode(stringToChars(""))), INTERNAL, xorDecode(stringToChars(""))));

		// Uses the dedicated ValueType.FLASH type instead of a closed choice.
		FLASH = SHEMA.addProperty(new Property(S_FLASH,
				ValueType.FLASH, INTERNAL,
				xorDecode(stringToChars(""))));
		FOCAL_LENGTH = SHEMA.addProperty(new Property(
				S_FOCAL_LENGTH, ValueType.RATIONAL,
				INTERNAL, xorDecode(stringToChars(""))));
		SUBJECT_AREA = SHEMA.addProperty(new Property(
				S_SUBJECT_AREA, new ValueType.Seq(ValueType.INTEGER), INTERNAL,
				xorDecode(stringToChars(""))));
		FLASH_ENERGY = SHEMA.addProperty(new Property(
				S_FLASH_ENERGY, ValueType.RATIONAL,
				INTERNAL, xorDecode(stringToChars(""))));
		SPATIAL_FREQUENCY_RESPONSE = SHEMA.addProperty(new Property(
				S_SPATIAL_FREQUENCY_RESPONSE, ValueType.OECF_SFR,
				INTERNAL, xorDecode(stringToChars(""))));
		FOCAL_PLANE_X_RESOLUTION = SHEMA.addProperty(new Property(
				S_FOCAL_PLANE_X_RESOLUTION,
				ValueType.RATIONAL, INTERNAL, xorDecode(stringToChars(""))));
		FOCAL_PLANE_y_RESOLUTION = SHEMA.addProperty(new Property(
				S_FOCAL_PLANE_y_RESOLUTION, ValueType.RATIONAL,
				INTERNAL, xorDecode(stringToChars(""))));
		// Closed choice over INTEGER with two registered choices.
		FOCAL_PLANE_RESOLUTION_UNIT = SHEMA.addProperty(new Property(
				S_FOCAL_PLANE_RESOLUTION_UNIT,
				new ValueType.ClosedChoice(ValueType.INTEGER)
						.addChoice("", xorDecode(stringToChars("")))
						.addChoice("",
								xorDecode(stringToChars(""))),
				INTERNAL, xorDecode(stringToChars(""))));
		SUBJECT_LOCATION = SHEMA.addProperty(new Property(
				S_SUBJECT_LOCATION,
				new ValueType.Seq(ValueType.INTEGER), INTERNAL, xorDecode(stringToChars(""))));
		EXPOSURE_INDEX = SHEMA.addProperty(new Property(
				S_EXPOSURE_INDEX, ValueType.RATIONAL,
				INTERNAL, xorDecode(stringToChars(""))));
		// Seven choices in one chain, each with a literal first argument and a decoded second one.
		SENSING_METHOD = SHEMA.addProperty(new Property(
				S_SENSING_METHOD,
				new ValueType.ClosedChoice(ValueType.INTEGER)
						.addChoice(
								"",
								xorDecode(stringToChars("")))
						.addChoice(
								"",
								xorDecode(stringToChars("")))
						.addChoice(
								"",
								xorDecode(stringToChars("")))
						.addChoice(
								"",
								xorDecode(stringToChars("")))
						.addChoice(
								"",
								xorDecode(stringToChars("")))
						.addChoice(
								"",
								xorDecode(stringToChars("")))
						.addChoice(
								"",
								xorDecode(stringToChars(""))),
				INTERNAL, xorDecode(stringToChars(""))));
		// FILE_SOURCE and SCENE_TYPE each register exactly one choice.
		FILE_SOURCE = SHEMA.addProperty(new Property(
				S_FILE_SOURCE,
				new ValueType.ClosedChoice(ValueType.INTEGER)
						.addChoice("",
								xorDecode(stringToChars(""))),
				INTERNAL, xorDecode(stringToChars(""))));
		SCENE_TYPE = SHEMA.addProperty(new Property(
				S_SCENE_TYPE,
				new ValueType.ClosedChoice(ValueType.INTEGER)
						.addChoice("",
								xorDecode(stringToChars(""))),
				INTERNAL, xorDecode(stringToChars(""))));
		// Uses the dedicated ValueType.CFA_PATTERN type rather than a Seq.
		CFA_PATTERN = SHEMA.addProperty(new Property(
				S_CFA_PATTERN, ValueType.CFA_PATTERN, INTERNAL,
				xorDecode(stringToChars(""))));
		CUSTOM_RENDERED = SHEMA.addProperty(new Property(
				S_CUSTOM_RENDERED,
				new ValueType.ClosedChoice(ValueType.INTEGER)
						.addChoice("", xorDecode(stringToChars("")))
						.addChoice("", xorDecode(stringToChars(""))),
				INTERNAL, xorDecode(stringToChars(""))));
		EXPOSURE_MODE = SHEMA.addProperty(new Property(
				S_EXPOSURE_MODE, new ValueType.ClosedChoice(ValueType.INTEGER)
				.addChoice("", xorDecode(stringToChars("")))
				.addChoice("", xorDecode(stringToChars("")))
				.addChoice("", xorDecode(stringToChars(""))),
				INTERNAL, xorDecode(stringToChars(""))));
		WHITE_BALANCE = SHEMA.addProperty(new Property(
				S_WHITE_BALANCE, new ValueType.ClosedChoice(ValueType.INTEGER)
				.addChoice("", xorDecode(stringToChars("")))
				.addChoice("", xorDecode(stringToChars(""))),
				INTERNAL, xorDecode(stringToChars(""))));
		DIGITAL_ZOOM_RATIO = SHEMA.addProperty(new Property(
				S_DIGITAL_ZOOM_RATIO,
				ValueType.RATIONAL, INTERNAL,
				xorDecode(stringToChars(""))));
		FOCAL_LENGTH_IN_35_MM_FILM = SHEMA.addProperty(new Property(
				S_FOCAL_LENGTH_IN_35_MM_FILM, ValueType.INTEGER, INTERNAL,
				xorDecode(stringToChars(""))));
		// Four choices over INTEGER.
		SCENE_CAPTURE_TYPE = SHEMA.addProperty(new Property(
				S_SCENE_CAPTURE_TYPE,
				new ValueType.ClosedChoice(ValueType.INTEGER)
						.addChoice("",
								xorDecode(stringToChars("")))
						.addChoice("",
								xorDecode(stringToChars("")))
						.addChoice("",
								xorDecode(stringToChars("")))
						.addChoice("",
								xorDecode(stringToChars(""))),
				INTERNAL, xorDecode(stringToChars(""))));
		// Five choices over INTEGER.
		GAIN_CONTROL = SHEMA.addProperty(new Property(
				S_GAIN_CONTROL,
				new ValueType.ClosedChoice(ValueType.INTEGER)
						.addChoice("",
								xorDecode(stringToChars("")))
						.addChoice("",
								xorDecode(stringToChars(""))).addChoice(
						"",
						xorDecode(stringToChars("")))
						.addChoice("",
								xorDecode(stringToChars("")))
						.addChoice("",
								xorDecode(stringToChars(""))),
				INTERNAL, xorDecode(stringToChars(""))));
		// CONTRAST, SATURATION and SHARPNESS each build a separate closed choice with three
		// entries; the choice objects are not shared between properties.
		CONTRAST = SHEMA.addProperty(new Property(
				S_CONTRAST,
				new ValueType.ClosedChoice(ValueType.INTEGER)
						.addChoice("",
								xorDecode(stringToChars("")))
						.addChoice("",
								xorDecode(stringToChars("")))
						.addChoice("",
								xorDecode(stringToChars(""))),
				INTERNAL, xorDecode(stringToChars(""))));
		SATURATION = SHEMA.addProperty(new Property(
				S_SATURATION,
				new ValueType.ClosedChoice(ValueType.INTEGER)
						.addChoice("",
								xorDecode(stringToChars("")))
						.addChoice("",
								xorDecode(stringToChars("")))
						.addChoice("",
								xorDecode(stringToChars(""))),
				INTERNAL, xorDecode(stringToChars(""))));
		SHARPNESS = SHEMA.addProperty(new Property(
				S_SHARPNESS,
				new ValueType.ClosedChoice(ValueType.INTEGER).addChoice(
						"",
						xorDecode(stringToChars(""))).addChoice("",
						xorDecode(stringToChars("")))
						.addChoice("",
								xorDecode(stringToChars(""))),
				INTERNAL, xorDecode(stringToChars(""))));
		// Uses the dedicated ValueType.DEVICE_SETTINGS type.
		DEVICE_SETTING_DESCRIPTION = SHEMA.addProperty(new Property(
				S_DEVICE_SETTING_DESCRIPTION,
				ValueType.DEVICE_SETTINGS, INTERNAL,
				xorDecode(stringToChars(""))));
		SUBJECT_DISTANCE_RANGE = SHEMA.addProperty(new Property(
				S_SUBJECT_DISTANCE_RANGE,
				new ValueType.ClosedChoice(ValueType.INTEGER)
						.addChoice("",
								xorDecode(stringToChars("")))
						.addChoice("",
								xorDecode(stringToChars("")))
						.addChoice("",
								xorDecode(stringToChars("")))
						.addChoice("",
								xorDecode(stringToChars(""))),
				INTERNAL, xorDecode(stringToChars(""))));
		IMAGE_UNIQUE_ID = SHEMA.addProperty(new Property(
				S_IMAGE_UNIQUE_ID, ValueType.TEXT,
				INTERNAL, xorDecode(stringToChars(""))));

		// The GPS version is stored as TEXT, not as a Seq or INTEGER.
		GPS_VERSION_ID = SHEMA.addProperty(new Property(S_GPS_VERSION_ID,
				ValueType.TEXT, INTERNAL, xorDecode(stringToChars(""))));

		// GPS_LATITUDE, GPS_LONGITUDE and the two destination coordinates are the four properties
		// typed as ValueType.GPS_COORDINATE.
		GPS_LATITUDE = SHEMA.addProperty(new Property(
				S_GPS_LATITUDE,
				ValueType.GPS_COORDINATE, INTERNAL, xorDecode(stringToChars(""))));
		GPS_LONGITUDE = SHEMA.addProperty(new Property(
				S_GPS_LONGITUDE,
				ValueType.GPS_COORDINATE, INTERNAL,
				xorDecode(stringToChars(""))));
		// Unlike the later GPS reference properties, the altitude reference is a closed choice
		// over INTEGER, with two choices.
		GPS_ALTITUDE_REF = SHEMA.addProperty(new Property(
				S_GPS_ALTITUDE_REF,
				new ValueType.ClosedChoice(ValueType.INTEGER).addChoice("",
						xorDecode(stringToChars("")))
						.addChoice("",
								xorDecode(stringToChars(""))),
				INTERNAL, xorDecode(stringToChars(""))));
		GPS_ALTITUDE = SHEMA.addProperty(new Property(
				S_GPS_ALTITUDE,
				ValueType.RATIONAL, INTERNAL,
				xorDecode(stringToChars(""))));
		GPS_TIME_STAMP = SHEMA.addProperty(new Property(
				S_GPS_TIME_STAMP,
				ValueType.DATE, INTERNAL, xorDecode(stringToChars(""))));
		GPS_SATELLITES = SHEMA.addProperty(new Property(S_GPS_SATELLITES,
				ValueType.TEXT, INTERNAL, xorDecode(stringToChars(""))));
		// GPS_STATUS and GPS_MEASURE_MODE are closed choices over INTEGER with two choices each.
		GPS_STATUS = SHEMA.addProperty(new Property(S_GPS_STATUS,
				new ValueType.ClosedChoice(ValueType.INTEGER).addChoice(
						"",
						xorDecode(stringToChars(""))).addChoice("",
						xorDecode(stringToChars(""))),
				INTERNAL, xorDecode(stringToChars(""))));

		GPS_MEASURE_MODE = SHEMA.addProperty(new Property(S_GPS_MEASURE_MODE,
				new ValueType.ClosedChoice(ValueType.INTEGER).addChoice(
						"",
						xorDecode(stringToChars("")))
						.addChoice("",
								xorDecode(stringToChars(""))),
				INTERNAL, xorDecode(stringToChars(""))));
		GPS_DOP = SHEMA.addProperty(new Property(S_GPS_DOP, ValueType.RATIONAL,
				INTERNAL, xorDecode(stringToChars(""))));
		// Closed choice over TEXT with three choices; the track, image-direction and
		// destination-bearing references below use TEXT with two choices each.
		GPS_SPEED_REF = SHEMA.addProperty(new Property(S_GPS_SPEED_REF,
				new ValueType.ClosedChoice(ValueType.TEXT).addChoice("",
						xorDecode(stringToChars("")))
						.addChoice("",
								xorDecode(stringToChars(""))).addChoice(
						"",
						xorDecode(stringToChars(""))),
				INTERNAL, xorDecode(stringToChars(""))));

		// Speed, track, image direction, destination bearing and destination distance are plain
		// RATIONAL values, each paired with a separate reference property.
		GPS_SPEED = SHEMA.addProperty(new Property(S_GPS_SPEED, ValueType.RATIONAL,
				INTERNAL, xorDecode(stringToChars(""))));
		GPS_TRACK_REF = SHEMA.addProperty(new Property(S_GPS_TRACK_REF,
				new ValueType.ClosedChoice(ValueType.TEXT).addChoice("",
						xorDecode(stringToChars(""))).addChoice("",
						xorDecode(stringToChars(""))),
				INTERNAL, xorDecode(stringToChars(""))));
		GPS_TRACK = SHEMA.addProperty(new Property(S_GPS_TRACK,
				ValueType.RATIONAL, INTERNAL,
				xorDecode(stringToChars(""))));
		GPS_IMG_DIRECTION_REF = SHEMA.addProperty(new Property(
				S_GPS_IMG_DIRECTION_REF,
				new ValueType.ClosedChoice(ValueType.TEXT).addChoice("",
						xorDecode(stringToChars("")))
						.addChoice("",
								xorDecode(stringToChars(""))),
				INTERNAL, xorDecode(stringToChars(""))));
		GPS_IMG_DIRECTION = SHEMA.addProperty(new Property(
				S_GPS_IMG_DIRECTION, ValueType.RATIONAL,
				INTERNAL, xorDecode(stringToChars(""))));
		GPS_MAP_DATUM = SHEMA.addProperty(new Property(S_GPS_MAP_DATUM,
				ValueType.TEXT, INTERNAL, xorDecode(stringToChars(""))));
		GPS_DEST_LATITUDE = SHEMA.addProperty(new Property(
				S_GPS_DEST_LATITUDE, ValueType.GPS_COORDINATE,
				INTERNAL, xorDecode(stringToChars(""))));
		GPS_DEST_LONGITUDE = SHEMA.addProperty(new Property(
				S_GPS_DEST_LONGITUDE, ValueType.GPS_COORDINATE,
				INTERNAL, xorDecode(stringToChars(""))));
		GPS_DEST_BEARING_REF = SHEMA.addProperty(new Property(
				S_GPS_DEST_BEARING_REF, new ValueType.ClosedChoice(
				ValueType.TEXT).addChoice("",
				xorDecode(stringToChars("")))
				.addChoice("",
						xorDecode(stringToChars(""))),
				INTERNAL, xorDecode(stringToChars(""))));

		GPS_DEST_BEARING = SHEMA.addProperty(new Property(
				S_GPS_DEST_BEARING, ValueType.RATIONAL,
				INTERNAL, xorDecode(stringToChars(""))));
		// Closed choice over TEXT with three choices, matching the shape of the speed reference.
		GPS_DEST_DISTANCE_REF = SHEMA.addProperty(new Property(
				S_GPS_DEST_DISTANCE_REF,
				new ValueType.ClosedChoice(ValueType.TEXT).addChoice("",
						xorDecode(stringToChars("")))
						.addChoice("",
								xorDecode(stringToChars(""))).addChoice(
						"",
						xorDecode(stringToChars(""))),
				INTERNAL, xorDecode(stringToChars(""))));
		GPS_DEST_DISTANCE = SHEMA.addProperty(new Property(
				S_GPS_DEST_DISTANCE,
				ValueType.RATIONAL, INTERNAL,
				xorDecode(stringToChars(""))));
		// GPS_PROCESSING_METHOD and GPS_AREA_INFORMATION are TEXT values with no choice list.
		GPS_PROCESSING_METHOD = SHEMA.addProperty(new Property(
				S_GPS_PROCESSING_METHOD, ValueType.TEXT,
				INTERNAL, xorDecode(stringToChars(""))));
		GPS_AREA_INFORMATION = SHEMA.addProperty(new Property(
				S_GPS_AREA_INFORMATION, ValueType.TEXT,
				INTERNAL, xorDecode(stringToChars(""))));
		// The last registration; once it returns, the static block ends and SHEMA holds the full
		// property table.
		GPS_DIFFERENTIAL = SHEMA.addProperty(new Property(
				S_GPS_DIFFERENTIAL,
				new ValueType.ClosedChoice(ValueType.INTEGER)
						.addChoice("",
								xorDecode(stringToChars("")))
						.addChoice("",
								xorDecode(stringToChars(""))),
				INTERNAL,
				xorDecode(stringToChars(""))));
	}

	/**
	 * Public so other code can create instances, but the constructor itself registers no
	 * properties; the static block adds them only to SHEMA.
	 */
	public EXIFShema() {
		// Passes the three schemaStrings entries to XMPShema in reverse order, index 2 first, so
		// reordering the array would change which value reaches each super parameter.
		super(schemaStrings[2], schemaStrings[1], schemaStrings[0]);
	}
}
