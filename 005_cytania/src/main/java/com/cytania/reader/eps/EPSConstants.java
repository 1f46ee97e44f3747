/*
 * Builds a fixed set of EPSKey constants for an EPS reader, plus the action sequences that some of
 * those keys carry, and offers static lookups over two Hashtables. Each key name comes from
 * passing a string through xorChars and then xorToString. Each key is then built with an action
 * sequence, with a closing key it is paired with, or with neither, and adjusted by chained setters
 * such as setComment. All of this runs during class initialization in textual order, so the two
 * tables and every constant that a later initializer uses must sit above that initializer. The
 * only code here that touches the tables is the three read-only lookups.
 */
package com.cytania.reader.eps;

import com.cytania.reader.eps.parser.ICharSequence;
import com.cytania.reader.eps.parser.StringCharSequence;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Every member is static, so callers reach the keys, actions and lookups through the class name
 * and never need an instance.
 */
public class EPSConstants {

    /**
     * Action sequences are ICharSequence values, not EPSKey objects, and keys built with a name
     * and an action carry one of them. The six are declared before DEFINED_ACTIONS and before any
     * key, so those initializers never read a null action.
     */
    public static final ICharSequence ACTION_READ_TOKEN = new StringCharSequence(xorToString(xorChars("")));

    /**
     * Most keys below take this action as their second constructor argument.
     */
    public static final ICharSequence ACTION_READ_PARAM = new StringCharSequence(xorToString(xorChars("")));

    /**
     * BEGIN_BINARY is the only key below that uses this action.
     */
    public static final ICharSequence ACTION_READ_BINARY = new StringCharSequence(xorToString(xorChars("")));

    /**
     * CONTINUE is the only key below that uses this action.
     */
    public static final ICharSequence ACTION_APPEND_PARAM = new StringCharSequence(xorToString(xorChars("")));

    /**
     * BEGIN_DICT is the only key that uses this action, as its counterpart to END_DICT.
     */
    public static final ICharSequence ACTION_OPEN_DICT = new StringCharSequence(xorToString(xorChars("")));

    /**
     * END_DICT is the only key that uses this action.
     */
    public static final ICharSequence ACTION_CLOSE_DICT = new StringCharSequence(xorToString(xorChars("")));

    /**
     * all defined actions
     */
    public static final ICharSequence[] DEFINED_ACTIONS = {ACTION_READ_TOKEN, ACTION_READ_PARAM, ACTION_READ_BINARY,
            ACTION_APPEND_PARAM, ACTION_OPEN_DICT, ACTION_CLOSE_DICT};

    /**
     * Key Registry
     */
    final static Hashtable registry = new Hashtable();
    /**
     * Key by Sequence Registry
     */
    final static Hashtable keyBySequence = new Hashtable();

    /**
     * Reads keyBySequence, matching through the argument's equals and hashCode as Hashtable does.
     * It returns null for an unknown sequence, and a null argument throws NullPointerException
     * because Hashtable rejects null keys. The cast throws ClassCastException if the stored value
     * is not an EPSKey.
     */
    public static EPSKey getKey(ICharSequence id) {
        return (EPSKey) keyBySequence.get(id);
    }

    /**
     * Unlike getKey, this reads the registry table rather than keyBySequence and returns the raw
     * Object without a cast, so the caller decides the type. Null input and missing entries behave
     * as Hashtable.get does.
     */
    public static Object get(Object id) {
        return registry.get(id);
    }

    /**
     * Enumerates only the registry table's keys, not keyBySequence's. The order follows
     * Hashtable's internal buckets, not the declaration order of the constants.
     */
    public static Enumeration keys() {
        return registry.keys();
    }

    /**
     * Keys built with a name and ACTION_READ_PARAM but no setComment call, such as WIDTH, keep
     * whatever comment setting EPSKey's constructor gives them, unlike the many keys below that
     * chain setComment(true).
     */
    public static final EPSKey WIDTH = new EPSKey(xorToString(xorChars("")), ACTION_READ_PARAM);

