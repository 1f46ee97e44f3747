package com.cytania.reader.tiff;

import com.cytania.java.util.Hashtable;
import com.cytania.reader.xmp.XMPShema;
import com.cytania.util.MutableInteger;

// Metadata for the known TIFF, EXIF, GPS and DNG tags.
public class IFDEntryMeta implements TiffConstants, IFDEntryTagNumbers {
    /**
     * Lookup table named by tag. Its type is the imported com.cytania.java.util.Hashtable, not
     * java.util.Hashtable, so key and null handling are whatever that class does. It is a blank
     * static final, so it is assigned exactly once during class initialization. Any code that
     * reads it during static initialization before that assignment sees null.
     */
    static final Hashtable categoryByTag;
    /**
     * Counterpart of categoryByTag with the same rule: one assignment during class initialization,
     * and null if read before it.
     */
    static final Hashtable categoryByName;

    /**
     * Unlike the two lookup tables above, this one is not final and can be replaced after class
     * initialization. Code that kept a reference to the earlier table will not see the new one.
     */
    static Hashtable categories;

    String name;

    /**
     * entry tag number
     */
    int number;

    /**
     * Starts as a fresh zero-length array rather than null, so a loop over the allowed types runs
     * zero times for an entry that never had types set. Each instance gets its own array here.
     */
    int[] possibleTypes = new int[0];

    /**
     * array length
     */
    int count;

    /**
     * Has no default, so it is null until assigned. The array fields do start out empty, but
     * readers of this one must allow for null.
     */
    String description;

    /**
     * Separate from count and independent of it; it starts at 0.
     */
    int count2;

    /**
     * Starts at 0, meaning no bits set.
     */
    int flags;

    /**
     * Defaults to the inherited emptyValues constant, so every entry that has not been given its
     * own list shares that one array instance. Assign a new array rather than writing into this
     * one, or the change shows up in all such entries.
     */
    int[] possibleValues = emptyValues;

    /**
     * Same sharing rule as possibleValues: the default is the inherited emptyDescriptions
     * constant, shared by every entry still on the default. Replace the array instead of filling
     * it.
     */
    String[] descriptions = emptyDescriptions;

    /**
     * Not derived from possibleValues. That array is never null by default, so its presence says
     * nothing; this flag (false by default) is what marks an entry as having a value list. The two
     * are set independently, so whoever assigns possibleValues should set this too.
     */
    boolean hasValues;

    /**
     * Counterpart of hasValues for the descriptions array, false by default and set independently
     * of it.
     */
    boolean hasDescriptions;

    /**
     * Null unless assigned; code reading it must handle entries without a bit field.
     */
    IFDBitField bitField;

    /**
     * Null unless assigned. The type name XMPShema is spelled as declared in
     * com.cytania.reader.xmp.
     */
    XMPShema.Property property;

    /**
     * Static plain int shared by all instances, starting at 0. Nothing here synchronizes updates.
     * Increments are only consistent when done on one thread, as during class initialization,
     * which the JVM runs once.
     */
    static int categoryCount;

    /**
     * Meta data for Unknown Tags
     */
    public static final IFDEntryMeta UNKNOWN;


    /**
     * NewSubfileType
     */
    public static final IFDEntryMeta NEW_SUBFILE_TYPE;

    /**
     * SubfileType
     */
    public static final IFDEntryMeta SUBFILE_TYPE;


    /**
     * Image Width
     */
    public static final IFDEntryMeta IMAGE_WIDTH;

    /**
     * Image Length
     */
    public static final IFDEntryMeta IMAGE_LENGTH;

    /**
     * Bits Per Sample
     */
    public static final IFDEntryMeta BITS_PER_SAMPLE;

    /**
     * Compression
     */
    public static final IFDEntryMeta COMPRESSION;

    /**
     * Photometric Interpretation
     */
    public static final IFDEntryMeta PHOTOMETRIC_INTERPRETATION;

    /**
     * Treshholding
     */
    public static final IFDEntryMeta TRESHHOLDING;

