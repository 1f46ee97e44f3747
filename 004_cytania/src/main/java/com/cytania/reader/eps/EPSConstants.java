/*
 * Builds a set of VKey constants, each an EPSKey made from a name passed through toXorChars and
 * then fromXorChars and tagged as either a dictionary key or a comment key. Java runs the field
 * initializers and the static block in the order they appear. Because of this, every end key is
 * declared above the begin key that is given it, so it is already built when that begin key is
 * constructed. The static block then does what field initializers cannot: it makes the left-brace
 * key's block list include the key itself, and it builds two keys from raw byte arrays. keys()
 * exposes the shared static Hashtable registry as an Enumeration.
 */
package com.cytania.reader.eps;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Holds only static state, so every key object is created once, when the class is first
 * initialized, and is then shared by all code that reads these constants.
 */
public class EPSConstants {
    /**
     * Raw Hashtable shared across the class and read by keys(). Each single Hashtable call is
     * synchronized. It is declared before every key constant, so under Java's textual static-init
     * order it is already non-null while those constants are being constructed.
     */
    static final Hashtable keyRegistry = new Hashtable();

    /**
     * Every key of this form follows the same steps: toXorChars first, then fromXorChars unmasks
     * the result into an interned String, and the second argument picks the key type. Both helpers
     * run during class initialization, so an exception from either surfaces as an
     * ExceptionInInitializerError the first time the class is touched.
     */
    public static final VKey WIDTH = new EPSKey(fromXorChars(toXorChars("")), VKey.KEY_TYPE_DICTIONARY);
    public static final VKey VMUSAGE = new EPSKey(fromXorChars(toXorChars("")), VKey.KEY_TYPE_COMMENT);
    public static final VKey VMLOCATION = new EPSKey(fromXorChars(toXorChars("")), VKey.KEY_TYPE_COMMENT);
    public static final VKey VIEWING_ORIENTATION = new EPSKey(fromXorChars(toXorChars("")), VKey.KEY_TYPE_COMMENT);
    public static final VKey VERSION = new EPSKey(fromXorChars(toXorChars("")), VKey.KEY_TYPE_COMMENT);
    public static final VKey VMI = new EPSKey(fromXorChars(toXorChars("")), VKey.KEY_TYPE_COMMENT);
    public static final VKey TRAILER = new EPSKey(fromXorChars(toXorChars("")), VKey.KEY_TYPE_COMMENT);
    public static final VKey TITLE = new EPSKey(fromXorChars(toXorChars("")), VKey.KEY_TYPE_COMMENT);
    public static final VKey SKIP_IMAGE_PROC = new EPSKey(fromXorChars(toXorChars("")), VKey.KEY_TYPE_DICTIONARY);
    public static final VKey ROUTING = new EPSKey(fromXorChars(toXorChars("")), VKey.KEY_TYPE_COMMENT);
    public static final VKey RGB_CUSTOM_COLOR = new EPSKey(fromXorChars(toXorChars("")), VKey.KEY_TYPE_COMMENT);
    public static final VKey REQUIREMENTS = new EPSKey(fromXorChars(toXorChars("")), VKey.KEY_TYPE_COMMENT);
    /**
     * Dictionary-type keys such as this one are mixed into a list that is mostly comment-type, and
     * the declaration order does not follow the type, so read the type from each line itself.
     */
    public static final VKey RAW_DATA = new EPSKey(fromXorChars(toXorChars("")), VKey.KEY_TYPE_DICTIONARY);
    public static final VKey PS_ADOBE = new EPSKey(fromXorChars(toXorChars("")), VKey.KEY_TYPE_COMMENT);
    public static final VKey PROOF_MODE = new EPSKey(fromXorChars(toXorChars("")), VKey.KEY_TYPE_COMMENT);
    public static final VKey PAGE_TRAILER = new EPSKey(fromXorChars(toXorChars("")), VKey.KEY_TYPE_COMMENT);
    public static final VKey PAGE_RESOURCES = new EPSKey(fromXorChars(toXorChars("")), VKey.KEY_TYPE_COMMENT);
    public static final VKey PAGE_REQUIREMENTS = new EPSKey(fromXorChars(toXorChars("")), VKey.KEY_TYPE_COMMENT);
    public static final VKey PAGE_PROCESS_COLORS = new EPSKey(fromXorChars(toXorChars("")), VKey.KEY_TYPE_COMMENT);
    public static final VKey PAGE_ORIENTATION = new EPSKey(fromXorChars(toXorChars("")), VKey.KEY_TYPE_COMMENT);
    public static final VKey PAGE_MEDIA = new EPSKey(fromXorChars(toXorChars("")), VKey.KEY_TYPE_COMMENT);
    public static final VKey PAGE_CUSTOM_COLORS = new EPSKey(fromXorChars(toXorChars("")), VKey.KEY_TYPE_COMMENT);
    public static final VKey PAGE_BOUNDING_BOX = new EPSKey(fromXorChars(toXorChars("")), VKey.KEY_TYPE_COMMENT);
    public static final VKey PAGES = new EPSKey(fromXorChars(toXorChars("")), VKey.KEY_TYPE_COMMENT);
    public static final VKey PAGE_FONTS = new EPSKey(fromXorChars(toXorChars("")), VKey.KEY_TYPE_COMMENT);
    public static final VKey PAGE_FILES = new EPSKey(fromXorChars(toXorChars("")), VKey.KEY_TYPE_COMMENT);
    public static final VKey PAGE = new EPSKey(fromXorChars(toXorChars("")), VKey.KEY_TYPE_COMMENT);
    public static final VKey ORIGIN = new EPSKey(fromXorChars(toXorChars("")), VKey.KEY_TYPE_COMMENT);
    public static final VKey ORIENTATION = new EPSKey(fromXorChars(toXorChars("")), VKey.KEY_TYPE_COMMENT);
    public static final VKey OPERATOR_MESSAGE = new EPSKey(fromXorChars(toXorChars("")), VKey.KEY_TYPE_COMMENT);
    public static final VKey OPERATOR_INTERVENTION = new EPSKey(fromXorChars(toXorChars("")), VKey.KEY_TYPE_COMMENT);
    public static final VKey OPERATOR = new EPSKey(fromXorChars(toXorChars("")), VKey.KEY_TYPE_DICTIONARY);
    public static final VKey NCOMPONENTS = new EPSKey(fromXorChars(toXorChars("")), VKey.KEY_TYPE_DICTIONARY);
    public static final VKey MULTIPLE_DATA_SOURCES = new EPSKey(fromXorChars(toXorChars("")), VKey.KEY_TYPE_DICTIONARY);
    public static final VKey LANGUAGE_LEVEL = new EPSKey(fromXorChars(toXorChars("")), VKey.KEY_TYPE_COMMENT);
    public static final VKey INCLUDE_RESOURCE = new EPSKey(fromXorChars(toXorChars("")), VKey.KEY_TYPE_COMMENT);
    public static final VKey INCLUDE_PROCSET = new EPSKey(fromXorChars(toXorChars("")), VKey.KEY_TYPE_COMMENT);
    public static final VKey INCLUDE_FEATURE = new EPSKey(fromXorChars(toXorChars("")), VKey.KEY_TYPE_COMMENT);
    public static final VKey INCLUDE_FILE = new EPSKey(fromXorChars(toXorChars("")), VKey.KEY_TYPE_COMMENT);
    public static final VKey INCLUDE_FONT = new EPSKey(fromXorChars(toXorChars("")), VKey.KEY_TYPE_COMMENT);
    public static final VKey INCLUDE_DOCUMENT = new EPSKey(fromXorChars(toXorChars("")), VKey.KEY_TYPE_COMMENT);
    public static final VKey IMAGE_TYPE = new EPSKey(fromXorChars(toXorChars("")), VKey.KEY_TYPE_DICTIONARY);
    public static final VKey IMAGE_MATRIX = new EPSKey(fromXorChars(toXorChars("")), VKey.KEY_TYPE_DICTIONARY);
    public static final VKey IMAGE_DATA = new EPSKey(fromXorChars(toXorChars("")), VKey.KEY_TYPE_COMMENT);
    public static final VKey HOST_SEP_COLOR_IMAGE = new EPSKey(fromXorChars(toXorChars("")), VKey.KEY_TYPE_DICTIONARY);
    public static final VKey HI_RES_BOUNDING_BOX = new EPSKey(fromXorChars(toXorChars("")), VKey.KEY_TYPE_COMMENT);
    public static final VKey HEIGHT = new EPSKey(fromXorChars(toXorChars("")), VKey.KEY_TYPE_DICTIONARY);
    public static final VKey FOR = new EPSKey(fromXorChars(toXorChars("")), VKey.KEY_TYPE_COMMENT);
    public static final VKey EXTENSIONS = new EPSKey(fromXorChars(toXorChars("")), VKey.KEY_TYPE_COMMENT);
    public static final VKey EOF = new EPSKey(fromXorChars(toXorChars("")), VKey.KEY_TYPE_COMMENT);
    public static final VKey END_VM_STATUS = new EPSKey(fromXorChars(toXorChars("")), VKey.KEY_TYPE_COMMENT);
    public static final VKey END_SETUP = new EPSKey(fromXorChars(toXorChars("")), VKey.KEY_TYPE_COMMENT);
    public static final VKey END_RESOURCE_QUERY = new EPSKey(fromXorChars(toXorChars("")), VKey.KEY_TYPE_COMMENT);
    public static final VKey END_RESOURCE_LIST_QUERY = new EPSKey(fromXorChars(toXorChars("")), VKey.KEY_TYPE_COMMENT);
    public static final VKey END_RESOURCE = new EPSKey(fromXorChars(toXorChars("")), VKey.KEY_TYPE_COMMENT);
    public static final VKey END_QUERY = new EPSKey(fromXorChars(toXorChars("")), VKey.KEY_TYPE_COMMENT);
    public static final VKey END_PROLOG = new EPSKey(fromXorChars(toXorChars("")), VKey.KEY_TYPE_COMMENT);
    public static final VKey END_PROCSET_QUERY = new EPSKey(fromXorChars(toXorChars("")), VKey.KEY_TYPE_COMMENT);
    public static final VKey END_PROCSET = new EPSKey(fromXorChars(toXorChars("")), VKey.KEY_TYPE_COMMENT);
    public static final VKey END_PROCESS_COLOR = new EPSKey(fromXorChars(toXorChars("")), VKey.KEY_TYPE_COMMENT);
    public static final VKey END_PRINTER_QUERY = new EPSKey(fromXorChars(toXorChars("")), VKey.KEY_TYPE_COMMENT);
    public static final VKey END_PREVIEW = new EPSKey(fromXorChars(toXorChars("")), VKey.KEY_TYPE_COMMENT);
    public static final VKey END_PHOTOSHOP = new EPSKey(fromXorChars(toXorChars("")), VKey.KEY_TYPE_COMMENT);
    public static final VKey END_PAGE_SETUP = new EPSKey(fromXorChars(toXorChars("")), VKey.KEY_TYPE_COMMENT);
    public static final VKey END_PAGE_COMMENTS = new EPSKey(fromXorChars(toXorChars("")), VKey.KEY_TYPE_COMMENT);
    public static final VKey END_OBJECT = new EPSKey(fromXorChars(toXorChars("")), VKey.KEY_TYPE_COMMENT);
    public static final VKey END_ICC_PROFILE = new EPSKey(fromXorChars(toXorChars("")), VKey.KEY_TYPE_COMMENT);
    public static final VKey END_FONT_QUERY = new EPSKey(fromXorChars(toXorChars("")), VKey.KEY_TYPE_COMMENT);
    public static final VKey END_FONT_LIST_QUERY = new EPSKey(fromXorChars(toXorChars("")), VKey.KEY_TYPE_COMMENT);
    public static final VKey END_FONT = new EPSKey(fromXorChars(toXorChars("")), VKey.KEY_TYPE_COMMENT);
    public static final VKey END_FILE_QUERY = new EPSKey(fromXorChars(toXorChars("")), VKey.KEY_TYPE_COMMENT);
    public static final VKey END_FILE = new EPSKey(fromXorChars(toXorChars("")), VKey.KEY_TYPE_COMMENT);
    public static final VKey END_FEATURE_QUERY = new EPSKey(fromXorChars(toXorChars("")), VKey.KEY_TYPE_COMMENT);
    public static final VKey END_FEATURE = new EPSKey(fromXorChars(toXorChars("")), VKey.KEY_TYPE_COMMENT);
    public static final VKey END_EXIT_SERVER = new EPSKey(fromXorChars(toXorChars("")), VKey.KEY_TYPE_COMMENT);
    public static final VKey END_EMULATION = new EPSKey(fromXorChars(toXorChars("")), VKey.KEY_TYPE_COMMENT);
    public static final VKey END_DOCUMENT = new EPSKey(fromXorChars(toXorChars("")), VKey.KEY_TYPE_COMMENT);
    /**
     * END_DICT is a dictionary key, unlike the comment-type END_ keys around it. BEGIN_DICT is
     * built later without an end-key argument, so the two are not linked through the constructor.
     */
    public static final VKey END_DICT = new EPSKey(fromXorChars(toXorChars("")), VKey.KEY_TYPE_DICTIONARY);
    public static final VKey END_DEFAULTS = new EPSKey(fromXorChars(toXorChars("")), VKey.KEY_TYPE_COMMENT);
    public static final VKey END_DATA = new EPSKey(fromXorChars(toXorChars("")), VKey.KEY_TYPE_COMMENT);
    public static final VKey END_CUSTOM_COLOR = new EPSKey(fromXorChars(toXorChars("")), VKey.KEY_TYPE_COMMENT);
    public static final VKey END_COMMENTS = new EPSKey(fromXorChars(toXorChars("")), VKey.KEY_TYPE_COMMENT);
    public static final VKey END_BINARY = new EPSKey(fromXorChars(toXorChars("")), VKey.KEY_TYPE_COMMENT);
    public static final VKey EMULATION = new EPSKey(fromXorChars(toXorChars("")), VKey.KEY_TYPE_COMMENT);
    public static final VKey DOCUMENT_SUPPLIED_RESOURCES = new EPSKey(fromXorChars(toXorChars("")), VKey.KEY_TYPE_COMMENT);
    public static final VKey DOCUMENT_SUPPLIED_PROCSETS = new EPSKey(fromXorChars(toXorChars("")), VKey.KEY_TYPE_COMMENT);
    public static final VKey DOCUMENT_SUPPLIED_FONTS = new EPSKey(fromXorChars(toXorChars("")), VKey.KEY_TYPE_COMMENT);
    public static final VKey DOCUMENT_SUPPLIED_FILES = new EPSKey(fromXorChars(toXorChars("")), VKey.KEY_TYPE_COMMENT);
    public static final VKey DOCUMENT_SUPPLIED_FEATURES = new EPSKey(fromXorChars(toXorChars("")), VKey.KEY_TYPE_COMMENT);
    public static final VKey DOCUMENT_PROCSETS = new EPSKey(fromXorChars(toXorChars("")), VKey.KEY_TYPE_COMMENT);
    public static final VKey DOCUMENT_PROCESS_COLORS = new EPSKey(fromXorChars(toXorChars("")), VKey.KEY_TYPE_COMMENT);
    public static final VKey DOCUMENT_PRINTER_REQUIRED = new EPSKey(fromXorChars(toXorChars("")), VKey.KEY_TYPE_COMMENT);
    public static final VKey DOCUMENT_NEEDED_RESOURCES = new EPSKey(fromXorChars(toXorChars("")), VKey.KEY_TYPE_COMMENT);
    public static final VKey DOCUMENT_NEEDED_PROCSETS = new EPSKey(fromXorChars(toXorChars("")), VKey.KEY_TYPE_COMMENT);
    public static final VKey DOCUMENT_NEEDED_FONTS = new EPSKey(fromXorChars(toXorChars("")), VKey.KEY_TYPE_COMMENT);
    public static final VKey DOCUMENT_NEEDED_FILES = new EPSKey(fromXorChars(toXorChars("")), VKey.KEY_TYPE_COMMENT);
    public static final VKey DOCUMENT_NEEDED_FEATURES = new EPSKey(fromXorChars(toXorChars("")), VKey.KEY_TYPE_COMMENT);
    public static final VKey DOCUMENT_MEDIA = new EPSKey(fromXorChars(toXorChars("")), VKey.KEY_TYPE_COMMENT);
    public static final VKey DOCUMENT_FONTS = new EPSKey(fromXorChars(toXorChars("")), VKey.KEY_TYPE_COMMENT);
    public static final VKey DOCUMENT_DATA = new EPSKey(fromXorChars(toXorChars("")), VKey.KEY_TYPE_COMMENT);
    public static final VKey DOCUMENT_CUSTOM_COLORS = new EPSKey(fromXorChars(toXorChars("")), VKey.KEY_TYPE_COMMENT);
    public static final VKey DEVICE_RGB = new EPSKey(fromXorChars(toXorChars("")), VKey.KEY_TYPE_DICTIONARY);
    public static final VKey DECODE = new EPSKey(fromXorChars(toXorChars("")), VKey.KEY_TYPE_DICTIONARY);
    public static final VKey DCT_DECODE = new EPSKey(fromXorChars(toXorChars("")), VKey.KEY_TYPE_DICTIONARY);
    public static final VKey DATA_SOURCE = new EPSKey(fromXorChars(toXorChars("")), VKey.KEY_TYPE_DICTIONARY);
    public static final VKey CROP_BOX = new EPSKey(fromXorChars(toXorChars("")), VKey.KEY_TYPE_COMMENT);
    public static final VKey CREATOR = new EPSKey(fromXorChars(toXorChars("")), VKey.KEY_TYPE_COMMENT);
    public static final VKey CREATION_DATE = new EPSKey(fromXorChars(toXorChars("")), VKey.KEY_TYPE_COMMENT);
    public static final VKey COPYRIGHT = new EPSKey(fromXorChars(toXorChars("")), VKey.KEY_TYPE_COMMENT);
    public static final VKey CONTINUE = new EPSKey(fromXorChars(toXorChars("")), VKey.KEY_TYPE_COMMENT);
    public static final VKey COLOR_USAGE = new EPSKey(fromXorChars(toXorChars("")), VKey.KEY_TYPE_COMMENT);
    public static final VKey CMYK_CUSTOM_COLOR = new EPSKey(fromXorChars(toXorChars("")), VKey.KEY_TYPE_COMMENT);
    public static final VKey BOUNDING_BOX = new EPSKey(fromXorChars(toXorChars("")), VKey.KEY_TYPE_COMMENT);
    public static final VKey BITS_PER_COMPONENT = new EPSKey(fromXorChars(toXorChars("")), VKey.KEY_TYPE_DICTIONARY);
    /**
     * The three-argument form passes the key that closes this one. END_VM_STATUS must already be
     * declared above; a static final field read before its initializer has run would still be
     * null, and naming it by simple name before its declaration would not compile.
     */
    public static final VKey BEGIN_VM_STATUS = new EPSKey(fromXorChars(toXorChars("")), VKey.KEY_TYPE_COMMENT, END_VM_STATUS);
    /**
     * BEGIN_SETUP uses the two-argument form and so carries no closing key, even though END_SETUP
     * exists above. BEGIN_RESOURCE, BEGIN_PROLOG, BEGIN_PAGE_SETUP and BEGIN_DEFAULTS are built
     * the same way despite having END_ counterparts.
     */
    public static final VKey BEGIN_SETUP = new EPSKey(fromXorChars(toXorChars("")), VKey.KEY_TYPE_COMMENT);
    public static final VKey BEGIN_RESOURCE_QUERY = new EPSKey(fromXorChars(toXorChars("")), VKey.KEY_TYPE_COMMENT, END_RESOURCE_QUERY);
    public static final VKey BEGIN_RESOURCE_LIST_QUERY = new EPSKey(fromXorChars(toXorChars("")), VKey.KEY_TYPE_COMMENT, END_RESOURCE_LIST_QUERY);
    public static final VKey BEGIN_RESOURCE = new EPSKey(fromXorChars(toXorChars("")), VKey.KEY_TYPE_COMMENT);
    public static final VKey BEGIN_QUERY = new EPSKey(fromXorChars(toXorChars("")), VKey.KEY_TYPE_COMMENT, END_QUERY);
    public static final VKey BEGIN_PROLOG = new EPSKey(fromXorChars(toXorChars("")), VKey.KEY_TYPE_COMMENT);
    public static final VKey BEGIN_PROCSET_QUERY = new EPSKey(fromXorChars(toXorChars("")), VKey.KEY_TYPE_COMMENT, END_PROCSET_QUERY);
    public static final VKey BEGIN_PROCSET = new EPSKey(fromXorChars(toXorChars("")), VKey.KEY_TYPE_COMMENT, END_PROCSET);
    public static final VKey BEGIN_PROCESS_COLOR = new EPSKey(fromXorChars(toXorChars("")), VKey.KEY_TYPE_COMMENT, END_PROCESS_COLOR);
    public static final VKey BEGIN_PRINTER_QUERY = new EPSKey(fromXorChars(toXorChars("")), VKey.KEY_TYPE_COMMENT, END_PRINTER_QUERY);
    public static final VKey BEGIN_PREVIEW = new EPSKey(fromXorChars(toXorChars("")), VKey.KEY_TYPE_COMMENT, END_PREVIEW);
    public static final VKey BEGIN_PHOTOSHOP = new EPSKey(fromXorChars(toXorChars("")), VKey.KEY_TYPE_COMMENT, END_PHOTOSHOP);
    public static final VKey BEGIN_PAGE_SETUP = new EPSKey(fromXorChars(toXorChars("")), VKey.KEY_TYPE_COMMENT);
    public static final VKey BEGIN_OBJECT = new EPSKey(fromXorChars(toXorChars("")), VKey.KEY_TYPE_COMMENT, END_OBJECT);
    public static final VKey BEGIN_ICC_PROFILE = new EPSKey(fromXorChars(toXorChars("")), VKey.KEY_TYPE_COMMENT, END_ICC_PROFILE);
    public static final VKey BEGIN_FONT_QUERY = new EPSKey(fromXorChars(toXorChars("")), VKey.KEY_TYPE_COMMENT, END_FONT_QUERY);
    public static final VKey BEGIN_FONT_LIST_QUERY = new EPSKey(fromXorChars(toXorChars("")), VKey.KEY_TYPE_COMMENT, END_FONT_LIST_QUERY);
    public static final VKey BEGIN_FONT = new EPSKey(fromXorChars(toXorChars("")), VKey.KEY_TYPE_COMMENT, END_FONT);
    public static final VKey BEGIN_FILE_QUERY = new EPSKey(fromXorChars(toXorChars("")), VKey.KEY_TYPE_COMMENT, END_FILE_QUERY);
    public static final VKey BEGIN_FILE = new EPSKey(fromXorChars(toXorChars("")), VKey.KEY_TYPE_COMMENT, END_FILE);
    public static final VKey BEGIN_FEATURE_QUERY = new EPSKey(fromXorChars(toXorChars("")), VKey.KEY_TYPE_COMMENT, END_FEATURE_QUERY);
    public static final VKey BEGIN_FEATURE = new EPSKey(fromXorChars(toXorChars("")), VKey.KEY_TYPE_COMMENT, END_FEATURE);
    public static final VKey BEGIN_EXIT_SERVER = new EPSKey(fromXorChars(toXorChars("")), VKey.KEY_TYPE_COMMENT, END_EXIT_SERVER);
    public static final VKey BEGIN_EMULATION = new EPSKey(fromXorChars(toXorChars("")), VKey.KEY_TYPE_COMMENT, END_EMULATION);
    public static final VKey BEGIN_DOCUMENT = new EPSKey(fromXorChars(toXorChars("")), VKey.KEY_TYPE_COMMENT, END_DOCUMENT);
    public static final VKey BEGIN_DICT = new EPSKey(fromXorChars(toXorChars("")), VKey.KEY_TYPE_DICTIONARY);
    public static final VKey BEGIN_DEFAULTS = new EPSKey(fromXorChars(toXorChars("")), VKey.KEY_TYPE_COMMENT);
    public static final VKey BEGIN_DATA = new EPSKey(fromXorChars(toXorChars("")), VKey.KEY_TYPE_COMMENT, END_DATA);
    public static final VKey BEGIN_CUSTOM_COLOR = new EPSKey(fromXorChars(toXorChars("")), VKey.KEY_TYPE_COMMENT, END_CUSTOM_COLOR);
    public static final VKey BEGIN_BINARY = new EPSKey(fromXorChars(toXorChars("")), VKey.KEY_TYPE_COMMENT, END_BINARY);
    public static final VKey ASCII_HEX_DECODE = new EPSKey(fromXorChars(toXorChars("")), VKey.KEY_TYPE_DICTIONARY);
    public static final VKey AI7_THUMBNAIL = new EPSKey(fromXorChars(toXorChars("")), VKey.KEY_TYPE_COMMENT);
    public static final VKey AI3_COLOR_USAGE = new EPSKey(fromXorChars(toXorChars("")), VKey.KEY_TYPE_COMMENT);
    public static final VKey AI3_TEMPLATE_BOX = new EPSKey(fromXorChars(toXorChars("")), VKey.KEY_TYPE_COMMENT);
    public static final VKey TEMPLATE_BOX = new EPSKey(fromXorChars(toXorChars("")), VKey.KEY_TYPE_COMMENT);
    public static final VKey AI3_TEMPLATE_FILE = new EPSKey(fromXorChars(toXorChars("")), VKey.KEY_TYPE_COMMENT);
    public static final VKey AI3_TILE_BOX = new EPSKey(fromXorChars(toXorChars("")), VKey.KEY_TYPE_COMMENT);
    public static final VKey TILE_BOX = new EPSKey(fromXorChars(toXorChars("")), VKey.KEY_TYPE_COMMENT);
    public static final VKey AI3_SUBSCRIBER = new EPSKey(fromXorChars(toXorChars("")), VKey.KEY_TYPE_COMMENT);
    public static final VKey AI3_END_ENCODING = new EPSKey(fromXorChars(toXorChars("")), VKey.KEY_TYPE_COMMENT);
    /**
     * AI3_BEGIN_ENCODING and BEGIN_ENCODING are each passed the end key declared just before them,
     * AI3_END_ENCODING and END_ENCODING respectively, so each form is paired only with its own end
     * form.
     */
    public static final VKey AI3_BEGIN_ENCODING = new EPSKey(fromXorChars(toXorChars("")), VKey.KEY_TYPE_COMMENT, AI3_END_ENCODING);
    public static final VKey END_ENCODING = new EPSKey(fromXorChars(toXorChars("")), VKey.KEY_TYPE_COMMENT);
    public static final VKey BEGIN_ENCODING = new EPSKey(fromXorChars(toXorChars("")), VKey.KEY_TYPE_COMMENT, END_ENCODING);
    public static final VKey AI8_CREATOR_VERSION = new EPSKey(fromXorChars(toXorChars("")), VKey.KEY_TYPE_COMMENT);
    public static final VKey ADO_CONTAINS_XMP = new EPSKey(fromXorChars(toXorChars("")), VKey.KEY_TYPE_COMMENT);
    public static final VKey PAGE_ORIGIN = new EPSKey(fromXorChars(toXorChars("")), VKey.KEY_TYPE_COMMENT);
    public static final VKey PRINTER_NAME = new EPSKey(fromXorChars(toXorChars("")), VKey.KEY_TYPE_COMMENT);
    public static final VKey PRINTER_RECT = new EPSKey(fromXorChars(toXorChars("")), VKey.KEY_TYPE_COMMENT);
    public static final VKey TEMPLATE = new EPSKey(fromXorChars(toXorChars("")), VKey.KEY_TYPE_COMMENT);
    public static final VKey AI3_GRID = new EPSKey(fromXorChars(toXorChars("")), VKey.KEY_TYPE_COMMENT);
    public static final VKey AI3_NOTE = new EPSKey(fromXorChars(toXorChars("")), VKey.KEY_TYPE_COMMENT);
    public static final VKey NOTE = new EPSKey(fromXorChars(toXorChars("")), VKey.KEY_TYPE_COMMENT);
    public static final VKey AI3_DOCUMENT_PREVIEW = new EPSKey(fromXorChars(toXorChars("")), VKey.KEY_TYPE_COMMENT);
    public static final VKey AI5_ART_SIZE = new EPSKey(fromXorChars(toXorChars("")), VKey.KEY_TYPE_COMMENT);
    public static final VKey AI5_ART_FLAGS = new EPSKey(fromXorChars(toXorChars("")), VKey.KEY_TYPE_COMMENT);
    public static final VKey AI5_RULER_UNITS = new EPSKey(fromXorChars(toXorChars("")), VKey.KEY_TYPE_COMMENT);
    public static final VKey AI9_COLOR_MODEL = new EPSKey(fromXorChars(toXorChars("")), VKey.KEY_TYPE_COMMENT);
    public static final VKey AI5_TARGET_RESOLUTION = new EPSKey(fromXorChars(toXorChars("")), VKey.KEY_TYPE_COMMENT);
    public static final VKey AI5_NUM_LAYERS = new EPSKey(fromXorChars(toXorChars("")), VKey.KEY_TYPE_COMMENT);
    public static final VKey AI9_OPEN_TO_VIEW = new EPSKey(fromXorChars(toXorChars("")), VKey.KEY_TYPE_COMMENT);
    public static final VKey AI5_OPEN_VIEW_LAYERS = new EPSKey(fromXorChars(toXorChars("")), VKey.KEY_TYPE_COMMENT);
    public static final VKey AI7_GRID_SETTINGS = new EPSKey(fromXorChars(toXorChars("")), VKey.KEY_TYPE_COMMENT);
    public static final VKey AI9_FLATTEN = new EPSKey(fromXorChars(toXorChars("")), VKey.KEY_TYPE_COMMENT);
    public static final VKey AI12_CM_SETTINGS = new EPSKey(fromXorChars(toXorChars("")), VKey.KEY_TYPE_COMMENT);
    public static final VKey AI5_FILE_FORMAT = new EPSKey(fromXorChars(toXorChars("")), VKey.KEY_TYPE_COMMENT);
    public static final VKey AI12_BUILD_NUMBER = new EPSKey(fromXorChars(toXorChars("")), VKey.KEY_TYPE_COMMENT);
    public static final VKey AI7_IMAGE_SETTINGS = new EPSKey(fromXorChars(toXorChars("")), VKey.KEY_TYPE_COMMENT);
    public static final VKey AI12_COMPRESSED_DATA = new EPSKey(fromXorChars(toXorChars("")), VKey.KEY_TYPE_COMMENT);
    public static final VKey END_PATTERN = new EPSKey(fromXorChars(toXorChars("")), VKey.KEY_TYPE_COMMENT);
    /**
     * The pattern keys repeat the encoding layout: each end key comes first, then the begin key
     * that receives it, for both the plain and the AI3 form.
     */
    public static final VKey BEGIN_PATTERN = new EPSKey(fromXorChars(toXorChars("")), VKey.KEY_TYPE_COMMENT, END_PATTERN);
    public static final VKey AI3_END_PATTERN = new EPSKey(fromXorChars(toXorChars("")), VKey.KEY_TYPE_COMMENT);
    public static final VKey AI3_BEGIN_PATTERN = new EPSKey(fromXorChars(toXorChars("")), VKey.KEY_TYPE_COMMENT, AI3_END_PATTERN);
    /**
     * The packet markers are built as plain keys before BEGIN_XML_CODE, so all of them already
     * exist when its key array is filled in.
     */
    public static final VKey X_PACKET_END = new EPSKey(fromXorChars(toXorChars("")), VKey.KEY_TYPE_COMMENT);
    public static final VKey X_PACKET_BEGIN = new EPSKey(fromXorChars(toXorChars("")), VKey.KEY_TYPE_COMMENT);
    public static final VKey END_XML_PACKET = new EPSKey(fromXorChars(toXorChars("")), VKey.KEY_TYPE_COMMENT);
    public static final VKey END_XML_CODE = new EPSKey(fromXorChars(toXorChars("")), VKey.KEY_TYPE_COMMENT);
    public static final VKey BEGIN_XML_PACKET = new EPSKey(fromXorChars(toXorChars("")), VKey.KEY_TYPE_COMMENT);
    /**
     * The four-argument form takes an array of keys in place of a single end key; here that is
     * five comment keys, all declared above. The trailing int is passed to the EPSKey constructor
     * unchanged. BEGIN_XML_PACKET is in the array even though it is itself built as a plain key.
     */
    public static final VKey BEGIN_XML_CODE = new EPSKey(fromXorChars(toXorChars("")), VKey.KEY_TYPE_COMMENT, new VKey[]{END_XML_CODE, BEGIN_XML_PACKET, END_XML_PACKET, X_PACKET_BEGIN, X_PACKET_END}, 0);
    public static final VKey AI9_PRIVATE_DATA_END = new EPSKey(fromXorChars(toXorChars("")), VKey.KEY_TYPE_COMMENT);
    public static final VKey AI9_DATA_STREAM = new EPSKey(fromXorChars(toXorChars("")), VKey.KEY_TYPE_COMMENT);
    /**
     * Same array form with two entries: the private-data end key and the data-stream key. Both are
     * declared on the lines just before, so neither entry is null.
     */
    public static final VKey AI9_PRIVATE_DATA_BEGIN = new EPSKey(fromXorChars(toXorChars("")), VKey.KEY_TYPE_COMMENT, new VKey[]{AI9_PRIVATE_DATA_END, AI9_DATA_STREAM}, 0);
    /**
     * The brace keys take their name directly as a literal and skip both helpers, so neither the
     * masking step nor the rolling unmask is applied to them.
     */
    public static final VKey RIGHT_CURLY_BRACE = new EPSKey("", VKey.KEY_TYPE_DICTIONARY);
    /**
     * Here the initializer can name only RIGHT_CURLY_BRACE, because a field cannot refer to itself
     * inside its own initializer. That is why the static block below replaces this key's block
     * list after construction.
     */
    public static final VKey LEFT_CURLY_BRACE = new EPSKey("", VKey.KEY_TYPE_DICTIONARY, RIGHT_CURLY_BRACE);
    /**
     * Blank static finals: Java requires each to be assigned exactly once in a static initializer
     * before class initialization finishes, and the block below does that for both.
     */
    static final VKey tiffHeaderLittleEndian;
    static final VKey tiffHeaderBigEndian;