    /**
     * The setter is chained on the new instance and its result is assigned to an EPSKey field, so
     * setComment returns an EPSKey, and the constant holds whatever object that call returns.
     */
    public static final EPSKey VMUSAGE = new EPSKey(xorToString(xorChars("")), ACTION_READ_PARAM).setComment(true);

    public static final EPSKey VMLOCATION = new EPSKey(xorToString(xorChars("")), ACTION_READ_PARAM).setComment(true);

    public static final EPSKey VIEWING_ORIENTATION = new EPSKey(xorToString(xorChars("")), ACTION_READ_PARAM)
            .setComment(true);

    public static final EPSKey VERSION = new EPSKey(xorToString(xorChars("")), ACTION_READ_PARAM).setComment(true);

    public static final EPSKey TRAILER = new EPSKey(xorToString(xorChars("")), ACTION_READ_PARAM).setComment(true);

    public static final EPSKey TITLE = new EPSKey(xorToString(xorChars("")), ACTION_READ_PARAM).setComment(true);

    /**
     * Like WIDTH, this key takes ACTION_READ_PARAM without setComment, as do RAW_DATA, OPERATOR,
     * NCOMPONENTS, MULTIPLE_DATA_SOURCES and the image and decode keys further down.
     */
    public static final EPSKey SKIP_IMAGE_PROC = new EPSKey(xorToString(xorChars("")), ACTION_READ_PARAM);

    public static final EPSKey ROUTING = new EPSKey(xorToString(xorChars("")), ACTION_READ_PARAM).setComment(true);

    public static final EPSKey RGB_CUSTOM_COLOR = new EPSKey(xorToString(xorChars("")), ACTION_READ_PARAM).setComment(true);

    public static final EPSKey REQUIREMENTS = new EPSKey(xorToString(xorChars("")), ACTION_READ_PARAM).setComment(true);

    public static final EPSKey RAW_DATA = new EPSKey(xorToString(xorChars("")), ACTION_READ_PARAM);

    public static final EPSKey PS_ADOBE = new EPSKey(xorToString(xorChars("")), ACTION_READ_PARAM).setComment(true);

    public static final EPSKey PROOF_MODE = new EPSKey(xorToString(xorChars("")), ACTION_READ_PARAM).setComment(true);

    public static final EPSKey PAGE_TRAILER = new EPSKey(xorToString(xorChars("")), ACTION_READ_PARAM).setComment(true);

    public static final EPSKey PAGE_RESOURCES = new EPSKey(xorToString(xorChars("")), ACTION_READ_PARAM).setComment(true);

    public static final EPSKey PAGE_REQUIREMENTS = new EPSKey(xorToString(xorChars("")), ACTION_READ_PARAM).setComment(true);

    public static final EPSKey PAGE_PROCESS_COLORS = new EPSKey(xorToString(xorChars("")), ACTION_READ_PARAM).setComment(true);

    public static final EPSKey PAGE_ORIENTATION = new EPSKey(xorToString(xorChars("")), ACTION_READ_PARAM).setComment(true);

    public static final EPSKey PAGE_MEDIA = new EPSKey(xorToString(xorChars("")), ACTION_READ_PARAM).setComment(true);

    public static final EPSKey PAGE_CUSTOM_COLORS = new EPSKey(xorToString(xorChars("")), ACTION_READ_PARAM).setComment(true);

    public static final EPSKey PAGE_BOUNDING_BOX = new EPSKey(xorToString(xorChars("")), ACTION_READ_PARAM).setComment(true);

    public static final EPSKey PAGES = new EPSKey(xorToString(xorChars("")), ACTION_READ_PARAM).setComment(true);

    public static final EPSKey PAGE_FONTS = new EPSKey(xorToString(xorChars("")), ACTION_READ_PARAM).setComment(true);

    public static final EPSKey PAGE_FILES = new EPSKey(xorToString(xorChars("")), ACTION_READ_PARAM).setComment(true);

    public static final EPSKey PAGE = new EPSKey(xorToString(xorChars("")), ACTION_READ_PARAM).setComment(true);