    /**
     * Cell Width
     */
    public static final IFDEntryMeta CELL_WIDTH;

    /**
     * Cell Length
     */
    public static final IFDEntryMeta CELL_LENGTH;

    /**
     * Fill Order
     */
    public static final IFDEntryMeta FILL_ORDER;

    /**
     * Image Description
     */
    public static final IFDEntryMeta IMAGE_DESCRIPTION;


    /**
     * Make
     */
    public static final IFDEntryMeta MAKE;


    /**
     * Model
     */
    public static final IFDEntryMeta MODEL;


    /**
     * Strip Offsets
     */
    public static final IFDEntryMeta STRIP_OFFSETS;

    /**
     * Orientation
     */
    public static final IFDEntryMeta ORIENTATION;

    /**
     * Samples Per Pixel
     */
    public static final IFDEntryMeta SAMPLES_PER_PIXEL;

    /**
     * Rows Per Strip
     */
    public static final IFDEntryMeta ROWS_PER_STRIP;

    /**
     * Strip Byte Counts
     */
    public static final IFDEntryMeta STRIP_BYTE_COUNTS;

    /**
     * MIN Sample Value
     */
    public static final IFDEntryMeta MIN_SAMPLE_VALUE;

    /**
     * MAX Sample Value
     */
    public static final IFDEntryMeta MAX_SAMPLE_VALUE;

    /**
     * X Resolution
     */
    public static final IFDEntryMeta X_RESOLUTION;

    /**
     * Y Resolution
     */
    public static final IFDEntryMeta Y_RESOLUTION;

    /**
     * Planar Configuration
     */
    public static final IFDEntryMeta PLANAR_CONFIGURATION;

    /**
     * Free Offsets
     */
    public static final IFDEntryMeta FREE_OFFSETS;

    /**
     * Free Byte Counts
     */
    public static final IFDEntryMeta FREE_BYTE_COUNTS;

    /**
     * Gray Response Unit
     */
    public static final IFDEntryMeta GRAY_RESPONSE_UNIT;

    /**
     * Gray Response Curve
     */
    public static final IFDEntryMeta GRAY_RESPONSE_CURVE;

    /**
     * Resolution Unit
     */
    public static final IFDEntryMeta RESOLUTION_UNIT;

    /**
     * Software
     */
    public static final IFDEntryMeta SOFTWARE;

    /**
     * Date Time
     */
    public static final IFDEntryMeta DATE_TIME;

    /**
     * Artist
     */
    public static final IFDEntryMeta ARTIST;

    /**
     * Host Computer
     */
    public static final IFDEntryMeta HOST_COMPUTER;

    /**
     * Predictor
     */
    public static final IFDEntryMeta PREDICTOR;

    /**
     * White Point
     */
    public static final IFDEntryMeta WHITE_POINT;

    /**
     * Primary Chromaticities
     */
    public static final IFDEntryMeta PRIMARY_CHROMATICITIES;

    /**
     * Transfer Function
     */
    public static final IFDEntryMeta TRANSFER_FUNCTION;

    /**
     * Color Map
     */
    public static final IFDEntryMeta COLOR_MAP;

    /**
     * Tile Width
     */
    public static final IFDEntryMeta TILE_WIDTH;

    /**
     * Tile Length
     */
    public static final IFDEntryMeta TILE_LENGTH;

    /**
     * Tile Offsets
     */
    public static final IFDEntryMeta TILE_OFFSETS;

    /**
     * Tile Byte Counts
     */
    public static final IFDEntryMeta TILE_BYTE_COUNTS;

    /**
     * Bad Fax Lines
     */
    public static final IFDEntryMeta BAD_FAX_LINES;

    /**
     * Clean Fax Data
     */
    public static final IFDEntryMeta CLEAN_FAX_DATA;

    /**
     * Consecutive Bad Fax Lines
     */
    public static final IFDEntryMeta CONSECUTIVE_BAD_FAX_LINES;

    /**
     * Sub IFDs
     */
    public static final IFDEntryMeta SUB_IFDS;