    static {
        // Overwrites the block list the constructor set with a two-element array that includes the
        // brace key itself. This runs after every constant declared above has been built, but
        // before N_COMPONENTS.
        LEFT_CURLY_BRACE.blockKeys = new VKey[]{RIGHT_CURLY_BRACE, LEFT_CURLY_BRACE};
        // A new byte[4] starts as all zeros, so only the slots written next differ from 0. Here
        // indices 0 to 2 are set and index 3 stays 0.
        byte[] bts = new byte[4];
        bts[0] = (byte) 73;
        bts[1] = (byte) 73;
        bts[2] = (byte) 42;
        // new String(byte[]) decodes with the platform default charset, so the chars in this key's
        // name depend on that charset and are not fixed by this class.
        tiffHeaderLittleEndian = new EPSKey(new String(bts), VKey.KEY_TYPE_COMMENT);
        // Reassigns bts to a new zeroed array, so nothing written for the first header carries
        // over.
        bts = new byte[4];
        bts[0] = (byte) 77;
        bts[1] = (byte) 77;
        // This time indices 0, 1 and 3 are set and index 2 stays 0. The two headers therefore
        // differ in which slot holds 42 as well as in their first two bytes.
        bts[3] = (byte) 42;
        tiffHeaderBigEndian = new EPSKey(new String(bts), VKey.KEY_TYPE_COMMENT);
    }