    public static final EPSKey ORIGIN = new EPSKey(xorToString(xorChars("")), ACTION_READ_PARAM).setComment(true);

    public static final EPSKey ORIENTATION = new EPSKey(xorToString(xorChars("")), ACTION_READ_PARAM).setComment(true);

    public static final EPSKey OPERATOR_MESSAGE = new EPSKey(xorToString(xorChars("")), ACTION_READ_PARAM).setComment(true);

    public static final EPSKey OPERATOR_INTERVENTION = new EPSKey(xorToString(xorChars("")), ACTION_READ_PARAM).setComment(true);

    /**
     * OPERATOR, NCOMPONENTS and MULTIPLE_DATA_SOURCES form a run of keys without setComment, set
     * apart from the commented keys on either side.
     */
    public static final EPSKey OPERATOR = new EPSKey(xorToString(xorChars("")), ACTION_READ_PARAM);

    public static final EPSKey NCOMPONENTS = new EPSKey(xorToString(xorChars("")), ACTION_READ_PARAM);

    public static final EPSKey MULTIPLE_DATA_SOURCES = new EPSKey(xorToString(xorChars("")), ACTION_READ_PARAM);

    public static final EPSKey LANGUAGE_LEVEL = new EPSKey(xorToString(xorChars("")), ACTION_READ_PARAM).setComment(true);

    public static final EPSKey INCLUDE_RESOURCE = new EPSKey(xorToString(xorChars("")), ACTION_READ_PARAM).setComment(true);

    public static final EPSKey INCLUDE_PROCSET = new EPSKey(xorToString(xorChars("")), ACTION_READ_PARAM).setComment(true);

    public static final EPSKey INCLUDE_FEATURE = new EPSKey(xorToString(xorChars("")), ACTION_READ_PARAM).setComment(true);

    public static final EPSKey INCLUDE_FILE = new EPSKey(xorToString(xorChars("")), ACTION_READ_PARAM).setComment(true);

    public static final EPSKey INCLUDE_FONT = new EPSKey(xorToString(xorChars("")), ACTION_READ_PARAM).setComment(true);

    public static final EPSKey INCLUDE_DOCUMENT = new EPSKey(xorToString(xorChars("")), ACTION_READ_PARAM).setComment(true);

    public static final EPSKey IMAGE_TYPE = new EPSKey(xorToString(xorChars("")), ACTION_READ_PARAM);

    public static final EPSKey IMAGE_MATRIX = new EPSKey(xorToString(xorChars("")), ACTION_READ_PARAM);

    public static final EPSKey IMAGE_DATA = new EPSKey(xorToString(xorChars("")), ACTION_READ_PARAM).setComment(true);

    public static final EPSKey HOST_SEP_COLOR_IMAGE = new EPSKey(xorToString(xorChars("")), ACTION_READ_PARAM);

    public static final EPSKey HI_RES_BOUNDING_BOX = new EPSKey(xorToString(xorChars("")), ACTION_READ_PARAM).setComment(true);

    public static final EPSKey HEIGHT = new EPSKey(xorToString(xorChars("")), ACTION_READ_PARAM);

    public static final EPSKey FOR = new EPSKey(xorToString(xorChars("")), ACTION_READ_PARAM).setComment(true);

    public static final EPSKey EXTENSIONS = new EPSKey(xorToString(xorChars("")), ACTION_READ_PARAM).setComment(true);

    public static final EPSKey EOF = new EPSKey(xorToString(xorChars("")), ACTION_READ_PARAM).setComment(true);

    /**
     * From here the END_ keys use the one-argument constructor, with no action or paired key. They
     * must precede the BEGIN_ keys that pass them as closing keys: Java rejects a plain forward
     * reference in a static initializer, and a qualified one would read null.
     */
    public static final EPSKey END_XML_PACKET = new EPSKey(xorToString(xorChars(""))).setComment(true);

    public static final EPSKey END_XML_CODE = new EPSKey(xorToString(xorChars(""))).setComment(true);

    public static final EPSKey END_VM_STATUS = new EPSKey(xorToString(xorChars(""))).setComment(true);