    /**
     * Ink Set
     */
    public static final IFDEntryMeta INK_SET;

    /**
     * Ink Names
     */
    public static final IFDEntryMeta INK_NAMES;

    /**
     * Number Of Inks
     */
    public static final IFDEntryMeta NUMBER_OF_INKS;

    /**
     * Dot Range
     */
    public static final IFDEntryMeta DOT_RANGE;

    /**
     * Target Printer
     */
    public static final IFDEntryMeta TARGET_PRINTER;

    /**
     * Extra Samples
     */
    public static final IFDEntryMeta EXTRA_SAMPLES;

    /**
     * Sample Format
     */
    public static final IFDEntryMeta SAMPLE_FORMAT;

    /**
     * S Min Sample Value
     */
    public static final IFDEntryMeta S_MIN_SAMPLE_VALUE;

    /**
     * S Max Sample Value
     */
    public static final IFDEntryMeta S_MAX_SAMPLE_VALUE;

    /**
     * Transfer Range
     */
    public static final IFDEntryMeta TRANSFER_RANGE;

    /**
     * JPEG SOI
     */
    public static final IFDEntryMeta JPEG_SOI;

    /**
     * JPEG Data Length
     */
    public static final IFDEntryMeta JPEG_DATA_LENGTH;

    /**
     * YCC Coefficients
     */
    public static final IFDEntryMeta YCC_COEFFICIENTS;

    /**
     * YCC Subsampling
     */
    public static final IFDEntryMeta YCC_SUBSAMPLING;

    /**
     * YCC Positioning
     */
    public static final IFDEntryMeta YCC_POSITIONING;

    /**
     * Reference Black White
     */
    public static final IFDEntryMeta REFERENCE_BLACK_WHITE;

    /**
     * XMP
     */
    public static final IFDEntryMeta XMP;

    /**
     * Copyright
     */
    public static final IFDEntryMeta COPYRIGHT;

    /**
     * Photoshop Application Record
     */
    public static final IFDEntryMeta APP13;

    /**
     * IPTC
     */
    public static final IFDEntryMeta IPTC;

    /**
     * IPTC#2
     */
    public static final IFDEntryMeta IPTC2;


    /**
     * EXIF pointer
     */
    public static final IFDEntryMeta EXIF_POINTER;

    /**
     * GPS Info pointer
     */
    public static final IFDEntryMeta GPSInfo_IFD_POINTER;

    /**
     * Interoperability IFD pointer
     */
    public static final IFDEntryMeta INTEROPERABILITY_IFD_POINTER;

    /**
     * EXIF Flash Pix version
     */
    public static final IFDEntryMeta FLASHPIX_VERSION;

    /**
     * EXIF version
     */
    public static final IFDEntryMeta EXIF_VERSION;

    /**
     * EXIF Color space
     */
    public static final IFDEntryMeta COLOR_SPACE;

    /**
     * EXIF Components Configuration
     */
    public static final IFDEntryMeta COMPONENTS_CONFIGURATION;

    /**
     * EXIF Compressed Bits Per Pixel
     */
    public static final IFDEntryMeta COMPRESSED_BITS_PER_PIXEL;

    /**
     * EXIF Pixel X Dimension
     */
    public static final IFDEntryMeta PIXEL_X_DIMENSION;

    /**
     * EXIF Pixel Y Dimension
     */
    public static final IFDEntryMeta PIXEL_Y_DIMENSION;

    /**
     * Related Sound file
     */
    public static final IFDEntryMeta RELATED_SOUND_FILE;


    /**
     * EXIF Date Time Original
     */
    public static final IFDEntryMeta DATE_TIME_ORIGINAL;

    /**
     * EXIF Date Time Digitized
     */
    public static final IFDEntryMeta DATE_TIME_DIGITIZED;


    /**
     * EXIF SubSec Time
     */
    public static final IFDEntryMeta SUB_SEC_TIME;

    /**
     * EXIF SubSec Time Original
     */
    public static final IFDEntryMeta SUB_SEC_TIME_ORIGINAL;