    /**
     * Declared after the static block, so it is built last. It goes through the same two helpers
     * as the keys above and is a dictionary key, as NCOMPONENTS is.
     */
    public static final VKey N_COMPONENTS = new EPSKey(fromXorChars(toXorChars("")), VKey.KEY_TYPE_DICTIONARY);

    /**
     * Returns Hashtable.keys() directly: a new Enumeration over whatever the registry holds at the
     * time of the call, in hash-table order rather than declaration order.
     */
    public static Enumeration keys() {
        return keyRegistry.keys();
    }

    // Keys shorter than two chars get their first char masked; an empty key keeps spinning here.
    private static char[] toXorChars(String key) {
        // String.toCharArray returns a new array, so masking below changes only this copy and
        // never the caller's String.
        char[] strTochar = key.toCharArray();
        int length;
        // length is reread from the same array on every pass, and the array never changes size. A
        // key of two or more chars returns unchanged on the first pass. A one-char key leaves the
        // loop after one pass and goes on to be masked.
        do {
            length = strTochar.length;
            if (length >= 2) {
                return strTochar;
            }
        } while (length == 0);
        // Only a one-char key reaches this line. After this step fromXorChars XORs index 0 with
        // 90, so a char c comes out as c ^ 0x54 ^ 90. 0x54 equals 84, the value the default case
        // below uses for indices 4, 9, 14 and so on.
        strTochar[0] ^= 0x54;
        return strTochar;
    }