    public static final EPSKey END_SETUP = new EPSKey(xorToString(xorChars(""))).setComment(true);

    public static final EPSKey END_RESOURCE_QUERY = new EPSKey(xorToString(xorChars(""))).setComment(true);

    public static final EPSKey END_RESOURCE_LIST_QUERY = new EPSKey(xorToString(xorChars(""))).setComment(true);

    public static final EPSKey END_RESOURCE = new EPSKey(xorToString(xorChars(""))).setComment(true);

    public static final EPSKey END_QUERY = new EPSKey(xorToString(xorChars(""))).setComment(true);

    public static final EPSKey END_PROLOG = new EPSKey(xorToString(xorChars(""))).setComment(true);

    public static final EPSKey END_PROCSET_QUERY = new EPSKey(xorToString(xorChars(""))).setComment(true);

    public static final EPSKey END_PROCSET = new EPSKey(xorToString(xorChars(""))).setComment(true);

    public static final EPSKey END_PROCESS_COLOR = new EPSKey(xorToString(xorChars(""))).setComment(true);

    public static final EPSKey END_PRINTER_QUERY = new EPSKey(xorToString(xorChars(""))).setComment(true);

    public static final EPSKey END_PREVIEW = new EPSKey(xorToString(xorChars(""))).setComment(true);

    public static final EPSKey END_PHOTOSHOP = new EPSKey(xorToString(xorChars(""))).setComment(true);

    public static final EPSKey END_PAGE_SETUP = new EPSKey(xorToString(xorChars(""))).setComment(true);

    public static final EPSKey END_PAGE_COMMENTS = new EPSKey(xorToString(xorChars(""))).setComment(true);

    public static final EPSKey END_OBJECT = new EPSKey(xorToString(xorChars(""))).setComment(true);

    public static final EPSKey END_ICC_PROFILE = new EPSKey(xorToString(xorChars(""))).setComment(true);

    public static final EPSKey END_FONT_QUERY = new EPSKey(xorToString(xorChars(""))).setComment(true);

    public static final EPSKey END_FONT_LIST_QUERY = new EPSKey(xorToString(xorChars(""))).setComment(true);

    public static final EPSKey END_FONT = new EPSKey(xorToString(xorChars(""))).setComment(true);

    public static final EPSKey END_FILE_QUERY = new EPSKey(xorToString(xorChars(""))).setComment(true);

    public static final EPSKey END_FILE = new EPSKey(xorToString(xorChars(""))).setComment(true);

    public static final EPSKey END_FEATURE_QUERY = new EPSKey(xorToString(xorChars(""))).setComment(true);

    public static final EPSKey END_FEATURE = new EPSKey(xorToString(xorChars(""))).setComment(true);

    public static final EPSKey END_EXIT_SERVER = new EPSKey(xorToString(xorChars(""))).setComment(true);

    public static final EPSKey END_EMULATION = new EPSKey(xorToString(xorChars(""))).setComment(true);


    /**
     * BEGIN_DOCUMENT pairs with this key further down, so it has to stay above that declaration.
     */
    public static final EPSKey END_DOCUMENT = new EPSKey(xorToString(xorChars(""))).setComment(true);

    /**
     * END_DICT takes ACTION_CLOSE_DICT instead of being a plain end marker and has no setComment.
     * Its link to BEGIN_DICT goes through the open and close actions, not through a closing-key
     * argument.
     */
    public static final EPSKey END_DICT = new EPSKey(xorToString(xorChars("")), ACTION_CLOSE_DICT);

    public static final EPSKey END_DEFAULTS = new EPSKey(xorToString(xorChars(""))).setComment(true);

    public static final EPSKey END_DATA = new EPSKey(xorToString(xorChars(""))).setComment(true);

    public static final EPSKey END_CUSTOM_COLOR = new EPSKey(xorToString(xorChars(""))).setComment(true);

    public static final EPSKey END_COMMENTS = new EPSKey(xorToString(xorChars(""))).setComment(true);

    public static final EPSKey END_BINARY = new EPSKey(xorToString(xorChars(""))).setComment(true);