    /**
     * EXIF SubSec Time Digitized
     */
    public static final IFDEntryMeta SUB_SEC_TIME_DIGITIZED;


    /**
     * Exposure time tag
     */
    public static final IFDEntryMeta EXPOSURE_TIME;

    /**
     * F Number tag
     */
    public static final IFDEntryMeta F_NUMBER;


    /**
     * EXIF Exposure Program
     */
    public static final IFDEntryMeta EXPOSURE_PROGRAM;

    /**
     * EXIF Spectral Sensitivity
     */
    public static final IFDEntryMeta SPECTRAL_SENSITIVITY;

    /**
     * EXIF ISO Speed Ratings
     */
    public static final IFDEntryMeta ISO_SPEED_RATINGS;

    /**
     * EXIF OECF
     */
    public static final IFDEntryMeta OECF;


    /**
     * Shutter Speed Value
     */
    public static final IFDEntryMeta SHUTTER_SPEED_VALUE;

    /**
     * Aperture Value
     */
    public static final IFDEntryMeta APERTURE_VALUE;

    /**
     * Brightness Value
     */
    public static final IFDEntryMeta BRIGHTNESS_VALUE;

    /**
     * Exposure Bias Value
     */
    public static final IFDEntryMeta EXPOSURE_BIAS_VALUE;

    /**
     * Max Aperture Value
     */
    public static final IFDEntryMeta MAX_APERTURE_VALUE;

    /**
     * Subject Distance
     */
    public static final IFDEntryMeta SUBJECT_DISTANCE;

    /**
     * Metering Mode
     */
    public static final IFDEntryMeta METERING_MODE;

    /**
     * Light Source
     */
    public static final IFDEntryMeta LIGHT_SOURCE;


    /**
     * Flash
     */
    public static final IFDEntryMeta FLASH;


    /**
     * Focal Length
     */
    public static final IFDEntryMeta FOCAL_LENGTH;


    /**
     * Subject Area
     */
    public static final IFDEntryMeta SUBJECT_AREA;

    /**
     * Flash Energy
     */
    public static final IFDEntryMeta FLASH_ENERGY;

    /**
     * Spatial Frequency Response
     */
    public static final IFDEntryMeta SPATIAL_FREQUENCY_RESPONSE;

    /**
     * Focal Plane X Resolution
     */
    public static final IFDEntryMeta FOCAL_PLANE_X_RESOLUTION;

    /**
     * Focal Plane Y Resolution
     */
    public static final IFDEntryMeta FOCAL_PLANE_Y_RESOLUTION;

    /**
     * Focal Plane Resolution Unit
     */
    public static final IFDEntryMeta FOCAL_PLANE_RESOLUTION_UNIT;

    /**
     * Subject Location
     */
    public static final IFDEntryMeta SUBJECT_LOCATION;

    /**
     * Exposure Index
     */
    public static final IFDEntryMeta EXPOSURE_INDEX;

    /**
     * Sensing Method
     */
    public static final IFDEntryMeta SENSING_METHOD;

    /**
     * File Source
     */
    public static final IFDEntryMeta FILE_SOURCE;

    /**
     * Scene Type
     */
    public static final IFDEntryMeta SCENE_TYPE;

    /**
     * CFA Pattern
     */
    public static final IFDEntryMeta CFA_PATTERN;


    /**
     * User Comment
     */
    public static final IFDEntryMeta USER_COMMENT;

    /**
     * Custom Rendered
     */
    public static final IFDEntryMeta CUSTOM_RENDERED;

    /**
     * Exposure Mode
     */
    public static final IFDEntryMeta EXPOSURE_MODE;

    /**
     * White Balance
     */
    public static final IFDEntryMeta WHITE_BALANCE;

    /**
     * Digital Zoom Ratio
     */
    public static final IFDEntryMeta DIGITAL_ZOOM_RATIO;

    /**
     * Focal Length In 35mm Film
     */
    public static final IFDEntryMeta FOCAL_LENGTH_IN_35_MM_FILM;

    /**
     * Scene Capture Type
     */
    public static final IFDEntryMeta SCENE_CAPTURE_TYPE;