    // Unmasks every char with a five-value rolling XOR key; the first char is always touched.
    private static String fromXorChars(char[] key) {
        // chars aliases the argument, so the caller's array is rewritten in place. Every caller in
        // this class passes the array straight from toXorChars, which is not kept anywhere else.
        char[] chars = key;
        int length = key.length;
        char c;
        int i = 0;
        // A do-while: index 0 is read before length is checked, so a zero-length array throws
        // ArrayIndexOutOfBoundsException instead of yielding an empty String.
        do {
            c = chars[i];
            // The XOR value repeats every five positions. For an eight-char array, indices 0 and 5
            // use 90, 1 and 6 use 29, 2 and 7 use 16, 3 uses 60 and 4 uses 84. XOR undoes itself,
            // so running this loop twice on the same array restores the original chars.
            switch (i % 5) {
                case 0:
                    chars[i] = (char) (c ^ 90);
                    break;
                case 1:
                    chars[i] = (char) (c ^ 29);
                    break;
                case 2:
                    chars[i] = (char) (c ^ 16);
                    break;
                case 3:
                    chars[i] = (char) (c ^ 60);
                    break;
                // default handles i % 5 == 4, the only value left, because i starts at 0 and only
                // grows.
                default:
                    chars[i] = (char) (c ^ 84);
                    break;
            }
            i++;
        } while (i < length);
        // String.intern returns the pooled instance for this content, so keys built from equal
        // names share one String object and compare equal with == as well as with equals.
        return new String(chars).intern();
    }
}