    /**
     * From EMULATION down to DOCUMENT_CUSTOM_COLORS every key takes ACTION_READ_PARAM and chains
     * setComment(true).
     */
    public static final EPSKey EMULATION = new EPSKey(xorToString(xorChars("")), ACTION_READ_PARAM).setComment(true);

    public static final EPSKey DOCUMENT_SUPPLIED_RESOURCES =
            new EPSKey(xorToString(xorChars("")), ACTION_READ_PARAM).setComment(true);

    public static final EPSKey DOCUMENT_SUPPLIED_PROCSETS = new EPSKey(xorToString(xorChars("")),
            ACTION_READ_PARAM).setComment(true);

    public static final EPSKey DOCUMENT_SUPPLIED_FONTS = new EPSKey(xorToString(xorChars("")), ACTION_READ_PARAM)
            .setComment(true);

    public static final EPSKey DOCUMENT_SUPPLIED_FILES = new EPSKey(xorToString(xorChars("")), ACTION_READ_PARAM)
            .setComment(true);

    public static final EPSKey DOCUMENT_SUPPLIED_FEATURES = new EPSKey(xorToString(xorChars("")), ACTION_READ_PARAM)
            .setComment(true);

    public static final EPSKey DOCUMENT_PROCSETS = new EPSKey(xorToString(xorChars("")), ACTION_READ_PARAM).setComment(true);

    public static final EPSKey DOCUMENT_PROCESS_COLORS = new EPSKey(xorToString(xorChars("")), ACTION_READ_PARAM)
            .setComment(true);

    public static final EPSKey DOCUMENT_PRINTER_REQUIRED = new EPSKey(xorToString(xorChars("")), ACTION_READ_PARAM)
            .setComment(true);

    public static final EPSKey DOCUMENT_NEEDED_RESOURCES = new EPSKey(xorToString(xorChars("")), ACTION_READ_PARAM)
            .setComment(true);

    public static final EPSKey DOCUMENT_NEEDED_PROCSETS = new EPSKey(xorToString(xorChars("")), ACTION_READ_PARAM)
            .setComment(true);

    public static final EPSKey DOCUMENT_NEEDED_FONTS = new EPSKey(xorToString(xorChars("")), ACTION_READ_PARAM)
            .setComment(true);

    public static final EPSKey DOCUMENT_NEEDED_FILES = new EPSKey(xorToString(xorChars("")), ACTION_READ_PARAM)
            .setComment(true);

    public static final EPSKey DOCUMENT_NEEDED_FEATURES = new EPSKey(xorToString(xorChars("")), ACTION_READ_PARAM)
            .setComment(true);

    public static final EPSKey DOCUMENT_MEDIA = new EPSKey(xorToString(xorChars("")), ACTION_READ_PARAM).setComment(true);

    public static final EPSKey DOCUMENT_FONTS = new EPSKey(xorToString(xorChars("")), ACTION_READ_PARAM).setComment(true);

    public static final EPSKey DOCUMENT_DATA = new EPSKey(xorToString(xorChars("")), ACTION_READ_PARAM).setComment(true);

    public static final EPSKey DOCUMENT_CUSTOM_COLORS = new EPSKey(xorToString(xorChars("")), ACTION_READ_PARAM)
            .setComment(true);

    /**
     * DEVICE_RGB, DECODE, DCT_DECODE and DATA_SOURCE take ACTION_READ_PARAM without setComment,
     * like the earlier non-comment keys.
     */
    public static final EPSKey DEVICE_RGB = new EPSKey(xorToString(xorChars("")), ACTION_READ_PARAM);

    public static final EPSKey DECODE = new EPSKey(xorToString(xorChars("")), ACTION_READ_PARAM);

    public static final EPSKey DCT_DECODE = new EPSKey(xorToString(xorChars("")), ACTION_READ_PARAM);

    public static final EPSKey DATA_SOURCE = new EPSKey(xorToString(xorChars("")), ACTION_READ_PARAM);

    public static final EPSKey CROP_BOX = new EPSKey(xorToString(xorChars("")), ACTION_READ_PARAM).setComment(true);