    /**
     * Gain Control
     */
    public static final IFDEntryMeta GAIN_CONTROL;

    /**
     * Contrast
     */
    public static final IFDEntryMeta CONTRAST;

    /**
     * Saturation
     */
    public static final IFDEntryMeta SATURATION;

    /**
     * Sharpness
     */
    public static final IFDEntryMeta SHARPNESS;

    /**
     * Device Settings Description
     */
    public static final IFDEntryMeta DEVICE_SETTINGS_DESCRIPTION;

    /**
     * Subject Distance Range
     */
    public static final IFDEntryMeta SUBJECT_DISTANCE_RANGE;

    /**
     * Image Unique ID
     */
    public static final IFDEntryMeta IMAGE_UNIQUE_ID;


    /**
     * GPS Version ID
     */
    public static final IFDEntryMeta GPS_VERSION_ID;

    /**
     * North or South Latitude
     */
    public static final IFDEntryMeta GPSLatitudeRef;

    /**
     * Latitude
     */
    public static final IFDEntryMeta GPS_LATITUDE;

    /**
     * East or West Longitude
     */
    public static final IFDEntryMeta GPSLongitudeRef;

    /**
     * Longitude
     */
    public static final IFDEntryMeta GPS_LONGITUDE;

    /**
     * Altitude Ref
     */
    public static final IFDEntryMeta GPS_ALTITUDE_REF;

    /**
     * Altitude
     */
    public static final IFDEntryMeta GPS_ALTITUDE;

    /**
     * GPS Time Stamp
     */
    public static final IFDEntryMeta GPS_TIME_STAMP;

    /**
     * GPS Satellites
     */
    public static final IFDEntryMeta GPS_SATELLITES;

    /**
     * GPS Status
     */
    public static final IFDEntryMeta GPS_STATUS;

    /**
     * GPS Measure Mode
     */
    public static final IFDEntryMeta GPS_MEASURE_MODE;

    /**
     * GPS Degree Of Precision
     */
    public static final IFDEntryMeta GPSDOP;

    /**
     * GPS Speed Ref
     */
    public static final IFDEntryMeta GPS_SPEED_REF;

    /**
     * GPS Speed
     */
    public static final IFDEntryMeta GPS_SPEED;

    /**
     * GPS Track Ref
     */
    public static final IFDEntryMeta GPS_TRACK_REF;

    /**
     * GPS Track
     */
    public static final IFDEntryMeta GPS_TRACK;

    /**
     * GPS Img Direction Ref
     */
    public static final IFDEntryMeta GPS_IMG_DIRECTION_REF;

    /**
     * GPS Img Direction
     */
    public static final IFDEntryMeta GPS_IMG_DIRECTION;

    /**
     * GPS Map Datum
     */
    public static final IFDEntryMeta GPS_MAP_DATUM;

    /**
     * GPS Dest Latitude Ref
     */
    public static final IFDEntryMeta GPSDestLatitudeRef;

    /**
     * GPS Destination Latitude
     */
    public static final IFDEntryMeta GPS_DEST_LATITUDE;

    /**
     * GPS Dest Longitude Ref
     */
    public static final IFDEntryMeta GPSDestLongitudeRef;

    /**
     * GPS Destination longitude
     */
    public static final IFDEntryMeta GPS_DEST_LONGITUDE;

    /**
     * GPS Dest Bearing Ref
     */
    public static final IFDEntryMeta GPS_DEST_BEARING_REF;

    /**
     * GPS Destination bearing
     */
    public static final IFDEntryMeta GPS_DEST_BEARING;

    /**
     * GPS Dest Distance Ref
     */
    public static final IFDEntryMeta GPS_DEST_DISTANCE_REF;

    /**
     * GPS Destination Distance
     */
    public static final IFDEntryMeta GPS_DEST_DISTANCE;

    /**
     * GPS Processing Method
     */
    public static final IFDEntryMeta GPS_PROCESSING_METHOD;

    /**
     * GPS Area Information
     */
    public static final IFDEntryMeta GPS_AREA_INFORMATION;