    public static final EPSKey CREATOR = new EPSKey(xorToString(xorChars("")), ACTION_READ_PARAM).setComment(true);

    public static final EPSKey CREATION_DATE = new EPSKey(xorToString(xorChars("")), ACTION_READ_PARAM).setComment(true);

    public static final EPSKey COPYRIGHT = new EPSKey(xorToString(xorChars("")), ACTION_READ_PARAM).setComment(true);

    /**
     * CONTINUE alone takes ACTION_APPEND_PARAM instead of ACTION_READ_PARAM, while still chaining
     * setComment(true).
     */
    public static final EPSKey CONTINUE = new EPSKey(xorToString(xorChars("")), ACTION_APPEND_PARAM).setComment(true);

    public static final EPSKey COLOR_USAGE = new EPSKey(xorToString(xorChars("")), ACTION_READ_PARAM).setComment(true);

    public static final EPSKey CMYK_CUSTOM_COLOR = new EPSKey(xorToString(xorChars("")), ACTION_READ_PARAM).setComment(true);

    public static final EPSKey BOUNDING_BOX = new EPSKey(xorToString(xorChars("")), ACTION_READ_PARAM).setComment(true);

    public static final EPSKey BITS_PER_COMPONENT = new EPSKey(xorToString(xorChars("")), ACTION_READ_PARAM);

    /**
     * BEGIN_XML_PACKET, BEGIN_XML_CODE, BEGIN_RESOURCE and BEGIN_PROLOG use the one-argument
     * constructor. Unlike the other BEGIN_ keys they carry no closing key, even though END_ keys
     * with matching names exist above.
     */
    public static final EPSKey BEGIN_XML_PACKET = new EPSKey(xorToString(xorChars(""))).setComment(true);

    public static final EPSKey BEGIN_XML_CODE = new EPSKey(xorToString(xorChars(""))).setComment(true);

    /**
     * Keys like this one take a name and a closing key, so EPSKey's constructor accepts an EPSKey
     * as its second argument as well as an ICharSequence. The paired END_ constant is already
     * built at this point.
     */
    public static final EPSKey BEGIN_VM_STATUS = new EPSKey(xorToString(xorChars("")), END_VM_STATUS).setComment(true);

    public static final EPSKey BEGIN_SETUP = new EPSKey(xorToString(xorChars("")), END_SETUP).setComment(true);

    public static final EPSKey BEGIN_RESOURCE_QUERY = new EPSKey(xorToString(xorChars("")), END_RESOURCE_QUERY)
            .setComment(true);

    public static final EPSKey BEGIN_RESOURCE_LIST_QUERY = new EPSKey(xorToString(xorChars("")),
            END_RESOURCE_LIST_QUERY).setComment(true);

    public static final EPSKey BEGIN_RESOURCE = new EPSKey(xorToString(xorChars(""))).setComment(true);

    public static final EPSKey BEGIN_QUERY = new EPSKey(xorToString(xorChars("")), END_QUERY).setComment(true);

    public static final EPSKey BEGIN_PROLOG = new EPSKey(xorToString(xorChars(""))).setComment(true);

    public static final EPSKey BEGIN_PROCSET_QUERY = new EPSKey(xorToString(xorChars("")), END_PROCSET_QUERY).setComment(true);

    public static final EPSKey BEGIN_PROCSET = new EPSKey(xorToString(xorChars("")), END_PROCSET).setComment(true);

    public static final EPSKey BEGIN_PROCESS_COLOR = new EPSKey(xorToString(xorChars("")), END_PROCESS_COLOR).setComment(true);

    public static final EPSKey BEGIN_PRINTER_QUERY = new EPSKey(xorToString(xorChars("")), END_PRINTER_QUERY).setComment(true);

    public static final EPSKey BEGIN_PREVIEW = new EPSKey(xorToString(xorChars("")), END_PREVIEW).setComment(true);

    public static final EPSKey BEGIN_PHOTOSHOP = new EPSKey(xorToString(xorChars("")), END_PHOTOSHOP).setComment(true);

    public static final EPSKey BEGIN_PAGE_SETUP = new EPSKey(xorToString(xorChars("")), END_PAGE_SETUP).setComment(true);

    public static final EPSKey BEGIN_OBJECT = new EPSKey(xorToString(xorChars("")), END_OBJECT).setComment(true);

    public static final EPSKey BEGIN_ICC_PROFILE = new EPSKey(xorToString(xorChars("")), END_ICC_PROFILE).setComment(true);

    public static final EPSKey BEGIN_FONT_QUERY = new EPSKey(xorToString(xorChars("")), END_FONT_QUERY).setComment(true);

    public static final EPSKey BEGIN_FONT_LIST_QUERY = new EPSKey(xorToString(xorChars("")), END_FONT_LIST_QUERY)
            .setComment(true);

    public static final EPSKey BEGIN_FONT = new EPSKey(xorToString(xorChars("")), END_FONT).setComment(true);

    public static final EPSKey BEGIN_FILE_QUERY = new EPSKey(xorToString(xorChars("")), END_FILE_QUERY).setComment(true);

    public static final EPSKey BEGIN_FILE = new EPSKey(xorToString(xorChars("")), END_FILE).setComment(true);

    public static final EPSKey BEGIN_FEATURE_QUERY = new EPSKey(xorToString(xorChars("")), END_FEATURE_QUERY).setComment(true);

    public static final EPSKey BEGIN_FEATURE = new EPSKey(xorToString(xorChars("")), END_FEATURE).setComment(true);

    public static final EPSKey BEGIN_EXIT_SERVER = new EPSKey(xorToString(xorChars("")), END_EXIT_SERVER).setComment(true);

    public static final EPSKey BEGIN_EMULATION = new EPSKey(xorToString(xorChars("")), END_EMULATION).setComment(true);

    public static final EPSKey BEGIN_DOCUMENT = new EPSKey(xorToString(xorChars("")), END_DOCUMENT).setComment(true);

    /**
     * BEGIN_DICT takes ACTION_OPEN_DICT and no setComment, matching END_DICT's use of
     * ACTION_CLOSE_DICT.
     */
    public static final EPSKey BEGIN_DICT = new EPSKey(xorToString(xorChars("")), ACTION_OPEN_DICT);

    public static final EPSKey BEGIN_DEFAULTS = new EPSKey(xorToString(xorChars("")), END_DEFAULTS).setComment(true);

    /**
     * setDataBlock(true) is chained after setComment and also returns an EPSKey. No other key is
     * marked as a data block.
     */
    public static final EPSKey BEGIN_DATA = new EPSKey(xorToString(xorChars("")), END_DATA).setComment(true).setDataBlock(true);

    public static final EPSKey BEGIN_CUSTOM_COLOR = new EPSKey(xorToString(xorChars("")), END_CUSTOM_COLOR).setComment(true);

    /**
     * BEGIN_BINARY takes ACTION_READ_BINARY rather than a closing key, although an END_BINARY key
     * is defined above.
     */
    public static final EPSKey BEGIN_BINARY = new EPSKey(xorToString(xorChars("")), ACTION_READ_BINARY).setComment(true);

    public static final EPSKey ASCII_HEX_DECODE = new EPSKey(xorToString(xorChars("")), ACTION_READ_PARAM);

    public static final EPSKey AI7_THUMBNAIL = new EPSKey(xorToString(xorChars("")), ACTION_READ_PARAM).setComment(true);

    public static final EPSKey AI8_CREATOR_VERSION = new EPSKey(xorToString(xorChars("")), ACTION_READ_PARAM).setComment(true);

    public static final EPSKey ADO_CONTAINS_XMP = new EPSKey(xorToString(xorChars("")), ACTION_READ_PARAM).setComment(true);

    /**
     * markerKey is package-private rather than public, as are the two TIFF marker keys below.
     */
    final static EPSKey markerKey = new EPSKey(xorToString(xorChars(""))).setComment(true);

    /**
     * AI9_PRIVATE_DATA_END must come before the next two keys because both pass it as their
     * closing key.
     */
    public static final EPSKey AI9_PRIVATE_DATA_END = new EPSKey(xorToString(xorChars(""))).setComment(true);