    /**
     * GPS Date Stamp
     */
    public static final IFDEntryMeta GPS_DATE_STAMP;

    /**
     * GPS Differential
     */
    public static final IFDEntryMeta GPS_DIFFERENTIAL;


    /**
     * EXIF Interop Index
     */
    public static final IFDEntryMeta INTEROP_INDEX;

    /**
     * EXIF Interop Version
     */
    public static final IFDEntryMeta INTEROP_VERSION;

    /**
     * Related Image Width
     */
    public static final IFDEntryMeta RELATED_IMAGE_WIDTH;

    /**
     * Related Image Height
     */
    public static final IFDEntryMeta RELATED_IMAGE_HEIGHT;

    /**
     * JPEG Tables
     */
    public static final IFDEntryMeta JPEG_TABLES;

    /**
     * JPEG Q Tables
     */
    public static final IFDEntryMeta JPEG_Q_Tables;

    /**
     * JPEG DC Tables
     */
    public static final IFDEntryMeta JPEG_DC_Tables;

    /**
     * JPEG AC Tables
     */
    public static final IFDEntryMeta JPEG_AC_Tables;

    /**
     * JPEG Point Transforms
     */
    public static final IFDEntryMeta JPEG_Point_Transforms;

    /**
     * JPEG Lossless Predictors
     */
    public static final IFDEntryMeta JPEG_Lossless_Predictors;

    /**
     * JPEG Restart Interval
     */
    public static final IFDEntryMeta JPEG_Restart_Interval;

    /**
     * Document Name
     */
    public static final IFDEntryMeta DOCUMENT_NAME;

    /**
     * Page Name
     */
    public static final IFDEntryMeta PAGE_NAME;

    /**
     * Page Number
     */
    public static final IFDEntryMeta PAGE_NUMBER;

    /**
     * X Position
     */
    public static final IFDEntryMeta X_POSITION;

    /**
     * Y Position
     */
    public static final IFDEntryMeta Y_POSITION;

    /**
     * T4 Options
     */
    public static final IFDEntryMeta T4_OPTIONS;

    /**
     * T6 Options
     */
    public static final IFDEntryMeta T6_OPTIONS;

    /**
     * CFA Repeat Pattern Dim
     */
    public static final IFDEntryMeta CFA_REPEAT_PATTERN_DIM;

    /**
     * NEF CFA Pattern
     */
    public static final IFDEntryMeta NEF_CFA_PATTERN;

    /**
     * NEF Sensing Method
     */
    public static final IFDEntryMeta NEF_SENSING_METHOD;

    /**
     * DNG Version
     */
    public static final IFDEntryMeta DNG_VERSION;

    /**
     * DNG Backward Version
     */
    public static final IFDEntryMeta DNG_BACKWARD_VERSION;

    /**
     * Unique Camera model
     */
    public static final IFDEntryMeta UNIQUE_CAMERA_MODEL;

    /**
     * Localized Camera model
     */
    public static final IFDEntryMeta LOCALIZED_CAMERA_MODEL;

    /**
     * CFA Plane Color
     */
    public static final IFDEntryMeta CFA_PLANE_COLOR;

    /**
     * CFA Layout
     */
    public static final IFDEntryMeta CFA_LAYOUT;

    /**
     * Linearization Table
     */
    public static final IFDEntryMeta LINEARIZATION_TABLE;

    /**
     * Black Level Repeat Dim
     */
    public static final IFDEntryMeta BLACK_LEVEL_REPEAT_DIM;

    /**
     * Black Level
     */
    public static final IFDEntryMeta BLACK_LEVEL;

    /**
     * Black Level Delta H
     */
    public static final IFDEntryMeta BLACK_LEVEL_DELTA_H;

    /**
     * Black Level Delta V
     */
    public static final IFDEntryMeta BLACK_LEVEL_DELTA_V;

    /**
     * White Level
     */
    public static final IFDEntryMeta WHITE_LEVEL;

    /**
     * Default Scale
     */
    public static final IFDEntryMeta DEFAULT_SCALE;