    public static final EPSKey AI9_PRIVATE_DATA_BEGIN = new EPSKey(xorToString(xorChars("")), AI9_PRIVATE_DATA_END)
            .setComment(true);

    /**
     * Shares AI9_PRIVATE_DATA_END as its closing key with AI9_PRIVATE_DATA_BEGIN. No other key is
     * marked with setStream(true).
     */
    public static final EPSKey AI9_DATA_STREAM = new EPSKey(xorToString(xorChars("")), AI9_PRIVATE_DATA_END).setComment(true)
            .setStream(true);

    /**
     * RIGHT_CURLY_BRACE and LEFT_CURLY_BRACE take literal names and skip the xor helpers. This key
     * alone calls setStandalone(false), and it must precede LEFT_CURLY_BRACE, which uses it as its
     * closing key.
     */
    public static final EPSKey RIGHT_CURLY_BRACE = new EPSKey("").setStandalone(false);

    public static final EPSKey LEFT_CURLY_BRACE = new EPSKey("", RIGHT_CURLY_BRACE);

    /**
     * The name comes from raw bytes forming the TIFF little-endian header signature: two 'I'
     * bytes, then 42 as a 16-bit value with the low byte first (42, 0). new String(byte[]) uses
     * the platform default charset, and since every byte is below 0x80, ASCII-compatible charsets
     * yield exactly four chars.
     */
    final static EPSKey littleEndianTiffMarker = new EPSKey(new String(new byte[] {'I', 'I', 42, 0})).setComment(true);

    /**
     * The same signature in big-endian order: two 'M' bytes, then 42 with the high byte first (0,
     * 42).
     */
    final static EPSKey bigEndianTiffMarker = new EPSKey(new String(new byte[] {'M', 'M', 0, 42})).setComment(true);

    /**
     * N_COMPONENTS is built the same way as NCOMPONENTS above, with ACTION_READ_PARAM and no
     * setComment.
     */
    public static final EPSKey N_COMPONENTS = new EPSKey(xorToString(xorChars("")), ACTION_READ_PARAM);

    // first decoding stage: a single-character name has its character xored with 0x39
    private static char[] xorChars(String keyName) {
        // toCharArray returns a fresh array, so the in-place xor here and in xorToString never
        // alters the String that was passed in.
        char[] keyNameChars = keyName.toCharArray();
        // Only a one-character name gets this extra pass, and longer or empty arrays come back
        // unchanged. For a single char, xorToString then applies 'L' at index 0, so the net effect
        // is one xor with '9' ^ 'L', which is 0x39 ^ 0x4C = 0x75.
        if (keyNameChars.length == 1) {
            keyNameChars[0] ^= '9';
        }
        return keyNameChars;
    }

    // second decoding stage: every character is xored with a rotating five-value key
    private static String xorToString(char[] chars) {
        // Works on the passed array in place, so the same array is both input and output. The xor
        // value depends only on the position modulo 5: indices 0 and 5 both use 'L', index 1 uses
        // 'Q' and index 4 uses '9'.
        for (int i = 0; i < chars.length; i++) {
            char c = chars[i];
            // The initial 0 is always overwritten, because the switch has a default branch.
            int xor = 0;
            switch (i % 5) {
                case 0:
                    xor = 'L';
                    break;
                case 1:
                    xor = 'Q';
                    break;
                case 2:
                    xor = '\u0018';
                    break;
                case 3:
                    xor = '\t';
                    break;
                // i starts at 0 and only grows, so i % 5 is never negative and this default branch
                // covers exactly remainder 4.
                default:
                    xor = '9';
                    break;
            }
            // Since xor with the same value is its own inverse, running this same cycle over the
            // output again restores the input characters at every position.
            chars[i] = (char) (c ^ xor);
        }
        // intern returns the pooled canonical instance, so two keys whose computed names have
        // equal text share one String object, and == holds between those names.
        String keyName = new String(chars).intern();
        return keyName;
    }
}