    /**
     * Best Quality Scale
     */
    public static final IFDEntryMeta BEST_QUALITY_SCALE;

    /**
     * Default Crop Origin
     */
    public static final IFDEntryMeta DEFAULT_CROP_ORIGIN;

    /**
     * Default Crop Size
     */
    public static final IFDEntryMeta DEFAULT_CROP_SIZE;

    /**
     * Calibration Illuminant 1
     */
    public static final IFDEntryMeta CALIBRATION_ILLUMINANT_1;

    /**
     * Calibration Illuminant 2
     */
    public static final IFDEntryMeta CALIBRATION_ILLUMINANT_2;

    /**
     * Color Matrix 1
     */
    public static final IFDEntryMeta COLOR_MATRIX_1;

    /**
     * Color Matrix 2
     */
    public static final IFDEntryMeta COLOR_MATRIX_2;

    /**
     * Camera calibration 1
     */
    public static final IFDEntryMeta CAMERA_CALIBRATION_1;

    /**
     * Camera calibration 2
     */
    public static final IFDEntryMeta CAMERA_CALIBRATION_2;

    /**
     * Reduction Matrix 1
     */
    public static final IFDEntryMeta REDUCTION_MATRIX_1;

    /**
     * Reduction Matrix 2
     */
    public static final IFDEntryMeta REDUCTION_MATRIX_2;

    /**
     * Analog Balance
     */
    public static final IFDEntryMeta ANALOG_BALANCE;

    /**
     * As Shot Neutral
     */
    public static final IFDEntryMeta AS_SHOT_NEUTRAL;

    /**
     * As Shot White XY
     */
    public static final IFDEntryMeta AS_SHOT_WHITE_XY;

    /**
     * Baseline Exposure
     */
    public static final IFDEntryMeta BASELINE_EXPOSURE;

    /**
     * Baseline Noise
     */
    public static final IFDEntryMeta BASELINE_NOISE;

    /**
     * Baseline Sharpness
     */
    public static final IFDEntryMeta BASELINE_SHARPNESS;

    /**
     * Bayer Green Split
     */
    public static final IFDEntryMeta BAYER_GREEN_SPLIT;

    /**
     * Linear Response Limit
     */
    public static final IFDEntryMeta LINEAR_RESPONSE_LIMIT;

    /**
     * Camera Serial Number
     */
    public static final IFDEntryMeta CAMERA_SERIAL_NUMBER;

    /**
     * Lens Info
     */
    public static final IFDEntryMeta LENS_INFO;

    /**
     * Chroma Blur Radius
     */
    public static final IFDEntryMeta CHROMA_BLUR_RADIUS;

    /**
     * Anti Alias Strength
     */
    public static final IFDEntryMeta ANTI_ALIAS_STRENGTH;

    /**
     * DNG Private Data
     */
    public static final IFDEntryMeta DNG_PRIVATE_DATA;

    /**
     * Maker NoteSafety
     */
    public static final IFDEntryMeta MAKER_NOTE_SAFETY;


    /**
     * Raw Image Name
     */
    public static final IFDEntryMeta RAW_IMAGE_NAME;

    /**
     * Raw Image
     */
    public static final IFDEntryMeta RAW_IMAGE;

    /**
     * Maker Note
     */
    public static final IFDEntryMeta MAKER_NOTE;

    /**
     * ICC profile
     */
    public static final IFDEntryMeta ICC_PROFILE;


    /**
     * Image Source Data
     */
    public static final IFDEntryMeta IMAGE_SOURCE_DATA;

    /**
     * Wang Annotation
     */
    public static final IFDEntryMeta WANG_ANNOTATION;

	/**
	 * Static and not final, so it stays null until something assigns it. It is shared by all
	 * instances, and its value persists for the life of the class.
	 */
	static MutableInteger counter;

    /**
     * Private blank final: assigned exactly once during class initialization and readable only
     * inside this class. Although the reference cannot change, the array contents are not
     * protected by final.
     */
    private static final String[] stringTable;

}
